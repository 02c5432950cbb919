/*
 * Lists recommended items with a cover image, title and description. Tapping an item's download
 * label sends an ACTION_VIEW intent for its downurl, so whichever app handles that URI opens it.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DRecommend;
import com.mirotro.framework.file.image.ImageFileManager;
import com.alreren.mayi.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private Context mContext;
	private List<DRecommend> recommends;
	private LayoutInflater layoutInflater;
	private int currentPosition = 0;

	public RecommendAdapter(Context context, List<DRecommend> l) {
		this.mContext = context;
		this.recommends = l;
		this.layoutInflater = LayoutInflater.from(CoreApplication.mContext);
	}

	public int getCount() {
		return recommends.size();
	}

	public Object getItem(int position) {
		return recommends.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		this.currentPosition = position;

		// A new row is inflated on every call, and each gets its own listener.
		convertView = layoutInflater.inflate(R.layout.ctrl_recommend_item, null);
		DRecommend recommend = recommends.get(position);

		ImageView cover = (ImageView) convertView.findViewById(R.id.rec_cover);
		TextView name = (TextView) convertView.findViewById(R.id.rec_title);
		TextView description = (TextView) convertView.findViewById(R.id.rec_detail);
		TextView rec_down = (TextView) convertView.findViewById(R.id.rec_down);
		// the row's position travels with its button
		rec_down.setTag(position);
		rec_down.setOnClickListener(new DownListener());

		ImageFileManager.displayRecommend(cover, recommend.imgurl);
		name.setText(recommend.name);
		description.setText(recommend.description);

		return convertView;
	}

	/**
	 * Looks up the recommendation by the position stored in the label's tag, parses downurl into a
	 * Uri and starts the matching activity from the adapter's context.
	 */
	class DownListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DRecommend recommend = recommends.get((Integer) v.getTag());
			Uri uri = Uri.parse(recommend.downurl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		}
	}

}
