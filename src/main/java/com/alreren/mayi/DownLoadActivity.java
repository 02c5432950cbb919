/*
 * Shows the stored download tasks in a list and lets the user control each one. On create and on
 * every resume, updateData runs DownLoadTask. Its background step loads all tasks through
 * DDownLoadTaskManager into the shared tasks field. Its listener then hides the progress dialog,
 * binds a new DownLoadTaskAdapter over that list and registers a fresh DownLoadReceiver tied to
 * the list view. A tap sends a command intent to the download service, chosen by the task's
 * res_status, and updates the row; a long press opens a small menu instead.
 */
package com.alreren.mayi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.admogo.AdMogoManager;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.file.download.DownLoadReceiver;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.adapter.DownLoadTaskAdapter;
import com.mirotro.framework.ui.adapter.DownLoadTaskViewHolder;
import com.mirotro.framework.ui.adapter.PopMenuAdapter;
import com.mirotro.framework.ui.controls.DownLoadTaskMenu;
import com.mirotro.framework.ui.controls.DownPopMenuDialog;
import com.mirotro.framework.ui.controls.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private Button			shelfButton;
	private Button			backButton;
	private ListView		downLoadListView;
	/**
	 * Shown while DownLoadTask loads and dismissed when it finishes.
	 */
	public  ProgressDialog	progressDialog;
	/**
	 * Written on the background thread by DownLoadTask and read on the UI thread in onPostExecute;
	 * null until the first load finishes.
	 */
	private List<DDownLoadTask> tasks;
	/**
	 * Null until the first load completes; kept so the previous receiver can be unregistered
	 * before a new one is registered, and again in onDestroy.
	 */
	private DownLoadReceiver receiver;
	public DownLoadTaskAdapter taskAdapter;
	private DownLoadTaskMenu downLoadMenu;

	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onError(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_task);
		shelfButton = (Button) findViewById(R.id.meun_down_shelf);
		backButton  = (Button) findViewById(R.id.meun_down_back);
		downLoadListView = (ListView) findViewById(R.id.down_list_view);
		downLoadListView.setOnItemClickListener(this);
		downLoadListView.setOnItemLongClickListener(this);
		
		progressDialog = new ProgressDialog(this);
		
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        // Inflated with no parent because it becomes the content of the popup menu, not part of
        // this layout.
        View mMenuView = mLayoutInflater.inflate(R.layout.ctrl_down_menu, null);
        downLoadMenu = new DownLoadTaskMenu(this, mMenuView);
        
        downLoadMenu.setAnimationStyle(R.style.PopupAnimation);
		
		backButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();	
			}
		});
		
		// Closes this screen before opening the shelf, so the shelf replaces it rather than
		// stacking on top.
		shelfButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(DownLoadActivity.this, ShelfActivity.class);
				startActivity(intent);	
			}
		});
		
		// onResume also calls updateData right after this, so a fresh start runs two loads; the
		// receiver check in onPostExecute keeps that to one registration.
		updateData();
	}
	
	/**
	 * Starts a new asynchronous load each time; results reach the list only through
	 * DownLoadTaskListener.
	 */
	public void updateData(){

		DownLoadTask downLoadTask = new DownLoadTask();
		downLoadTask.setListener(DownLoadTaskListener);
		downLoadTask.execute();
	}
	
	/**
	 * Empties the shared list in place and rebinds an adapter over it, so the view shows no rows;
	 * the stored tasks are not touched here.
	 */
	public void updateDelAll(){
		tasks.clear();
		taskAdapter = new DownLoadTaskAdapter(DownLoadActivity.this, tasks);
		downLoadListView.setAdapter(taskAdapter);
	}
	
	/**
	 * The single placeholder item lets the menu key reach onMenuOpened.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returning false keeps the system menu closed, so the key only toggles the popup: the first
	 * press shows it at the bottom of down_root_layout and the next press dismisses it.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (downLoadMenu.isShowing()) {
			downLoadMenu.dismiss();
		} else {
			downLoadMenu.showAtLocation((View) findViewById(R.id.down_root_layout),
					Gravity.BOTTOM, 0, 0);
			// Focus and outside-touch settings are applied after showing, so update() is needed
			// for the visible popup to take them.
			downLoadMenu.setFocusable(true);
			downLoadMenu.setOutsideTouchable(true);
			downLoadMenu.update();
		}
		return false;
	}
	
	/**
	 * Reloads the tasks and gives the list an adapter over the new list.
	 */
	public void freshTasks(){
		// Unlike updateData, this queries on the calling thread, with no progress dialog and no
		// change to the receiver.
		DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
		tasks = taskManager.getDownLoads();
		taskAdapter = new DownLoadTaskAdapter(DownLoadActivity.this, tasks);
		downLoadListView.setAdapter(taskAdapter);
	}

	private TaskListener DownLoadTaskListener = new TaskAdapter() {
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			progressDialog.show();
		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			progressDialog.dismiss();
			// A new adapter is built on every load so the list shows the list object the
			// background step just assigned to tasks.
			taskAdapter = new DownLoadTaskAdapter(DownLoadActivity.this, tasks);
			downLoadListView.setAdapter(taskAdapter);
			
			// Only one receiver stays registered across repeated refreshes
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			receiver = new DownLoadReceiver(downLoadListView);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.alreren.mayi.DownLoadActivity");
			registerReceiver(receiver,filter);
		}

		public String getName() {
			return "DownLoadTaskListener";
		}
	};

	private class DownLoadTask extends GenericTask {
		/**
		 * Replaces tasks from the worker thread and reports OK whatever the manager returned.
		 */
		protected TaskResult _doInBackground(TaskParams... params) {
			DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
			tasks = taskManager.getDownLoads();
			return TaskResult.OK;
		}
	}

	/**
	 * The row's tag holds the task id as text; the task is read again from the manager so the
	 * switch sees its stored status, not the row's copy.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
			long taskid = Long.parseLong(view.getTag().toString());
			DDownLoadTask task = taskManager.findById(taskid);
			if (task != null && taskid >= 1) {
				// Every branch sends this intent with a "type" and a "taskid" extra.
				Intent downloadIntent = new Intent("com.mirotro.framework.file.download.IDownLoadService");
				DownLoadTaskViewHolder mViewHolder = new DownLoadTaskViewHolder(view);
				switch (task.res_status) {
				// Status 0 sends type 3 and marks the row 1 at once, without waiting for the
				// service; status 1 below does the reverse with type 5, so taps flip a row between
				// 0 and 1.
				case 0:
					downloadIntent.putExtra("type", 3);
					downloadIntent.putExtra("taskid", taskid);
					startService(downloadIntent);
					
					mViewHolder.setStatus(1);
					break;
				case 1:
					downloadIntent.putExtra("type", 5);
					downloadIntent.putExtra("taskid", taskid);
					startService(downloadIntent);
					
					mViewHolder.setStatus(0);
					break;
				// Status 2 sends type 4, then re-reads the task and checks its saved file. A file
				// over 1024 bytes sends type 5 and marks the row 0. A missing file, an empty path
				// or, for example, a 500-byte file instead deletes the task and opens the book's
				// detail screen.
				case 2: {							
					downloadIntent.putExtra("type", 4);
					downloadIntent.putExtra("taskid", taskid);
					startService(downloadIntent);
					
					DDownLoadTaskManager tempTaskManager = new DDownLoadTaskManager();
					DDownLoadTask tempTask = tempTaskManager.findById(taskid);					
					if (tempTask.res_save_path.length()>0) {
						File tempFile = new File(tempTask.res_save_path);
						if (tempFile.exists() && tempFile.length()>1024) {
							//没出错，就更新回来
							downloadIntent.putExtra("type", 5);
							downloadIntent.putExtra("taskid", taskid);
							startService(downloadIntent);
							
							mViewHolder.setStatus(0);
							// Leaves the switch, skipping the delete path below.
							break;
						}
					}
					downloadIntent.putExtra("type", 4);
					downloadIntent.putExtra("taskid", taskid);
					startService(downloadIntent);
					
					// Only bookid is set on the DBook passed as the "book" extra.
					DBook dBook = new DBook();
					dBook.bookid = tempTask.res_bookid;
					Intent detailIntent = new Intent(this, BookDetailActivity.class);
					detailIntent.putExtra("book", dBook);
					
					DDownLoadTaskManager dTaskManager = new DDownLoadTaskManager();
					// The stored record and its row are removed before the detail screen opens.
					dTaskManager.delete(tempTask.id);
					taskAdapter.removeItem(tempTask.id);				
					
					startActivity(detailIntent);				
				}
					break;
				}
			}
		}catch (Exception e) {
			// Exceptions such as an unparsable tag are only printed, so a failed tap leaves the
			// list as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads on every return so status changes made while away show up.
		updateData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Cleared here along with the receiver, before the activity is destroyed.
        AdMogoManager.clear();
        super.onDestroy();
    }
    
    /**
     * The menu offers stop when res_status is 0 and continue otherwise, plus cancel. Returning
     * true keeps the normal click from also firing after a long press.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
    	try {
			DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
			long taskid = Long.parseLong(view.getTag().toString());
			DDownLoadTask task = taskManager.findById(taskid);
			if (task != null && taskid >= 1) {				
				List<String> menus = new ArrayList<String>();
				
				if (task.res_status == 0) {
					menus.add(getResources().getString(R.string.down_menu_stop));
				} else {
					menus.add(getResources().getString(R.string.down_menu_continue));
				}	
				
				menus.add(getResources().getString(R.string.down_menu_cancel));
				PopMenuAdapter popMenuAdapter = new PopMenuAdapter(this, menus);
				// The dialog receives the task, its row view and the current adapter.
				DownPopMenuDialog menuDialog = new DownPopMenuDialog(this, task, view, taskAdapter);
				menuDialog.setAdapter(popMenuAdapter);
				menuDialog.show();
			}
		}catch (Exception e) {
		}
		// True is returned even when the lookup fails or throws.
		return true;
	}
    
    /**
     * Removes only the adapter row with this id; the stored record is left as it is.
     */
    public void deleteTask(long taskid){
    	taskAdapter.removeItem(taskid);
    }
}
