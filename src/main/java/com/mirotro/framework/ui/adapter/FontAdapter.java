/*
 * Feeds the font list of a FontActivity. Each row is tagged with its plugin id and filled by a
 * fresh FontAdapterViewHolder that also receives the activity. Item ids are plugin ids, not
 * positions.
 */
package com.mirotro.framework.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alreren.mayi.R;
import com.mirotro.android.reader.FontActivity;
import com.mirotro.framework.data.model.DPlugin;

import java.util.List;

/**
 * Font rows; each row's tag is the font's plugin id as a Long, which the font receiver looks it
 * up by.
 */
public class FontAdapter extends BaseAdapter {

	private List<DPlugin> fonts;
	private FontActivity activity;

	public FontAdapter(List<DPlugin> fonts, FontActivity activity) {
		this.fonts = fonts;
		this.activity = activity;
	}

	public int getCount() {
		return fonts.size();
	}

	public Object getItem(int position) {
		return fonts.get(position);
	}

	public long getItemId(int position) {
		return fonts.get(position).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_font_list_item, null);
		}
		DPlugin font = fonts.get(position);
		// The tag is a boxed Long, so findViewWithTag(Long.valueOf(id)) finds the row.
		convertView.setTag(Long.valueOf(font.id));
		FontAdapterViewHolder holder = new FontAdapterViewHolder(convertView, activity);
		holder.setActivity(activity);
		holder.setData(font);
		return convertView;
	}
}
