/*
 * Shows a keyword search box over lists of hot books and hot authors. loadData runs SearchTask,
 * which fills the shared hotBooks and hotAuthors fields. It prefers the locally stored lists and
 * falls back to the network's first page when a local list is empty. The listener then either
 * shows an error toast or appends one word view per list to relateView. The search button clears
 * the box and opens SearchBooksActivity with the typed keyword.
 */
package com.mirotro.framework.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DHotAuthorManager;
import com.mirotro.framework.data.manager.DHotBookManager;
import com.mirotro.framework.data.model.DHotAuthor;
import com.mirotro.framework.data.model.DHotBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NHotAuthorManager;
import com.mirotro.framework.network.manager.NHotBookManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.HotAuthorWord;
import com.mirotro.framework.ui.controls.HotBookWord;
import com.alreren.mayi.R;
import com.alreren.mayi.SearchBooksActivity;

import java.util.List;

public class MarketSearchPage extends LinearLayout implements
		DialogInterface.OnCancelListener, View.OnClickListener {

	private Context mContext;

	private EditText keywordEditText;
	private Button searchButton;
	private ImageView clearImageView;
	private LinearLayout relateView;

	/**
	 * Written by SearchTask and read by the listener and ShowView; null until a load assigns them.
	 */
	private List<DHotBook> hotBooks;
	private List<DHotAuthor> hotAuthors;

	public MarketSearchPage(Context context) {
		this(context, null);
	}

	public MarketSearchPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.page_market_search, this, true);

		relateView = (LinearLayout) findViewById(R.id.rel_content_list);

		keywordEditText = (EditText) findViewById(R.id.search_book_key_word);
		searchButton = (Button) findViewById(R.id.search_book_go_search);
		clearImageView = (ImageView) findViewById(R.id.search_book_clear);

		clearImageView.setOnClickListener(new ClearListener());
		searchButton.setOnClickListener(new SearchListener());
	}

	/**
	 * Each call starts a new task with no guard, so each successful load appends another pair of
	 * word views.
	 */
	public void loadData() {
		SearchTask searchTask = new SearchTask();
		searchTask.setListener(SearchTaskListener);
		searchTask.execute();
	}

	private class SearchTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {

				DHotBookManager dHotBookManager = new DHotBookManager();
				DHotAuthorManager dHotAuthorManager = new DHotAuthorManager();

				NHotBookManager nBookManager = new NHotBookManager();
				NHotAuthorManager nAuthorManager = new NHotAuthorManager();

				// A non-empty local list is kept as what the page shows, and updateBooks runs
				// without changing hotBooks. An empty one is replaced by network page 1: with 0
				// local books, hotBooks becomes getBooks(1)'s list.
				hotBooks = dHotBookManager.getDHotBooks();
				if (hotBooks.size() > 0) {
					nBookManager.updateBooks();
				} else {
					hotBooks = nBookManager.getBooks(1);
				}

				// Authors follow the same rule as books. An HttpException from the book step skips
				// this block and leaves hotAuthors as it was.
				hotAuthors = dHotAuthorManager.getDHotAuthors();
				if (hotAuthors.size() > 0) {
					nAuthorManager.updateAuthors();
				} else {
					hotAuthors = nAuthorManager.getAuthors(1);
				}

			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}

	}

	private TaskListener SearchTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// A local list stays when the network load fails, so the TaskResult tells.
			if (result != TaskResult.OK || null == hotBooks || null == hotAuthors) {
				ShowNetWorkError();
			} else {
				ShowView();
			}

		}

		@Override
		public String getName() {
			return "searchtasklistener";
		}
	};

	/**
	 * Width is read when the task finishes; before relateView has been laid out it is 0.
	 */
	public void ShowView() {

		// 热门书籍
		HotBookWord hotBookWord = new HotBookWord(this.getContext());
		hotBookWord.setWord(hotBooks, relateView.getWidth());
		relateView.addView(hotBookWord);

		// 热门作者
		HotAuthorWord hotAuthorWord = new HotAuthorWord(this.getContext());
		hotAuthorWord.setWord(hotAuthors, relateView.getWidth());
		relateView.addView(hotAuthorWord);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	public String getTitle() {
		return this.getContext().getString(R.string.toobox_search);
	}

	public void ShowNetWorkError() {
		// The toast is built on the application context held by CoreApplication, with its text
		// taken from this page's context.
		CustomToast shareToast = new CustomToast(CoreApplication.mContext);
		shareToast.setText(this.getContext().getString(
				R.string.sofeware_page_notfound_net));
		shareToast.setDuration(500);
		shareToast.show();
	}

	public class ClearListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			keywordEditText.setText("");
		}
	}

	public class SearchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The field is cleared before launching, and an empty keyword still launches the
			// search with "". The cast needs this page to live in an Activity context.
			String keyword = keywordEditText.getText().toString();
			keywordEditText.setText("");
			Activity activity = (Activity) getContext();

			Intent intentSearchResultActivity = new Intent(MarketSearchPage.this.getContext(), SearchBooksActivity.class);
			intentSearchResultActivity.putExtra("keyword", keyword);
			activity.startActivity(intentSearchResultActivity);
		}
	}
}
