/*
 * Lists page-turn styles, each with an image from the style's drawable id and its info text, and
 * puts a check mark on the row at index current. The inflater and context come from
 * CoreApplication.mContext, so that field must be set before the adapter is built.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreren.mayi.R;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.ui.controls.model.StyleModel;

import java.util.List;

/**
 * Page-turn effects; current is the index that gets the check mark.
 */
public class AnimationAdapter extends BaseAdapter {

	private List<StyleModel> styles;
	private LayoutInflater layoutInflater = LayoutInflater.from(CoreApplication.mContext);
	private int current = 0;
	private Context context = CoreApplication.mContext;

	public AnimationAdapter(List<StyleModel> l, int current) {
		this.styles = l;
		this.current = current;
	}

	public int getCount() {
		return this.styles.size();
	}

	public Object getItem(int position) {
		return this.styles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.dlg_pop_animation_item, null);
		}
		// Visibility is set on every row, not only the checked one, because a recycled view may
		// still carry the mark from another position; a current outside 0..count-1 marks no row.
		convertView.findViewById(R.id.is_check).setVisibility(current == position ? View.VISIBLE : View.GONE);

		StyleModel styleModel = this.styles.get(position);
		((ImageView) convertView.findViewById(R.id.theme_image)).setImageDrawable(this.context
				.getResources().getDrawable(styleModel.drawid));
		((TextView) convertView.findViewById(R.id.theme_info)).setText(styleModel.info);
		return convertView;
	}
}
