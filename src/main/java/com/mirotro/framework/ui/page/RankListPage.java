/*
 * Shows a list of rankings fetched from the network and opens RankDetailActivity for a tapped row.
 * loadData starts RankTask once, and the task stores the fetched list in ranks. The listener then
 * dismisses the progress dialog and either shows a toast or wraps ranks in a RankListAdapter.
 */
package com.mirotro.framework.ui.page;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.Rank;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NRankManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.adapter.RankListAdapter;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.ProgressDialog;
import com.alreren.mayi.R;
import com.alreren.mayi.RankDetailActivity;

import java.util.List;

/**
 * 排行榜页面 ListView
 * 
 */
public class RankListPage extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private ListView rankListView;
	private ProgressDialog pDialog;

	private List<Rank> ranks;

	/**
	 * 0 until the first loadData call, then 1 for the life of the page.
	 */
	private int isLoaded = 0;

	private TaskListener rankTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			pDialog.show();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			pDialog.dismiss();
			// A failed first fetch never assigns ranks, so it is still null here and the toast is
			// shown.
			if (null == ranks ) {
				ShowNetWorkError();
			} else {
				showView();
			}

		}

		@Override
		public String getName() {
			return "rankTaskListener";
		}
	};

	public RankListPage(Context context) {
		this(context, null);
	}

	public RankListPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is accepted but not passed to super.
	 */
	public RankListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.ctrl_rank_list, this, true);

		rankListView = (ListView) findViewById(R.id.rank_list);

		rankListView.setOnItemClickListener(this);

		pDialog = new ProgressDialog(getContext());
	}

	/**
	 * The flag is set before the task runs, so a call made while loading, or after a failure,
	 * starts nothing.
	 */
	public void loadData() {
		if (0 == isLoaded) {
			isLoaded = 1;
			RankTask rankTask = new RankTask();
			rankTask.setListener(rankTaskListener);
			rankTask.execute();
		}
	}

	private class RankTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NRankManager nRankManager = new NRankManager();
				ranks = nRankManager.getRanks();
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	public void showView() {
		RankListAdapter rankListAdapter = new RankListAdapter(getContext(), ranks);
		rankListView.setAdapter(rankListAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes ranks directly because the adapter is built from the same list. Rank
		// must be Serializable or Parcelable for putExtra to accept it.
		Rank rank = ranks.get(position);
		Intent intent = new Intent(getContext(), RankDetailActivity.class);
		intent.putExtra("rank", rank);
		this.getContext().startActivity(intent);
	}

	/**
	 * The toast uses the application context from CoreApplication, and 500 is passed to
	 * setDuration as is.
	 */
	public void ShowNetWorkError() {
		CustomToast shareToast = new CustomToast(CoreApplication.mContext);
		shareToast.setText(this.getContext().getString(
				R.string.sofeware_page_notfound_net));
		shareToast.setDuration(500);
		shareToast.show();
	}

}
