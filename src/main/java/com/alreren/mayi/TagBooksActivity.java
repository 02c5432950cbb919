/*
 * Shows the books filed under a tag, one page at a time, in a list with a tap-to-load-more footer.
 * onCreate takes the tag from the launching intent, sets up the list and runs BookTask for page 1.
 * That task's listener shows either a network error or the first page plus the footer. Footer taps
 * raise page and run MoreBookTask, whose listener adds that page to the shared MergeAdapter. The
 * tasks and listeners pass data through the books field, which each fetch replaces with the newest
 * page alone.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.admogo.AdMogoManager;
import com.commonsware.cwac.merge.MergeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NTagManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.activity.IActivity;
import com.mirotro.framework.ui.activity.MarketBaseActivity;
import com.mirotro.framework.ui.adapter.BookListAdapter;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.ProgressDialog;

import java.util.List;

public class TagBooksActivity extends MarketBaseActivity implements
		IActivity, AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;

	private LinearLayout moreView;

	private TextView moreTextView;

	private String tag;

	private MergeAdapter mergeAdapter;

	/**
	 * Only the newest page lives here. Each load replaces it, and its listener builds a fresh
	 * BookListAdapter from it.
	 */
	private List<DBook> books;

	/**
	 * The page number sent with a request. Page 1 is the first load, and each footer tap raises it
	 * before fetching.
	 */
	private int page = 1;

	/**
	 * True while a footer load runs, so a second tap on the footer starts no other.
	 */
	private boolean loadingMore;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);

		// Both the title and the NTagManager requests use this extra unchanged.
		tag = getIntent().getStringExtra("tag");

		SetTitle(tag);
		
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.ctrl_book_list, null);
		this.setContentView(view);

		// pDialog, backButton and menuButton come from the base activity rather than from fields
		// of this class.
		pDialog = new ProgressDialog(this);
		mergeAdapter = new MergeAdapter();

		moreView = (LinearLayout) inflater.inflate(
				R.layout.ctrl_market_list_more_none, null);
		// Clicks on the footer view reach this activity's onClick.
		moreView.setOnClickListener(this);

		moreTextView = (TextView) moreView.findViewById(R.id.footer_title_more);

		listView = (ListView) view.findViewById(R.id.book_list);
		listView.setOnItemClickListener(this);

		backButton.setOnClickListener(new BackClickListener());
		menuButton.setOnClickListener(new DownLoadClickListener());

		// Runs a single time per onCreate, fetching page 1 because no tap has raised page yet.
		BookTask btask = new BookTask();
		btask.setListener(BookTaskListener);
		btask.execute();

	}

	/**
	 * Listener for footer loads. It swaps the footer text for a loading message, then a result
	 * message, whatever the outcome. A failed load shows the network error and takes the page
	 * back, so the next tap asks for it again.
	 */
	private TaskListener MoreBookTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);

			loadingMore = true;
			moreTextView.setText(getString(R.string.market_tips_more_loading));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);

			loadingMore = false;
			moreTextView.setText(getString(R.string.market_tips_more_result));

			// On IO_ERROR, books still holds the page before it, so both tests are needed. Testing
			// null alone would append that older page again.
			if (result != TaskResult.OK || books == null) {
				page--;
				ShowNetWorkError();
			} else {
				setMoreListViewData();
			}
		}

		@Override
		public String getName() {
			return "MoreBookTaskAdapter";
		}
	};

	private void setMoreListViewData() {
		// The caller has already ruled out null. Each non-empty page becomes its own adapter
		// section, so an empty page changes nothing and the footer stays.
		if (books.size() > 0) {
			BookListAdapter adapter = new BookListAdapter(this, books);
			mergeAdapter.addAdapter(adapter);
			listView.requestLayout();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Rows below the merged count are books, and the row at the count is the footer. With 20
		// books, rows 0 to 19 open BookDetailActivity and row 20 is skipped.
		if (arg2 < mergeAdapter.getCount()) {
			DBook book = (DBook) mergeAdapter.getItem(arg2);
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("book", book);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_more:
			if (loadingMore) {
				break;
			}

			// The page advances before the request and goes back if it fails.
			page++;
			MoreBookTask moreBookTask = new MoreBookTask();
			moreBookTask.setListener(MoreBookTaskListener);
			moreBookTask.execute();
			
			break;
		}
	}

	private class MoreBookTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Asks NTagManager for the current page. On HttpException, books keeps its old value
			// and IO_ERROR is returned.
			try {
				NTagManager manager = new NTagManager();
				books = manager.getBooks(tag, page);
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	private TaskListener BookTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);

			pDialog.show();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);

			pDialog.dismiss();
			// The result is not consulted, only books. A failed first fetch leaves it null, since
			// it starts null and this load alone sets it.
			if (books == null) {
				ShowNetWorkError();
			} else
				ShowView();
		}

		@Override
		public String getName() {
			return "albumbooktasklistener";
		}
	};

	public void ShowView() {
		// The footer goes on before setAdapter, as older Android versions need for footer views.
		listView.addFooterView(moreView);
		BookListAdapter adapter = new BookListAdapter(this, books);
		mergeAdapter.addAdapter(adapter);
		listView.setAdapter(mergeAdapter);
	}

	private class BookTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NTagManager manager = new NTagManager();
				books = manager.getBooks(tag, page);
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	@Override
	public void SetTitle(CharSequence TitleName) {
		setTitle(TitleName);
	}
	
	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TagBooksActivity.this.finish();
		}
	}
	
	public class DownLoadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent downloadIntent = new Intent(TagBooksActivity.this,
					DownLoadActivity.class);
			TagBooksActivity.this.startActivity(downloadIntent);
		}
	}

	/**
	 * 网络错误提示
	 */
	public void ShowNetWorkError() {
		// Built on the application context that CoreApplication holds, not on this activity.
		CustomToast toast = new CustomToast(CoreApplication.mContext);
		toast.setText(getString(R.string.sofeware_page_notfound_net));
		toast.setDuration(500);
		toast.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Matched by the Umeng analytics call in onPause to track the activity's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		AdMogoManager.clear();
		super.onDestroy();
	}
}
