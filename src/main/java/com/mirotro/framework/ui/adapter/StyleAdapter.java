/*
 * Lists background styles, each a drawable and an info text, and shows a check mark only on the
 * row whose index equals the selected index given to the constructor.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.ui.controls.model.StyleModel;
import com.alreren.mayi.R;

import java.util.List;

public class StyleAdapter extends BaseAdapter {
	
	private List<StyleModel> styles;
	private LayoutInflater layoutInflater = LayoutInflater.from(CoreApplication.mContext);
	/**
	 * Set only by the constructor, so showing a new selection needs a new adapter. A value outside
	 * the list, such as -1, checks no row.
	 */
	private int current = 0;
	private Context context = CoreApplication.mContext;
	
	public StyleAdapter(List<StyleModel> l, int current){
		this.styles = l;
		this.current = current;
	}

	@Override
	public int getCount() {
		return this.styles.size();
	}

	@Override
	public Object getItem(int position) {
		return this.styles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the check mark is shown or hidden on every row.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.dlg_pop_background_item, null);
		}
		
		ImageView is_check = (ImageView)convertView.findViewById(R.id.is_check);
		if(current == position){
			is_check.setVisibility(View.VISIBLE);
		} else {
			is_check.setVisibility(View.GONE);
		}

		
		// drawid is a drawable resource id, resolved through the application context held in this
		// adapter.
		StyleModel styleModel = this.styles.get(position);
		
		TextView info = (TextView)convertView.findViewById(R.id.theme_info);
		ImageView image = (ImageView)convertView.findViewById(R.id.theme_image);
		
		image.setImageDrawable(this.context.getResources().getDrawable(styleModel.drawid));
		info.setText(styleModel.info);
		
		
		return convertView;
	}

}
