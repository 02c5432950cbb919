/*
 * Replacement for the CommonsWare MergeAdapter library, which no registry serves: one list adapter
 * made of several adapters shown one after another.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
	private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/**
	 * Appends the adapter's rows after those already here and tells the list.
	 */
	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	public int getCount() {
		int total = 0;
		for (ListAdapter piece : pieces) {
			total += piece.getCount();
		}
		return total;
	}

	/**
	 * The item of the piece that holds this row, or null past the last row.
	 */
	public Object getItem(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		return null;
	}

	/**
	 * Ids are the row positions here. The CommonsWare MergeAdapter instead asks the piece that
	 * holds the row.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		for (ListAdapter piece : pieces) {
			if (!piece.areAllItemsEnabled()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.isEnabled(position);
			}
			position -= piece.getCount();
		}
		return false;
	}

	/**
	 * Rows of different pieces may look alike but differ, so no row view is handed on to another.
	 */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		return null;
	}
}
