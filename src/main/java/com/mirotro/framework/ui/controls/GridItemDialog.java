/*
 * A management dialog for one shelf book, shown over ShelfActivity, with delete, clear-cache and
 * feedback actions. Layout and listeners are set in show(), which reads dShelf, so the
 * three-argument constructor must be used. Delete removes the book file, its shelf and bookmark
 * rows and refreshes the shelf page. It then runs DeleteTask in the background to remove the
 * reader database record matching the file name from the stored path. Clear cache only resets
 * startpoint to 0 and saves the shelf row.
 */
package com.mirotro.framework.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.data.manager.DBookMarkManager;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.page.ShelfHomePage;
import com.alreren.mayi.R;
import com.alreren.mayi.ShelfActivity;

import java.io.File;

public class GridItemDialog extends Dialog {
	
	public View dialogView;
	
	private ShelfActivity activity;
	private DShelf dShelf;
	
	private TextView nameTextView;
	
	private View delView,cacheView,guideView,feedbackView;
	private EditText msgTextView;
	
	private CustomDialog customDialog;
	private ShelfHomePage bookShelfPage;
	private Context mContext;
	
	/**
	 * Fills dShelf, the page and mContext after the two-argument constructor runs; the other
	 * constructors leave these null.
	 */
	public GridItemDialog(Context mContext, DShelf dShelf, ShelfHomePage bookShelfPage){
		this(mContext,R.style.Theme_Dialog_Base);
		this.dShelf=dShelf;
		this.bookShelfPage=bookShelfPage;
		this.mContext=mContext;
	}

	public GridItemDialog(Context context,int theme) {
		super(context,theme);
		// The context must be a ShelfActivity, or this cast throws.
		activity = (ShelfActivity) context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	
	public GridItemDialog(Context context) {
		this(context,R.style.Theme_Dialog_Base);
	}	
	
	@Override
	public void show() {
		super.setContentView(R.layout.dlg_book_manage);
		nameTextView = ((TextView) findViewById(R.id.title));
		nameTextView.setText(dShelf.name);
		delView = findViewById(R.id.del);
		cacheView = findViewById(R.id.cache);
		feedbackView =findViewById(R.id.feedback);
		
		delView.setOnClickListener(new DeleteShelfListener());
		cacheView.setOnClickListener(new CacheListener());
		feedbackView.setOnClickListener(new FeedBackListener());
		super.show();
	}

	public void delCache() {
		dShelf.startpoint = 0;
		DShelfManager dShelfManager = new DShelfManager();
		dShelfManager.update(dShelf);
	}

	/**
	 * Order: file, shelf row, bookmarks by the same shelf id, page refresh, then background
	 * cleanup. path is copied into the field first because DeleteTask reads it from there.
	 */
	public void delete() {
		DShelfManager dShelfManager = new DShelfManager();
		
		File file = new File(dShelf.path);
		if (file.exists()) {
			file.delete();
		}
		path = dShelf.path;
		dShelfManager.delete(dShelf.id);
		DBookMarkManager dBookMarkManager = new DBookMarkManager();
		dBookMarkManager.delete(dShelf.id);
		bookShelfPage.getData();
		DeleteTask deleteTask = new DeleteTask();
		deleteTask.execute();
	}
	private String path;
	public class DeleteTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// An empty path skips cleanup. The file name is the text after the last '/':
			// "/sdcard/books/a.txt" gives "a.txt"; with no '/', lastIndexOf returns -1 and the
			// whole path is used. Exceptions are printed, not rethrown.
			if (path.length() > 0){
				String fileName = path.substring(path.lastIndexOf("/") + 1,path.length());
				try {
					SQLiteBooksDatabase sqLiteBooksDatabase = new SQLiteBooksDatabase(mContext,"READER");
					sqLiteBooksDatabase.deleteFromFile(fileName);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}


	//把原生的建议反馈设置为自定义模式
	public class FeedBackListener implements View.OnClickListener{

		/**
		 * Closes this dialog before asking the activity to show its own feedback view.
		 */
		@Override
		public void onClick(View v) {
			dismiss();
			activity.showFeedBack();
		}
		
	}
	
	
	public class DeleteShelfListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			delete();
			dismiss();
		}
	}

	public class CacheListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			delCache();
			dismiss();
		}
	}	
	
	
	public class CancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			GridItemDialog.this.dismiss();
		}
	}

}
