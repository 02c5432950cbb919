/*
 * Builds the home page: an ad gallery with indicator dots as the list header, an album list, and a
 * footer that loads further album pages. HomeTask reads ads and albums from the local managers,
 * fetching from the network only when a local list is empty and otherwise asking the network
 * managers to update. homeTaskListener then wires the header, footer and MergeAdapter. It also
 * starts a Timer that advances the gallery every five seconds through autoGalleryHandler, and a
 * watcher thread that can release a paused timer task. Detaching cancels the first load and stops
 * the watcher and the timer.
 */
package com.mirotro.framework.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DAdManager;
import com.mirotro.framework.data.manager.DAlbumManager;
import com.mirotro.framework.data.model.DAd;
import com.mirotro.framework.data.model.DAlbum;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NAdManager;
import com.mirotro.framework.network.manager.NAlbumManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.adapter.AlbumAdapter;
import com.mirotro.framework.ui.adapter.MarketAdGalleryAdapter;
import com.mirotro.framework.ui.controls.AlbumList;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.MarketAdGallery;
import com.mirotro.framework.ui.controls.ProgressDialog;
import com.alreren.mayi.AlbumBooksActivity;
import com.alreren.mayi.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class MarketHomePage extends LinearLayout implements DialogInterface.OnCancelListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Each loaded page is added as its own AlbumAdapter, so list positions run across all pages in
	 * load order.
	 */
	private MergeAdapter mergeAdapter;

	// 存储专辑对象的线性结构
	private List<DAlbum> dAlbums;

	// 存储广告对象的线性结构
	private List<DAd> dAds;

	public ListView albumListView;

	private MarketAdGallery marketAdGallery;

	private AlbumList albumList;

	private ViewGroup adViewGroup;

	private LinearLayout moreView;

	private TextView moreTextView;

	/**
	 * Page 1 is the first network page; each footer tap raises it before the fetch, and a failed
	 * fetch lowers it again.
	 */
	private int page = 1;

	// 用于对图像位置进行判断
	private int position = 0;

	private GenericTask homeTask;

	private MoreAlbumTask moreAlbumTask;

	private ProgressDialog pDialog;

	private Thread timeThread = null;

	/**
	 * The watcher releases the timer task on a pass where this is false, then sets it back to
	 * true.
	 */
	public boolean timeFlag = true;

	/**
	 * Volatile because the watcher thread reads it while onDetachedFromWindow sets it.
	 */
	private volatile boolean isExit = false;
	
	private Context mContext;

	// 定义时间任务
	public ImageTimerTask timeTask = null;
	// 定时切换图片定时器
	Timer autoGallery = new Timer();

	// 加载数据任务
	private TaskListener homeTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			pDialog.show();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// A cached list stays when the network load fails, so the result tells.
			if (result != TaskResult.OK || dAds == null || dAlbums == null) {
				ShowNetWorkError();
			} else {
				ShowView();
			}
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@Override
		public String getName() {
			return "homeTaskListener";
		}

		public void ShowView() {
			// Header and footer are added before setAdapter, which ListView requires on older
			// platform releases.
			albumListView.addHeaderView(adViewGroup);
			albumListView.addFooterView(moreView);
			AlbumAdapter albumAdapter = new AlbumAdapter(mContext, dAlbums);
			mergeAdapter.addAdapter(albumAdapter);
			albumListView.setAdapter(mergeAdapter);
			// 显示广告位的广告数据
			MarketAdGalleryAdapter adAdapter = new MarketAdGalleryAdapter(MarketHomePage.this,mContext,
					dAds);
			marketAdGallery.setAdapter(adAdapter);
			LinearLayout pointLinear = (LinearLayout) adViewGroup.findViewById(R.id.gallery_point_linear);
			
			// One dot per ad, with the first marked current to match position 0.
			for (int i = 0; i < dAds.size(); i++) {
				ImageView pointView = new ImageView(mContext);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.feature_point_cur);
				} else {
					pointView.setBackgroundResource(R.drawable.feature_point);
				}
				pointLinear.addView(pointView);
			}

			marketAdGallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int nPosition, long arg3) {
							// Folds the gallery position back into ad range, as the adapter does.
							int index = nPosition % dAds.size();
							DAd dAd = dAds.get(index);
							DAlbum album = new DAlbum();
							album.name = dAd.name;
							album.albumid = dAd.albumid;
							Activity activity = (Activity) getContext();
							Intent intent = new Intent(activity,
									AlbumBooksActivity.class);
							intent.putExtra("album", album);
							activity.startActivity(intent);
						}
					});

			timeTask = new ImageTimerTask();
			// The first advance comes after five seconds and then every five seconds, at a fixed
			// rate, so runs delayed by a wait can follow in quick succession to catch up.
			autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);

			timeThread = new Thread() {
				@Override
				public void run() {
					// Every 1.5 seconds until detach: if timeFlag was false since the last pass,
					// the timer task is let through, and timeFlag is then set back to true.
					while (!isExit) {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Holding timeTask's monitor is needed for notifyAll, and it is the same
						// lock that run waits on.
						synchronized (timeTask) {
							if (!timeFlag) {
								timeTask.timeCondition = true;
								timeTask.notifyAll();
							}

						}
						timeFlag = true;
					}
				}
			};
			timeThread.start();
		}
	};

	/**
	 * Created with no looper argument, so it handles messages on the thread that constructs the
	 * page; message what 1 carries the next gallery position under pos.
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				marketAdGallery.setSelection(message.getData().getInt("pos"));
				break;
			}
		};
	};

	// 更多按钮的加载
	private TaskListener MoreAlbumTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			moreTextView.setText(getContext().getString(
					R.string.market_tips_more_loading));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			moreTextView.setText(getContext().getString(
					R.string.market_tips_more_result));
			// MoreAlbumTask replaces dAlbums with only the new page; when the request fails,
			// dAlbums still holds the previous page and the same page is asked for again next time.
			if (result != TaskResult.OK || dAlbums == null) {
				page -= 1;
				ShowNetWorkError();
			} else {
				setMoreListViewData();
			}

		}

		@Override
		public String getName() {
			return "MoreAlbumTaskAdapter";
		}
	};

	public MarketHomePage(Context context) {
		this(context, null);
	}

	public MarketHomePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		MobclickAgent.updateOnlineConfig(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.page_market_home, this, true);

		// Inflated without a parent so it can later become the list header.
		adViewGroup = (ViewGroup) inflater.inflate(
				R.layout.ctrl_market_home_ad, null);
		marketAdGallery = (MarketAdGallery) adViewGroup
				.findViewById(R.id.market_ad_galley);
		mergeAdapter = new MergeAdapter();

		pDialog = new ProgressDialog(context);
		albumList = (AlbumList) findViewById(R.id.hot_album_list);

		albumListView = albumList.getListView();
		albumListView.setOnItemClickListener(this);
		mergeAdapter = new MergeAdapter();

		// Likewise kept detached until ShowView adds it as the footer; taps on it reach onClick.
		moreView = (LinearLayout) inflater.inflate(
				R.layout.ctrl_market_list_more, null);
		moreView.setOnClickListener(this);
		moreTextView = (TextView) moreView.findViewById(R.id.footer_title_more);
		// Loading starts as soon as the page is constructed, so homeTask is set before any detach.
		getData();

	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// 首次加载数据
		homeTask = new HomeTask();
		homeTask.setListener(homeTaskListener);
		homeTask.execute();
	}

	/**
	 * 切换广告位置指示点
	 * 
	 * @param galleryPosition
	 */

	public void changePointView(int galleryPosition) {
		LinearLayout pointLinear =  (LinearLayout) this.findViewById(R.id.gallery_point_linear);
		// Moves the current mark from position to galleryPosition; if either index has no dot,
		// nothing changes. With three dots and position 0, galleryPosition 2 marks dot 2 and
		// stores 2, while galleryPosition 5 leaves everything as it was.
		View view = pointLinear.getChildAt(position);
		View curView = pointLinear.getChildAt(galleryPosition);
		if (view != null && curView != null) {
			ImageView pointView =  (ImageView)  view;
			ImageView curpointView = (ImageView) curView;

			pointView.setBackgroundResource(R.drawable.feature_point);
			curpointView.setBackgroundResource(R.drawable.feature_point_cur);
			position = galleryPosition;

		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.footer_more:
			// A tap while a page still loads is ignored, so each page is asked for once.
			if (moreAlbumTask != null && moreAlbumTask.getStatus() != AsyncTask.Status.FINISHED) {
				break;
			}
			// Raised before the task starts because MoreAlbumTask reads page.
			page += 1;
			// 加载更多数据
			moreAlbumTask = new MoreAlbumTask();
			moreAlbumTask.setListener(MoreAlbumTaskListener);
			moreAlbumTask.execute();
			break;

		default:
			break;
		}
	}

	/**
	 * 更多
	 */
	private class MoreAlbumTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NAlbumManager nAlbumManager = new NAlbumManager();
				// Replaces dAlbums with this page alone; on HttpException it keeps the previous
				// list.
				dAlbums = nAlbumManager.getAlbums(page);

			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	/**
	 * 首次数据加载
	 */
	private class HomeTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				DAdManager dAdManager = new DAdManager();
				NAdManager nAdManager = new NAdManager();
				// The local store is read first; the result must be non-null, as size() is called
				// on it.
				dAds = dAdManager.getAds();
				// 判断内容是否为空
				if (dAds.size() == 0) {
					dAds = nAdManager.getAds();
				} else {
					// Local ads are shown as they are; the update's outcome is not used here.
					nAdManager.updateAds();
				}

				DAlbumManager dAlbumManager = new DAlbumManager();
				NAlbumManager nAlbumManager = new NAlbumManager();
				dAlbums = dAlbumManager.getDAlbums();
				if (dAlbums.size() == 0) {
					// The first network page is fetched only when no albums are stored locally.
					dAlbums = nAlbumManager.getAlbums(page);
				} else {
					nAlbumManager.updateAlbums();
				}
			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}

			return TaskResult.OK;
		}
	}

	private void setMoreListViewData() {
		// An empty page adds nothing, though page stays raised, so the next tap asks for the page
		// after it.
		if (dAlbums.size() > 0) {
			AlbumAdapter albumAdapter = new AlbumAdapter(mContext, dAlbums);
			mergeAdapter.addAdapter(albumAdapter);
			albumListView.requestLayout();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the ad header and count + 1 is the footer, so albums sit at 1..count and
		// shift down by one. With 10 albums, a tap at 10 gives index 9 and a tap at 11 is ignored.
		if (arg2 > 0 && arg2 <= mergeAdapter.getCount()) {
			int index = arg2 - 1;
			DAlbum album = (DAlbum) mergeAdapter.getItem(index);
			Activity activity = (Activity) getContext();
			Intent intent = new Intent(activity, AlbumBooksActivity.class);
			intent.putExtra("album", album);
			activity.startActivity(intent);
		}

	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	/**
	 * The page leaves its window when its activity is destroyed: the banner loop and timer stop,
	 * and a first load still running shows nothing.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		homeTask.cancel(false);
		isExit = true;
		// Timer.cancel drops scheduled runs; a run already in progress finishes.
		autoGallery.cancel();
	}

	public String getTitle() {
		return this.getContext().getString(R.string.toobox_hot);
	}

	// 网络连接失败提示
	public void ShowNetWorkError() {
		CustomToast shareToast = new CustomToast(CoreApplication.mContext);
		shareToast.setText(getContext().getString(
				R.string.sofeware_page_notfound_net));
		shareToast.setDuration(500);
		shareToast.show();

	}

	// 定时切换广告图片的任务
	class ImageTimerTask extends TimerTask {

		/**
		 * While false, run waits on this task's monitor until the watcher sets it true and calls
		 * notifyAll.
		 */
		public volatile boolean timeCondition = true;

		int galleryPosition = 0;

		@Override
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						// wait releases the monitor so the watcher can take it; an interrupt
						// clears the interrupted status, and the loop checks the flag again.
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// The next index is the selected one plus one. It is posted to the handler so
				// setSelection runs on the handler's thread, and any failure just skips this tick.
				galleryPosition = marketAdGallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
