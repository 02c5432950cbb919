/*
 * Feeds album rows to a list view from the list given at construction, which the adapter keeps by
 * reference; row ids are positions. Each row shows the album name, a count line built from two
 * string resources around album.total, and a cover loaded through ImageFileManager.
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
import com.mirotro.framework.data.model.DAlbum;
import com.mirotro.framework.file.image.ImageFileManager;

import java.util.List;

/**
 * Board rows of the market home: cover, name and how many books it holds.
 */
public class AlbumAdapter extends BaseAdapter {

	private List<DAlbum> albums;
	private Context context;
	private LayoutInflater layoutInflater;

	public AlbumAdapter(Context context, List<DAlbum> albums) {
		this.albums = albums;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return albums.size();
	}

	public Object getItem(int position) {
		return albums.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; title, detail and cover are all overwritten below, so
		// nothing from the previous album stays.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ctrl_album_list_item, null);
		}
		DAlbum album = albums.get(position);
		((TextView) convertView.findViewById(R.id.album_title)).setText(album.name);
		((TextView) convertView.findViewById(R.id.album_detail)).setText(context.getString(
				R.string.album_total) + album.total + context.getString(R.string.album_unit));
		ImageFileManager.displayAlbum((ImageView) convertView.findViewById(R.id.album_cover), album.imgurl);
		return convertView;
	}
}
