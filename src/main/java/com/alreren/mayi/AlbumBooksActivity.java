/*
 * Shows the books of the album passed in the launching intent, loaded one page at a time on
 * background tasks. onCreate builds the list and a footer view, then runs BookTask for the current
 * page; its listener puts the result into a merge adapter and attaches that adapter, with the
 * footer, in ShowView. Each footer tap raises page and runs MoreBookTask, whose listener appends
 * the new page as one more adapter inside the same merge adapter. Both tasks write the shared
 * books field off the UI thread, and their listeners read it once the task ends.
 */
package com.alreren.mayi;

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
import com.mirotro.framework.data.model.DAlbum;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NAlbumManager;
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

public class AlbumBooksActivity extends MarketBaseActivity implements IActivity,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	/**
	 * Page of the latest request: 1 for the first load, raised before each more-load and lowered
	 * on a failed one, e.g. 1, tap to 2, failure back to 1, next tap asks for 2 again.
	 */
	private int page = 1;
	/**
	 * Holds one BookListAdapter per loaded page in load order, so list positions run straight
	 * across all pages.
	 */
	private MergeAdapter mergeAdapter;
	private TextView moreTextView;
	private LinearLayout moreView;
	/**
	 * Only the most recently fetched page; each successful fetch replaces it rather than appending
	 * to it.
	 */
	private List<DBook> books;
	private DAlbum dAlbum;
	// true while a "more" load runs, so a second tap on the footer starts no other
	private boolean loadingMore;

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
			// A failed request leaves books holding the previous page's list, so the result tells
			// it; the page goes back so the next tap asks for the same page again.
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
	private TaskListener BookTaskListener = new TaskAdapter() {

		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			pDialog.show();
		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			pDialog.dismiss();
			// Only books is checked here: it is null until some fetch succeeds, so a failed first
			// load shows the error and never attaches the list.
			if (books == null) {
				ShowNetWorkError();
			} else {
				ShowView();
			}
		}

		@Override
		public String getName() {
			return "albumbooktasklistener";
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		// The launcher must put a DAlbum under "album"; without it dAlbum.name throws a
		// NullPointerException.
		dAlbum = this.getIntent().getParcelableExtra("album");
		SetTitle(dAlbum.name);
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = factory.inflate(R.layout.ctrl_book_list, null);
		setContentView(contentView);

		// pDialog belongs to the base activity and must exist before the task starts, since
		// BookTaskListener shows it in onPreExecute.
		pDialog = new ProgressDialog(this);
		mergeAdapter = new MergeAdapter();

		moreView = (LinearLayout) factory
				.inflate(R.layout.ctrl_market_list_more_none, null);
		// onClick acts only when the clicked view's id is footer_more, so the inflated footer
		// layout has to carry that id.
		moreView.setOnClickListener(this);
		moreTextView = (TextView) moreView
				.findViewById(R.id.footer_title_more);
		listView = (ListView) contentView.findViewById(R.id.book_list);
		listView.setOnItemClickListener(this);

		backButton.setOnClickListener(new BackClickListener());
		menuButton.setOnClickListener(new DownLoadClickListener());
		// The list stays empty and without a footer until this first load succeeds.
		BookTask task = new BookTask();
		task.setListener(BookTaskListener);
		task.execute();
	}

	private void setMoreListViewData() {
		// An empty page adds nothing, and the footer stays for another tap even though page was
		// already raised.
		if (books.size() > 0) {
			BookListAdapter bookListAdapter;
			bookListAdapter = new BookListAdapter(this, books);
			// The merge adapter is already set on the list, so the new rows follow the earlier
			// pages.
			mergeAdapter.addAdapter(bookListAdapter);
			listView.requestLayout();
		}
	}

	public class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row sits just past the merged items and has no book.
		if (position < mergeAdapter.getCount()) {
			// With no header views, positions index the merge adapter directly: after two pages of
			// 10, position 13 is the fourth book of page two and position 20 is the footer.
			DBook book = (DBook) mergeAdapter.getItem(position);
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("book", book);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.footer_more:
			// Skipping taps during a load keeps page from rising twice for one request.
			if (loadingMore) {
				break;
			}
			// Raised before the task starts, because the background fetch reads page itself.
			page++;
			MoreBookTask moreBookTask = new MoreBookTask();
			moreBookTask.setListener(MoreBookTaskListener);
			moreBookTask.execute();
		}
	}

	private class MoreBookTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NAlbumManager manager = new NAlbumManager();
				// Assigned only when the call returns; on HttpException books keeps the previous
				// page and the IO_ERROR result tells the listener.
				books = manager.getAlbum(dAlbum.albumid, page);
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	private class BookTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NAlbumManager manager = new NAlbumManager();
				books = manager.getAlbum(dAlbum.albumid, page);
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	public void ShowView() {
		// The footer goes in before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(moreView);
		BookListAdapter bookListAdapter = new BookListAdapter(this, books);
		mergeAdapter.addAdapter(bookListAdapter);
		listView.setAdapter(mergeAdapter);
	}

	public void SetTitle(CharSequence cs) {
		this.setTitle(cs);
	};

	public void ShowNetWorkError() {
		CustomToast toast = new CustomToast(CoreApplication.mContext);
		toast.setText(getString(R.string.sofeware_page_notfound_net));
		toast.setDuration(500);
		toast.show();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public class DownLoadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(AlbumBooksActivity.this, DownLoadActivity.class);
			AlbumBooksActivity.this.startActivity(intent);
		}

	}
	
	@Override
	protected void onDestroy() {
		AdMogoManager.clear();
		super.onDestroy();
	}
}
