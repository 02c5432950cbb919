/*
 * Shows menu labels as plain text rows, using each label's position as its id. The list passed in
 * is kept by reference, so later changes to it are seen the next time the list asks for rows.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreren.mayi.R;

import java.util.List;

/**
 * One text row per menu entry.
 */
public class PopMenuAdapter extends BaseAdapter {

	private List<String> menus;
	private LayoutInflater layoutInflater;

	public PopMenuAdapter(Context context, List<String> menus) {
		this.menus = menus;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return menus.size();
	}

	public Object getItem(int position) {
		return menus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.dlg_pop_menu_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(menus.get(position));
		return convertView;
	}
}
