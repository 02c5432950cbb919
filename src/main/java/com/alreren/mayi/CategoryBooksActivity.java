/*
 * Lists the books of one category, passed in the intent under "category", one page at a time.
 * onCreate starts BookTask for page 1; its listener wraps the result in a BookListAdapter inside a
 * MergeAdapter and adds a clickable footer. Each footer tap raises page and runs MoreBookTask,
 * whose result is appended as one more adapter, so the list grows page by page. Both tasks write
 * into the shared books field, which holds the latest page fetched. Tapping a book opens
 * BookDetailActivity with it.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.admogo.AdMogoManager;
import com.commonsware.cwac.merge.MergeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DCategory;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NCategoryManager;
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

/**
 * 分类下更多书籍展示ListView页面，
 */
public class CategoryBooksActivity extends MarketBaseActivity implements IActivity, OnItemClickListener, OnClickListener {

	private ListView listView;
	/* 存储对象便于上下页使用 */
	private List<DBook> books;
	/**
	 * Supplies the cid and parentid sent with every page request, and the name used as the title.
	 */
	private DCategory category;
	/**
	 * Holds one BookListAdapter per loaded page, in load order, so a single list shows all pages.
	 */
	private MergeAdapter mergeAdapter;

	private LinearLayout moreView;
	/* 加载更多 */
	private TextView moreTextView;

	/**
	 * Page 1 is loaded in onCreate. Each footer tap raises it by one, and a failed request lowers
	 * it again.
	 */
	private int page = 1;
	/* 正在加载更多时为true，再点更多不另起任务 */
	private boolean loadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 错误上报
		MobclickAgent.onError(this);

		category = getIntent().getParcelableExtra("category");

		SetTitle(category.name);

		LayoutInflater viewInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bookListView = viewInflater.inflate(R.layout.ctrl_book_list, null);
		setContentView(bookListView);

		pDialog = new ProgressDialog(CategoryBooksActivity.this);

		mergeAdapter = new MergeAdapter();

		// The footer is built once here but added to the list only in ShowView, after the first
		// page has loaded. Its clicks go to this activity's onClick.
		moreView = (LinearLayout) viewInflater.inflate(R.layout.ctrl_market_list_more_none, null);
		moreView.setOnClickListener(this);
		moreTextView = (TextView) moreView.findViewById(R.id.footer_title_more);

		listView = (ListView) bookListView.findViewById(R.id.book_list);
		listView.setOnItemClickListener(this);

		backButton.setOnClickListener(new BackClickListener());
		menuButton.setOnClickListener(new DownLoadClickListener());

		BookTask task = new BookTask();
		task.setListener(BookTaskListener);
		task.execute();
	}

	/**
	 * listview更多列表数据填充
	 */
	private void setMoreListViewData() {

		// An empty page adds no adapter. requestLayout makes the list pick up the rows of the
		// newly added adapter.
		if (books.size() > 0) {

			BookListAdapter moreBookAdapter = new BookListAdapter(this, books);
			mergeAdapter.addAdapter(moreBookAdapter);
			listView.requestLayout();
		}

	}

	/**
	 * 加载更多数据监听
	 */
	private TaskListener MoreBookTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			// Set here and cleared in onPostExecute, so taps that come while a page is loading are
			// ignored by onClick.
			loadingMore = true;
			moreTextView.setText(getString(R.string.market_tips_more_loading));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			loadingMore = false;
			moreTextView.setText(getString(R.string.market_tips_more_result));
			// A failed request leaves books holding the previous page, so the result tells it; the
			// page goes back so the next tap asks for the same page again.
			if (result != TaskResult.OK || books == null) {
				page--;
				ShowNetWorkError();
			} else {
				setMoreListViewData();// 更多展示
			}
		}

		@Override
		public String getName() {
			return "MoreBookTaskAdapter";
		}
	};

	/**
	 * 加载数据监听
	 */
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
			// 如果加载数据为null，显示网络连接不存在
			if (books == null) {
				ShowNetWorkError();
			} else {
				// 填充数据
				ShowView();// data

			}
		}

		@Override
		public String getName() {
			return "albumbooktasklistener";
		}
	};

	/**
	 * listview上一个item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {

		// The footer's position equals the adapter count, so it is skipped. With 20 books,
		// positions 0 to 19 open a book and position 20, the footer, fails this check.
		if (position < mergeAdapter.getCount()) {
			DBook book = (DBook) mergeAdapter.getItem(position);
			// 跳转到书籍详细页面
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("book", book);

			startActivity(intent);
		}
	}

	/**
	 * listview 滑动底部时加载更多按钮监听
	 */
	@Override
	public void onClick(View view) {
		// Only a view with the id footer_more starts a load. Any other view is ignored.
		switch (view.getId()) {
		case R.id.footer_more:
			if (loadingMore) {
				break;
			}
			// The page is raised before the request and lowered again if it fails.
			page++;

			MoreBookTask bookTask = new MoreBookTask();
			bookTask.setListener(MoreBookTaskListener);
			bookTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 工具条上下载列表按钮
	 */
	public class DownLoadClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CategoryBooksActivity.this, DownLoadActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 后退按钮监听
	 */
	public class BackClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			finish();
		}
	}

	/**
	 * 填充view
	 */
	public void ShowView() {
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		listView.addFooterView(moreView);
		BookListAdapter bookAdapter = new BookListAdapter(CategoryBooksActivity.this, books);
		mergeAdapter.addAdapter(bookAdapter);
		// 跟listview绑定
		listView.setAdapter(mergeAdapter);
	}

	/**
	 * 加载书籍
	 */
	private class BookTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NCategoryManager manager = new NCategoryManager();
				// The result replaces books. The earlier pages stay visible because their adapters
				// remain in mergeAdapter.
				books = manager.getCategory(category.cid, category.parentid, page);

			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	/**
	 * 加载更多 访问网络读取数据
	 */
	private class MoreBookTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NCategoryManager manager = new NCategoryManager();
				// Same request as BookTask, but with the page already raised by onClick. On
				// HttpException, books keeps the previous page.
				books = manager.getCategory(category.cid, category.parentid, page);
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	@Override
	public void SetTitle(CharSequence title) {
		setTitle(title);
	}

	public void ShowNetWorkError() {
		CustomToast toast = new CustomToast(CoreApplication.mContext);
		// Every load failure on this screen shows the same toast.
		toast.setText(getString(R.string.sofeware_page_notfound_net));
		toast.setDuration(500);
		toast.show();
	}

	@Override
	public void onResume() {
		super.onResume();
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
