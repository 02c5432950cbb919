/*
 * A full-width popup menu for the download screen with three items: close, delete all and
 * feedback. The constructor hooks up key handling so the menu key, or back while showing,
 * dismisses it. It also finds each item view in the given content view and fills that item's
 * shared icon and text slots. Delete all first starts the download service with a type 11 intent,
 * then runs DelTask in the background to remove every stored download row and its saved file.
 * DelTaskListener drives the hosting activity before and after that work, so the context must be a
 * DownLoadActivity.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.fb.UMFeedbackService;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.alreren.mayi.DownLoadActivity;
import com.alreren.mayi.R;

import java.io.File;
import java.util.List;

/**
 * 下拉菜单
 */
public class DownLoadTaskMenu extends PopupWindow {

	private LayoutInflater inflater ;
	private Context mContext;
	private View deleteAllView,exitView,feedbackView; 


	
	/**
	 * contentView must hold menu_exit, menu_delete_all and menu_feedback, each with menu_item_icon
	 * and menu_item_text children; if findViewById returns null for one of them, the listener and
	 * drawable calls below throw.
	 */
	public DownLoadTaskMenu(Context context,View contentView){
		super(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		mContext=context;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable in touch mode lets the content view receive key events while the popup holds
		// focus, so the listener below sees the menu and back keys.
		contentView.setFocusableInTouchMode(true); 
		contentView.setOnKeyListener(new View.OnKeyListener() 
	    { 
	          @Override 
	          public boolean onKey(View v, int keyCode, KeyEvent event)  
	          { 
		      boolean bReturn = false; 

	          switch (keyCode)  
	          { 
	          // The menu key always dismisses and is consumed, so it is not passed on to the
	          // activity.
	          case KeyEvent.KEYCODE_MENU: 
	          dismiss(); 
	      	  bReturn = true; 
	      	  break; 
	      	  // Back is consumed only while the popup is showing; otherwise false lets it
	      	  // propagate.
	      	  case KeyEvent.KEYCODE_BACK: 
	      	  if (isShowing()) 
	      	  { 
	          dismiss(); 
	          bReturn = true; 
	                       } 
	      	  break; 
	      	  default: 
	          break; 
	                       } 
	                  return bReturn; 
		                 } 
	                }); 
		//确定监听
		exitView = contentView.findViewById(R.id.menu_exit);
		deleteAllView = contentView.findViewById(R.id.menu_delete_all);
		feedbackView = contentView.findViewById(R.id.menu_feedback);
		exitView.setOnClickListener(new ExitListener());
		deleteAllView.setOnClickListener(new DeleteAllListener());
		feedbackView.setOnClickListener(new FeedBackListener());
		
		//设置窗体
		this.setContentView(contentView);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation); 
		setOutsideTouchable(true);
		
		//设置关闭按钮
		ImageView exitIconImageView=(ImageView)exitView.findViewById(R.id.menu_item_icon);
		TextView exitNameTextView=(TextView)exitView.findViewById(R.id.menu_item_text);
		// Icons and labels are read through the application-wide context rather than mContext.
		exitIconImageView.setImageDrawable(CoreApplication.mContext.getResources().getDrawable(R.drawable.menu_exit));
		exitNameTextView.setText(CoreApplication.mContext.getString(R.string.anno_menu_quit));
		///设置意见反馈按钮
		ImageView feedbackImageView=(ImageView)feedbackView.findViewById(R.id.menu_item_icon);
		TextView feedbackTextView=(TextView)feedbackView.findViewById(R.id.menu_item_text);
		feedbackImageView.setImageDrawable(CoreApplication.mContext.getResources().getDrawable(R.drawable.menu_feedback));
		feedbackTextView.setText(CoreApplication.mContext.getString(R.string.open_file_dlg_menu_item_Feedback));
		///设置全部删除按钮
		ImageView deleteIconImageView=(ImageView)deleteAllView.findViewById(R.id.menu_item_icon);
		TextView deleteNameTextView=(TextView)deleteAllView.findViewById(R.id.menu_item_text);
		deleteIconImageView.setImageDrawable(CoreApplication.mContext.getResources().getDrawable(R.drawable.menu_delete_all));
		deleteNameTextView.setText(CoreApplication.mContext.getString(R.string.download_menu_delete_all));

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 *关闭监听
	 */
	public class ExitListener  implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
	
	
	
	/**
	 * 删除数据库
	 */
	private class DelTask extends GenericTask {
		/**
		 * Runs off the UI thread. Each task from getDownLoads is deleted by id, then its
		 * res_save_path file is removed if it exists; the result of the file delete is ignored and
		 * the task always returns OK.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			DDownLoadTaskManager downLoadManager=new DDownLoadTaskManager();
			List<DDownLoadTask> tasks=downLoadManager.getDownLoads();
			for (DDownLoadTask dDownLoadTask : tasks) {
				downLoadManager.delete(dDownLoadTask.id);
				//删除源文件
				File tempFile=new File(dDownLoadTask.res_save_path);
				if(tempFile.exists())
					tempFile.delete();
			}
			return TaskResult.OK;
		}
	}
	
	/**
	 *删除监听
	 */
	public class DeleteAllListener implements View.OnClickListener{

		/**
		 * The service intent goes out before DelTask starts, so the service is told while the
		 * database rows still exist; the listener is attached before execute().
		 */
		@Override
		public void onClick(View v) {
			//通知下载服务删除全部任务
			Intent downloadIntent =
					new Intent("com.mirotro.framework.file.download.IDownLoadService");
			downloadIntent.putExtra("type",11);
			mContext.startService(downloadIntent);
			//删除数据库和所有源文件
			DelTask delTask = new DelTask();
			delTask.setListener(DelTaskListener);
			delTask.execute();
			
		}
		
	}

	/**
	 * 删除任务监听
	 */
	private TaskListener DelTaskListener = new TaskAdapter() {
		
		// Before the background work, shows the activity's progress dialog and closes this menu;
		// mContext is cast to DownLoadActivity here and in onPostExecute.
		@Override
		public void onPreExecute(GenericTask aTask) {
			super.onPreExecute(aTask);
			((DownLoadActivity) mContext).progressDialog.show();
			DownLoadTaskMenu.this.dismiss();
		}
		
		// After the work, the activity's list is refreshed through updateDelAll, and only then is
		// the progress dialog dismissed.
		@Override
		public void onPostExecute(GenericTask aTask, TaskResult aResult) {
			super.onPostExecute(aTask, aResult);
			((DownLoadActivity) mContext).updateDelAll();
			((DownLoadActivity) mContext).progressDialog.dismiss();
		}

		@Override
		public String getName() {
			return "DelTaskListener";
		}
		
	};
	/**
	 * 意见反馈
	 */
	public class FeedBackListener implements View.OnClickListener{
		/**
		 * Opens the feedback SDK screen with mContext; unlike close, this does not dismiss the
		 * menu.
		 */
		@Override
		public void onClick(View v) {
			///嵌入对话框模式
			UMFeedbackService.openUmengFeedbackSDK(mContext);
		}
	}
}
