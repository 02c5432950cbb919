/*
 * Supplies market book rows from the given list, filling title, author and intro and loading the
 * cover through ImageFileManager.displayTemp; ids are row positions.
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
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.file.image.ImageFileManager;

import java.util.List;

/**
 * Book rows of a market list: cover, name, author and intro.
 */
public class BookListAdapter extends BaseAdapter {

	private List<DBook> books;
	private LayoutInflater layoutInflater;

	public BookListAdapter(Context context, List<DBook> books) {
		this.books = books;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return books.size();
	}

	public Object getItem(int position) {
		return books.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are inflated once and then recycled by the list; every field is rewritten for the new
	 * book, so a reused row never shows the previous one.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ctrl_book_list_item, null);
		}
		DBook book = books.get(position);
		((TextView) convertView.findViewById(R.id.book_title)).setText(book.name);
		((TextView) convertView.findViewById(R.id.author)).setText(book.author);
		((TextView) convertView.findViewById(R.id.summary)).setText(book.intro);
		// The cover goes through the same temp display call the download rows use.
		ImageFileManager.displayTemp((ImageView) convertView.findViewById(R.id.book_cover), book.image);
		return convertView;
	}
}
