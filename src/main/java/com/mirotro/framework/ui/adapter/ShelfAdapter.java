/*
 * Shows shelf records as a grid of covers with names. getView always builds a row with newView,
 * which stores a ViewHolder as the row's tag, and then fills it with bindView. The cover is chosen
 * by which of image and path the record has.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.file.image.ImageFileManager;
import com.alreren.mayi.R;

import java.util.List;

public class ShelfAdapter extends BaseAdapter {

	private List<DShelf> dShelfs;
	private Context context;
	private LayoutInflater layoutInflater;

	public ShelfAdapter(List<DShelf> l) {
		this.dShelfs = l;
		this.layoutInflater = LayoutInflater.from(CoreApplication.mContext);
		this.context = CoreApplication.mContext;
	}

	public int getCount() {
		return this.dShelfs.size();
	}

	public Object getItem(int position) {
		return this.dShelfs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every position gets a freshly inflated row.
		View view = newView();
		bindView(view, this.dShelfs.get(position));
		return view;
	}

	public View newView() {
		ViewHolder holder = new ViewHolder();
		View view = this.layoutInflater.inflate(R.layout.ctrl_book_grid_item, null);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.image = (ImageView) view.findViewById(R.id.cover);

		view.setTag(holder);
		return view;
	}

	/**
	 * Expects a view made by newView, because the tag is cast to ViewHolder.
	 */
	public void bindView(View view, DShelf dShelf) {

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.name.setText(dShelf.name);
		Drawable d;
		// A record with neither image nor path shows the bs_grid_cover_add drawable. One with a
		// path but no image shows the default book cover.
		if (dShelf.image == null && dShelf.path == null) {
			d = this.context.getResources().getDrawable(R.drawable.bs_grid_cover_add);
			holder.image.setImageDrawable(d);
		} else if (dShelf.image == null) {
			d = this.context.getResources().getDrawable(R.drawable.defaultbook);
			holder.image.setImageDrawable(d);
		} else {
			// A cover bitmap returned by getCover is set straight away. A null result hands the
			// image to displayCover to load.
			ImageFileManager imageFileManager = new ImageFileManager();
			Bitmap bm = imageFileManager.getCover(dShelf.image);
			if (bm != null) {
				holder.image.setImageBitmap(bm);
			} else {
				ImageFileManager.displayCover(holder.image, dShelf.image);
			}
		}
	}

	class ViewHolder {
		public TextView name;
		public ImageView image;
	}
}
