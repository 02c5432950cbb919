/*
 * Shows one book passed in the intent under "book". onCreate builds the screen, then setData
 * starts one task that reloads the book from the server and another that loads the first page of
 * comments. When the book task succeeds, showData fills the cover, text, download links and tags,
 * and only then starts the related-books task, which uses the reloaded book id. Each task writes
 * its result into an activity field (dBook, dComments, guessDBooks) in the background, and its
 * listener reads that field afterwards to fill the views. Buttons open the download list, the
 * author's books, a share chooser and a social share.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.admogo.AdMogoManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.api.sns.UMSnsService;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DComment;
import com.mirotro.framework.data.model.DHotAuthor;
import com.mirotro.framework.file.image.ImageFileManager;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NBookManager;
import com.mirotro.framework.network.manager.NCommentManager;
import com.mirotro.framework.network.manager.NRecBookManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.tools.StringUtil;
import com.mirotro.framework.ui.activity.IActivity;
import com.mirotro.framework.ui.activity.MarketBaseActivity;
import com.mirotro.framework.ui.controls.BookTags;
import com.mirotro.framework.ui.controls.CommentList;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.DownLoadUrl;
import com.mirotro.framework.ui.controls.GuessBooks;
import com.mirotro.framework.ui.controls.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 书籍详细信息
 */
public class BookDetailActivity extends MarketBaseActivity implements IActivity {

	private View shareView;
	private View recommendView;

	private ImageView coverImageView;
	private TextView nameTextView;
	private TextView authorTextView;
	private TextView introTextView;

	private DownLoadUrl downUrlView;
	private BookTags bookTags;
	private GuessBooks guessBooks;
	private CommentList commentListView;

	private View detailView;

	/* 加载更多 */
	private TextView moreTextView;

	/* 加载评价 */
	private int commentPage = 1;
	/* 一个页面容器 ，用来存储最外层布局，提供父级控件 */
	private View contentView;

	/**
	 * tags is rebuilt from the book's JSON tag string on each showData call. guessDBooks and
	 * dComments are replaced outright by GuessTask and CommentTask, not appended to.
	 */
	private List<String> tags;
	private List<DBook> guessDBooks;
	private List<DComment> dComments;

	/**
	 * Starts as the intent's copy and is then overwritten by BookDetailTask. The click handlers
	 * read whichever value it holds when they run.
	 */
	public DBook dBook;

	private LayoutInflater viewInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 错误上报
		MobclickAgent.onError(this);

		// Without a book nothing can be requested, so the screen shows an error toast and closes
		// before any view is built.
		dBook = getIntent().getParcelableExtra("book");
		if (dBook == null) {
			CustomToast toast = new CustomToast(CoreApplication.mContext);
			toast.setText(getString(R.string.book_error));
			toast.setDuration(500);
			toast.show();

			finish();
			return;
		}
		if (dBook.name != null) {
			SetTitle(dBook.name);
		}

		// Kept in contentView so showData and showGuess can read its width later.
		viewInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = viewInflater.inflate(R.layout.activity_book_detail, null);
		setContentView(contentView);

		coverImageView = (ImageView) findViewById(R.id.book_detail_cover);
		nameTextView = (TextView) findViewById(R.id.book_detail_name);
		authorTextView = (TextView) findViewById(R.id.book_detail_author);
		authorTextView.setOnClickListener(new AuthorClickListener());

		introTextView = (TextView) findViewById(R.id.book_detail_intro);

		detailView = findViewById(R.id.book_detail_content);

		// Shown and dismissed by BookDetailTaskListener around the book request.
		pDialog = new ProgressDialog(BookDetailActivity.this);

		shareView = findViewById(R.id.book_share);
		recommendView = findViewById(R.id.book_recommend);
		shareView.setOnClickListener(new ShareListener());
		recommendView.setOnClickListener(new RecommendListener());

		downUrlView = (DownLoadUrl) findViewById(R.id.book_detail_down_url);

		bookTags = (BookTags) findViewById(R.id.book_detail_tags);

		guessBooks = (GuessBooks) findViewById(R.id.book_detail_guess);

		commentListView = (CommentList) findViewById(R.id.book_detail_comments);

		moreTextView = (TextView) findViewById(R.id.footer_title_more);
		moreTextView.setOnClickListener(new MoreCommentListener());

		// The toolbar back button closes this screen and the menu button opens the download list.
		backButton.setOnClickListener(new BackClickListener());
		menuButton.setOnClickListener(new DownLoadClickListener());

		setData();
	}

	/**
	 * 填充数据
	 */
	public void setData() {

		// BookDetailTask replaces dBook with the server copy, so the fields shown later come from
		// the network, not from the intent. A book's comments start at their first page.
		commentPage = 1;
		// The two tasks are started one after the other without waiting for each other.
		// CommentTask uses whatever bookid dBook holds when it runs.
		BookDetailTask task = new BookDetailTask();
		task.setListener(BookDetailTaskListener);
		task.execute();

		CommentTask commentTask = new CommentTask();
		commentTask.setListener(CommentTaskListener);
		commentTask.execute();

	}

	/**
	 * 来填充view
	 */
	public void showData() {
		// The detail area becomes visible only after a book has loaded.
		detailView.setVisibility(View.VISIBLE);

		// The width is read here, when the data arrives, rather than in onCreate, because a view
		// that has not been laid out yet reports a width of 0. It is handed to the link and tag
		// controls so they can arrange their items.
		int width = contentView.getWidth();// 获取容器宽度
		ImageFileManager.displayTemp(coverImageView, dBook.image);
		if (dBook == null) {
			CustomToast toast = new CustomToast(CoreApplication.mContext);
			toast.setText(getString(R.string.book_error));
			toast.setDuration(500);
			toast.show();

			finish();
		} else {
			if (dBook.name != null) {
				nameTextView.setText(dBook.name);
			}
			if (dBook.author != null) {
				authorTextView.setText(dBook.author);
			}
			if (dBook.intro != null) {

				introTextView.setText(dBook.intro);
			}

			// 填充下载地址
			if (dBook.urls != null) {
				// A failure while building the link views is printed and swallowed, so tags and
				// related books are still filled.
				try {
					downUrlView.removeAllViews();
					downUrlView.setUrl(dBook, width);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Without urls, a "no result" placeholder takes the place of the link views.
				View noneUrlView = viewInflater.inflate(R.layout.ctrl_market_result_none, null);
				downUrlView.removeAllViews();
				downUrlView.addView(noneUrlView);
			}

			// The tag string is parsed as a JSON array of strings, so ["a","b"] yields two tags. A
			// parse error is printed, and tags keeps whatever was added before the failure.
			tags = new ArrayList<String>();
			try {
				if (dBook.tags.length() > 0 && dBook.tags != null) {
					JSONArray jsonArray = new JSONArray(dBook.tags);
					for (int i = 0; i < jsonArray.length(); i++) {
						tags.add(jsonArray.getString(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 填充书籍Tags
			if (tags.size() > 0 && tags != null) {

				bookTags.setWord(tags, width);
			} else {
				// With no tags, the placeholder is shown in the tag control instead.
				View noneTagUrlView = viewInflater.inflate(R.layout.ctrl_market_result_none, null);
				bookTags.removeAllViews();
				bookTags.addView(noneTagUrlView);
			}
			// Related books are requested only here, after the detail has been shown, so the
			// request uses the server's bookid.
			GuessTask guessTask = new GuessTask();
			guessTask.setListener(GuessTaskListener);
			guessTask.execute();

		}
	}

	/**
	 * 来填充viewcomment
	 */
	public void showComments() {

		// Hands the current dComments to the list control. After a "more" load this holds only the
		// page just fetched.
		commentListView.setAdapter(dComments);
	}

	/**
	 * 猜你喜欢展示
	 */
	private void showGuess() {

		int width = contentView.getWidth();// 获取容器宽度

		// An empty list shows the placeholder. A null list does not reach this method, because
		// GuessTaskListener reports it as a network error first.
		if (guessDBooks != null && guessDBooks.size() > 0) {
			guessBooks.setWord(guessDBooks, width);
		} else {
			guessBooks.removeAllViews();
			View noneTagUrlView = viewInflater.inflate(R.layout.ctrl_market_result_none, null);
			guessBooks.addView(noneTagUrlView);
		}

	}

	/**
	 * 加载数据监听
	 */
	private TaskListener BookDetailTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			pDialog.show();

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// 加载失败时，显示网络连接不存在
			if (result != TaskResult.OK || dBook == null) {
				ShowNetWorkError();
			} else {
				// 填充数据
				showData();// data

			}
			pDialog.dismiss();
		}

		@Override
		public String getName() {
			return "BookDetailTaskListener";
		}
	};

	/**
	 * 加载更多评论
	 */
	private TaskListener MoreCommentTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			// The page number is raised before the task runs, so CommentTask reads the next page;
			// it is not rolled back if the request fails.
			commentPage++;
			// dComments is emptied before the request, so a failed request leaves an empty list
			// and onPostExecute shows nothing, rather than the previous page again.
			dComments = new ArrayList<DComment>();
			moreTextView.setText(getString(R.string.market_tips_more_loading));

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// The label is reset whatever the result. The more text is then removed from the
			// comment list control.
			moreTextView.setText(getString(R.string.market_tips_more_result));
			commentListView.removeView(moreTextView);

			if (dComments != null && dComments.size() > 0) {
				// 填充数据
				showComments();
			}
		}

		@Override
		public String getName() {
			return "MoreCommentTaskListener";
		}
	};

	/**
	 * 加载评论
	 */
	private TaskListener CommentTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// Earlier content is cleared before showing comments or the placeholder. The more link
			// is made visible only when the first page has comments.
			commentListView.removeAllViews();
			if (dComments != null && dComments.size() > 0) {
				// 填充数据
				showComments();
				moreTextView.setVisibility(View.VISIBLE);
			} else {
				commentListView.removeAllViews();
				View noneCommentView = viewInflater.inflate(R.layout.ctrl_market_result_none, null);
				commentListView.addView(noneCommentView);
			}
		}

		@Override
		public String getName() {
			return "CommentTaskListener";
		}
	};

	/**
	 * 加载猜你喜欢
	 */
	private TaskListener GuessTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);

			// 如果加载数据为null，显示网络连接不存在
			if (guessDBooks == null) {
				ShowNetWorkError();
			} else {
				// 填充数据
				showGuess();// data
			}
		}

		@Override
		public String getName() {
			return "GuessTaskListener";
		}
	};

	/**
	 * 工具条上下载列表按钮
	 */
	public class DownLoadClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BookDetailActivity.this, DownLoadActivity.class);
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
	 * 作者列表
	 */
	class AuthorClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {

			// Only the author's name is passed on. This screen finishes after opening the author's
			// books, so going back skips over it.
			DHotAuthor dAuthor = new DHotAuthor();
			dAuthor.name = dBook.author;
			Intent intent = new Intent(BookDetailActivity.this, AuthorBooksActivity.class);
			intent.putExtra("author", dAuthor);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 加载书籍详细
	 */
	private class BookDetailTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NBookManager manager = new NBookManager();
				// Runs off the UI thread. On HttpException, dBook keeps its previous value and
				// IO_ERROR is returned for the listener to report.
				dBook = manager.getBook(dBook.bookid);

			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	/**
	 * 加载评论
	 */
	private class CommentTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NCommentManager manager = new NCommentManager();
				// commentPage is read when the task runs. It is 1 when started from setData and is
				// raised by MoreCommentTaskListener before each later page.
				dComments = manager.getDComments(dBook.bookid,commentPage);

			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	/**
	 * 加载猜你喜欢
	 */
	private class GuessTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				NRecBookManager manager = new NRecBookManager();
				// Related books are keyed by the bookid of the reloaded book.
				guessDBooks = manager.getBooks(dBook.bookid);

			} catch (HttpException e) {
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}
	}

	/**
	 * 推荐好友
	 */
	class RecommendListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// The share text is read from the analytics service's online parameter app_share_text,
			// not built from this book.
			String shareContent = MobclickAgent.getConfigParams(CoreApplication.mContext, "app_share_text");

			Intent shareIntent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
			shareIntent.setType("text/plain");// 分享发送的数据类型
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
			// The chooser is titled with the activity title, which onCreate set to the book name.
			BookDetailActivity.this.startActivity(Intent.createChooser(shareIntent, getTitle()));
		}

	}

	/**
	 * 分享
	 */
	class ShareListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("bookname", dBook.name);
			// The intro is shortened by StringUtil.subString with a limit of 100 before it goes
			// into the share map.
			String intro = StringUtil.subString(dBook.intro, 100, "");
			map.put("description", intro);
			byte[] b = null;
			Bitmap bitMap = ImageFileManager.lookUp(dBook.image);
			if (bitMap != null) {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect. The bytes are the
				// whole cover.
				bitMap.compress(Bitmap.CompressFormat.PNG, 100, bo);
				b = bo.toByteArray();

				// lookUp decodes its own copy from the cached file, so recycling it once copied to
				// bytes leaves the cover on screen as it is.
				if (bitMap != null && !bitMap.isRecycled()) {// 回收图片资源
					bitMap.recycle();
				}
			}
			// 有封面时连同图片一起分享
			if (b != null) {
				// When the cover bytes are available, they are shared with the name and
				// description. Otherwise only the map is shared.
				UMSnsService.share(BookDetailActivity.this, b, map, null);
			} else {
				UMSnsService.share(BookDetailActivity.this, map, null);
			}

		}

	}

	@Override
	public void SetTitle(CharSequence title) {
		setTitle(title);
	}

	/**
	 * 更多评论
	 */
	class MoreCommentListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			CommentTask moreCommentTask = new CommentTask();
			moreCommentTask.setListener(MoreCommentTaskListener);
			moreCommentTask.execute();
		}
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
