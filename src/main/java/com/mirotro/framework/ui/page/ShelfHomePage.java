/*
 * Shows the shelf as a grid. getData loads the shelf books, appends a placeholder cell that has
 * only a name, and sets a fresh adapter. Clicks and long clicks look up their row in that same
 * list, and a null path marks the placeholder: a click on it opens the local books screen and a
 * long click on it is ignored. getData must run before any click, since dShelfs is null until
 * then.
 */
package com.mirotro.framework.ui.page;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alreren.mayi.LocalBooksActivity;
import com.alreren.mayi.R;
import com.mirotro.android.reader.ReaderActivity;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.ui.adapter.ShelfAdapter;
import com.mirotro.framework.ui.controls.BookShelf;
import com.mirotro.framework.ui.controls.GridItemDialog;

import java.util.List;

/**
 * The bookshelf: the shelf's books, most recently read first, and a last cell that adds books
 * from the device.
 */
public class ShelfHomePage extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private GridView gridView;
	private List<DShelf> dShelfs;

	public ShelfHomePage(Context context) {
		this(context, null);
	}

	public ShelfHomePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.page_shelf_home, this, true);
		gridView = ((BookShelf) findViewById(R.id.book_shelf)).getGridView();
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	public void getData() {
		dShelfs = new DShelfManager().getShelfBooks();
		DShelf add = new DShelf();
		add.name = getContext().getString(R.string.shelf_add);
		// The placeholder is appended after the loaded books, so it is always the last cell.
		dShelfs.add(add);
		gridView.setAdapter(new ShelfAdapter(dShelfs));
	}

	/**
	 * The last cell opens local books; a book opens in the reader.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DShelf dShelf = dShelfs.get(position);
		if (dShelf.path == null) {
			getContext().startActivity(new Intent(getContext(), LocalBooksActivity.class));
		} else {
			Intent intent = new Intent(getContext(), ReaderActivity.class);
			// The reader gets the file path under the extra key BookPath.
			intent.putExtra("BookPath", dShelf.path);
			getContext().startActivity(intent);
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		DShelf dShelf = dShelfs.get(position);
		if (dShelf.path == null) {
			// Returning false tells the grid the long press was not handled, so no dialog opens
			// for the placeholder.
			return false;
		}
		new GridItemDialog(getContext(), dShelf, this).show();
		return true;
	}
}
