/*
 * Shows reader menu entries, each an icon taken from a drawable resource id (drawid) and a name.
 * Rows are recycled through convertView.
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
import com.mirotro.framework.ui.controls.model.ReaderMenuModel;
import com.alreren.mayi.R;

import java.util.List;

public class ReaderMenuAdapter extends BaseAdapter {
	
	private List<ReaderMenuModel> readerMenus;
	/**
	 * The caller's context resolves the icon drawables, while inflation uses the application
	 * context.
	 */
	private Context mContext;
	private LayoutInflater layoutInflater;

	public ReaderMenuAdapter(Context context, List<ReaderMenuModel> readerMenus){
		this.readerMenus = readerMenus;
		this.layoutInflater = LayoutInflater.from(CoreApplication.mContext);
		this.mContext = context;
	}
	
	public int getCount() {
		return readerMenus.size();
	}

	public Object getItem(int position) {
		return readerMenus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and both icon and name are reset below, so nothing from
		// its earlier entry remains.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.dlg_reader_menu_item, null);
		}
		
		ReaderMenuModel readerMenu = readerMenus.get(position);
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.menu_icon);
		TextView name = (TextView)convertView.findViewById(R.id.menu_name);
		icon.setImageDrawable(mContext.getResources().getDrawable(readerMenu.drawid));
		name.setText(readerMenu.name);

		return convertView;
	}
}
