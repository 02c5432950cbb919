/*
 * Shows newly added books page by page with a "more" footer. loadData runs BookTask once for page
 * 1 behind a progress dialog, and ShowView then adds the footer and sets a MergeAdapter holding
 * the first page. Each footer click runs MoreBookTask for the next page, and a non-empty result is
 * appended to the MergeAdapter as another BookListAdapter. Both tasks write the shared books
 * field, which each listener reads on completion.
 */
package com.mirotro.framework.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NNewBookManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.adapter.BookListAdapter;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.ProgressDialog;
import com.alreren.mayi.BookDetailActivity;
import com.alreren.mayi.R;

import java.util.List;

public class RankNewBookPage extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	/**
	 * Concatenates one BookListAdapter per loaded page, so list positions run across all pages in
	 * load order.
	 */
	private MergeAdapter mergeAdapter;

	private ProgressDialog pDialog;

	/**
	 * The footer is inflated without a parent so it can be handed to addFooterView.
	 */
	private LinearLayout moreView;
	private TextView moreTextView;

	private List<DBook> books;

	private MoreBookTask moreBookTask;

	/**
	 * Guards only the first load. A footer click is ignored while moreBookTask runs.
	 */
	private int isLoading = 0;

	/**
	 * Starts at 1 and is incremented before each footer load, and decremented again when that load
	 * fails. Both tasks write the fetched page into the shared books field, replacing the previous
	 * page.
	 */
	private int page = 1;

	private TaskListener MoreBookTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			moreTextView.setText(getContext().getString(
					R.string.market_tips_more_loading));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// The footer label goes back to its idle text whether or not the load worked.
			moreTextView.setText(getContext().getString(
					R.string.market_tips_more_result));
			// books still holds the previous page when the request failed.
			if (result != TaskResult.OK || null == books) {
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

	private class MoreBookTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				NNewBookManager nNewBookManager = new NNewBookManager();
				// onClick has already incremented page before this runs.
				books = nNewBookManager.getBooks(page);
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}

	}

	public RankNewBookPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.ctrl_book_list, this, true);

		pDialog = new ProgressDialog(getContext());

		mergeAdapter = new MergeAdapter();

		moreView = (LinearLayout) layoutInflater.inflate(
				R.layout.ctrl_market_list_more_none, null);
		moreView.setOnClickListener(this);

		moreTextView = (TextView) moreView.findViewById(R.id.footer_title_more);

		listView = (ListView) findViewById(R.id.book_list);

		listView.setOnItemClickListener(this);

	}

	public RankNewBookPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RankNewBookPage(Context context) {
		this(context, null);
	}

	public void loadData() {
		// Set before the task starts and not cleared afterwards, so only the first call fetches.
		if (0 == isLoading) {
			isLoading = 1;

			BookTask bookTask = new BookTask();
			bookTask.setListener(BookTaskListener);
			bookTask.execute();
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
			// A failed first fetch leaves books null, which gives the toast; on success books
			// holds page 1.
			if (null == books) {
				ShowNetWorkError();
			} else {
				ShowView();
			}
		}

		@Override
		public String getName() {
			return "ranksbooktasklistener";
		}
	};

	private class BookTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				NNewBookManager nNewBookManager = new NNewBookManager();
				// page is 1 here, because the footer that raises it is only added after this
				// task's result is shown.
				books = nNewBookManager.getBooks(page);
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}

	}

	/**
	 * An empty page adds no adapter and leaves page raised, so the next click asks for the page
	 * after it. Example: if page 3 comes back empty, the next click requests page 4.
	 */
	private void setMoreListViewData() {
		if (books.size() > 0) {
			BookListAdapter bookListAdapter = new BookListAdapter(
					getContext(), books);
			mergeAdapter.addAdapter(bookListAdapter);

			// requestLayout asks the list to measure again for the appended rows.
			listView.requestLayout();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// the footer sits at position == count and has no item
		if (position < mergeAdapter.getCount()) {
			// Example: two pages of 10 books give a count of 20, and position 12 resolves to the
			// third book of page 2.
			DBook book = (DBook) mergeAdapter.getItem(position);

			Intent intent = new Intent(getContext(), BookDetailActivity.class);
			intent.putExtra("book", book);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Only a view with id footer_more starts a load; other ids fall through.
		switch (v.getId()) {
		case R.id.footer_more:
			// Page number goes up before the fetch. For example, the first footer click requests
			// page 2. A click while a page still loads is ignored.
			if (moreBookTask != null && moreBookTask.getStatus() != AsyncTask.Status.FINISHED) {
				break;
			}
			page++;
			moreBookTask = new MoreBookTask();
			moreBookTask.setListener(MoreBookTaskListener);
			moreBookTask.execute();
			break;
		default:
			break;
		}
	}

	public void ShowView() {

		// The footer is added before setAdapter, because on older Android versions ListView only
		// accepts footers added before its adapter is set.
		listView.addFooterView(moreView);

		BookListAdapter bookListAdapter = new BookListAdapter(getContext(), books);
		
		mergeAdapter.addAdapter(bookListAdapter);
		listView.setAdapter(mergeAdapter);

	}

	public void ShowNetWorkError() {
		// The toast uses the application context from CoreApplication.
		CustomToast shareToast = new CustomToast(CoreApplication.mContext);
		shareToast.setText(this.getContext().getString(
				R.string.sofeware_page_notfound_net));
		shareToast.setDuration(500);
		shareToast.show();
	}
}
