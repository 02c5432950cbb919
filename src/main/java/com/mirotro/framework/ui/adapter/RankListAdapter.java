/*
 * Rows for ranking lists: each shows the drawable resource named by rank.imgid and the rank name,
 * with positions as ids. The list given to the constructor is used directly.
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
import com.mirotro.framework.data.model.Rank;

import java.util.List;

/**
 * Rank rows: the site's icon and the rank's name.
 */
public class RankListAdapter extends BaseAdapter {

	private List<Rank> ranks;
	private LayoutInflater layoutInflater;

	public RankListAdapter(Context context, List<Rank> ranks) {
		this.ranks = ranks;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return ranks.size();
	}

	public Object getItem(int position) {
		return ranks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ctrl_rank_list_item, null);
		}
		Rank rank = ranks.get(position);
		((ImageView) convertView.findViewById(R.id.rank_cover)).setImageResource(rank.imgid);
		((TextView) convertView.findViewById(R.id.name)).setText(rank.name);
		return convertView;
	}
}
