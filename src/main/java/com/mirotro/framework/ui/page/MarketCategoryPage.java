/*
 * Shows categories on two flipper pages, chosen by a two-caption CategoryToolBar. loadData starts
 * a CategoryTask at most once, and the task's work step stores the fetched list in categories. The
 * listener then shows a network-error toast when categories is still null. Otherwise it builds one
 * CategoryWord per category into the list that matches the category's parent. A progress dialog is
 * shown when the task begins and dismissed after the views are built.
 */
package com.mirotro.framework.ui.page;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DCategory;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NCategoryManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.controls.CategoryToolBar;
import com.mirotro.framework.ui.controls.CategoryWord;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.ProgressDialog;
import com.alreren.mayi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 */
public class MarketCategoryPage extends LinearLayout implements
		DialogInterface.OnCancelListener {

	private List<DCategory> categories;

	private LinearLayout categoryView1;
	private LinearLayout categoryView2;
	private ProgressDialog pDialog;
	private ViewFlipper viewFlipper;
	/**
	 * Set to 1 on the first loadData call and never reset, so later calls do not retry a failed
	 * load.
	 */
	private int isLoaded = 0;

	private TaskListener categoryTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			pDialog.show();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// The branch rests on whether categories was assigned, not on the result code; an
			// HttpException leaves it null on the first load.
			if (categories == null) {
				ShowNetWorkError();
			} else {
				showView();
			}
			pDialog.dismiss();
		}

		@Override
		public String getName() {
			return "categoryTaskListener";
		}
	};

	public MarketCategoryPage(Context context) {
		this(context, null);
	}

	public MarketCategoryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.page_market_category, this, true);

		categoryView1 = (LinearLayout) findViewById(R.id.category1_list);
		categoryView2 = (LinearLayout) findViewById(R.id.category2_list);
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		pDialog = new ProgressDialog(getContext());
		CategoryToolBar categoryToolBar = (CategoryToolBar) findViewById(R.id.text_tool_bar);
		// The toolbar gets its page reference before setBars fills its captions.
		categoryToolBar.marketCategoryPage = this;
		List<String> bars = new ArrayList<String>();
		// The first caption is the same string that showView compares with each category's parent.
		bars.add("网络文学");
		bars.add("畅销实体书");
		categoryToolBar.setBars(bars);
	}

	public void loadData() {
		if (isLoaded == 0) {
			isLoaded = 1;
			CategoryTask categoryTask = new CategoryTask();
			categoryTask.setListener(categoryTaskListener);
			categoryTask.execute();
		}

	}

	/*
	 * 显示分类数据
	 */
	public void showView() {
		// A parent equal to that string goes to the first list and any other parent to the second;
		// parent must be non-null, since equals is called on it.
		for (DCategory category : categories) {
			CategoryWord categoryWord = new CategoryWord(getContext());
			// 按父分类放入对应的列表
			if (category.parent.equals("网络文学")) {
				categoryWord.setWord(category, viewFlipper.getWidth());
				categoryView1.addView(categoryWord);
				continue;
			}
			categoryWord.setWord(category, viewFlipper.getWidth());
			categoryView2.addView(categoryWord);
		}
	}
	
	public void setDisplay(int itemId) {
		// The toolbar index is passed straight to the flipper as its child index.
		this.viewFlipper.setDisplayedChild(itemId);
	}

	/**
	 * 分类数据任务线程
	 */
	private class CategoryTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NCategoryManager nCategoryManager = new NCategoryManager();
				// On HttpException this assignment is skipped and categories keeps its earlier
				// value.
				categories = nCategoryManager.getcategories();
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	public String getTitle() {
		return this.getContext().getString(R.string.toobox_category);

	}

	// 网络连接失败提示
	public void ShowNetWorkError() {
		// The toast is built on the application context held by CoreApplication, while its text
		// comes from this page's context.
		CustomToast shareToast = new CustomToast(CoreApplication.mContext);
		shareToast.setText(getContext().getString(
				R.string.sofeware_page_notfound_net));
		shareToast.setDuration(500);
		shareToast.show();

	}

}
