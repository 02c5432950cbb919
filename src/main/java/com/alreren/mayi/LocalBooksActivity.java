/*
 * Lets the user browse folders for .txt books or scan a whole tree for .txt and .epub files, then
 * adds a chosen file to the shelf and opens it in the reader. Browsing starts at external storage
 * when mounted, else the app's files folder; that start folder, filePath, is the limit the up row
 * and back key will not climb past. setFilePath fills files and rebinds the list, while ScanTask
 * fills scanFiles in the background through GetFiles. isScan decides which list a tap reads from
 * and whether up, back and the scan button return to browsing.
 */
package com.alreren.mayi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirotro.android.reader.ReaderActivity;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.file.model.LocalFile;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.adapter.LocalFileAdapter;
import com.mirotro.framework.ui.controls.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalBooksActivity extends Activity implements AdapterView.OnItemClickListener {
	private Button marketButton;
	private Button backButton;
	private Button searchButton;

	private ListView fileListView;
	private ViewGroup returnView;
	private TextView pathTextView;
	private ProgressDialog pDialog;

	private LocalFileAdapter filesAdapter;

	/**
	 * The folder now shown; finish and the up row compare its path with filePath.
	 */
	private File file;
	private List<LocalFile> files = new ArrayList<LocalFile>();
	
	private String filePath;
	// 1 while the list shows scan results, 0 while browsing folders
	private int isScan = 0;
	
	/**
	 * Filled from the background thread by GetFiles and bound to the list only after the scan
	 * ends.
	 */
	private List<LocalFile> scanFiles = new ArrayList<LocalFile>();
	private String chosePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onError(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_books);
		marketButton = (Button) findViewById(R.id.meun_local_market);
		backButton = (Button) findViewById(R.id.meun_local_back);
		
		searchButton = (Button) findViewById(R.id.scan_all);

		pDialog = new ProgressDialog(this);

		pathTextView = (TextView) findViewById(R.id.file_path);
		fileListView = (ListView) findViewById(R.id.file_list_view);
		fileListView.setOnItemClickListener(this);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		returnView = (ViewGroup) layoutInflater.inflate(
				R.layout.ctrl_local_file_up, null);
		// Header row "up": it leaves scan mode first. Otherwise it climbs one level, but never
		// above the folder browsing started in.
		returnView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(isScan == 1){
					isScan = 0;	
					setFilePath(filePath);
					
				}else if (!file.getPath().equals(filePath)) {
					setFilePath(file.getParent());
				}
			}
		});

		// The header takes list position 0, so onItemClick shifts every item position down by one.
		fileListView.addHeaderView(returnView);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		marketButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calls the base finish directly, so this button closes the screen even from a
				// subfolder, where the overridden finish would only go up a level.
				LocalBooksActivity.super.finish();
				Intent intent = new Intent(LocalBooksActivity.this,
						MarketActivity.class);
				startActivity(intent);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In scan mode this returns to browsing at the start folder, not the folder last
				// viewed; otherwise it starts a new scan of the start folder.
				if(isScan == 1){
					isScan = 0;	
					searchButton.setText(CoreApplication.mContext.getText(R.string.scan_file_all));
					setFilePath(filePath);
				}else{
					ScanTask scanTask = new ScanTask();
					scanTask.setListener(ScanTaskListener);
					scanTask.execute();
				}
			}
		});

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        filePath= Environment.getExternalStorageDirectory().getPath();
		} else {
			filePath = getFilesDir().getPath();
		}
		setFilePath(filePath);
	}

	/**
	 * Only a path that has a parent and is a directory is listed; otherwise the list view is not
	 * rebound.
	 */
	public void setFilePath(String path) {
		if (files != null) {
			files.clear();
		}

		file = new File(path);
		if (file.getParent() != null) {
			fileListView.removeAllViewsInLayout();
			
			if (file.isDirectory()) {
				File[] children = null;
				pathTextView.setText(file.getPath());

				// An unreadable folder gives a null list and so an empty adapter. Folders are kept
				// as type 0 and .txt files as type 1, in listFiles order, which is not sorted;
				// other files are dropped. The lower-cased test means "A.TXT" also matches.
				if (file.list() != null) {
					children = file.listFiles();
					for (File f : children) {
						LocalFile localFile = new LocalFile();
						localFile.fileName = f.getName();
						localFile.filePath = f.getPath();

						if (f.isDirectory()) {
							localFile.fileType = 0;
							files.add(localFile);
						} else {
							if (f.getName().toLowerCase().endsWith(".txt")) {
								localFile.fileType = 1;
								files.add(localFile);
							}
						}
					}
				}

				filesAdapter = new LocalFileAdapter(this, files);
				fileListView.setAdapter(filesAdapter);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Row n maps to index n-1, e.g. position 3 reads files.get(2); position 0 is the header and is
	 * ignored here.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(isScan == 0){
			if(position>0 && position<=filesAdapter.getCount()){
				LocalFile localFile = files.get(position-1);
				File tempFile = new File(localFile.filePath);
				// A folder is opened in place; a file becomes a shelf record with GBK encoding,
				// its length, 0% progress, start point 0, type 1 and the current time, then its
				// row is checked and the reader opens at BookPath.
				if(tempFile.isDirectory()){
					setFilePath(localFile.filePath);
				}else{
					DShelfManager dShelfManager = new DShelfManager();
					DShelf dShelf = new DShelf();
			        File file = new File(localFile.filePath);       
			               
			        dShelf.encoding = "GBK";
			        dShelf.length = file.length();
			        dShelf.name = localFile.fileName;
			        dShelf.path = localFile.filePath;
			        dShelf.percent = "0%";
			        dShelf.startpoint = 0;
			        dShelf.type = 1;
			        dShelf.readtime = System.currentTimeMillis();
			        
			        dShelfManager.add(dShelf);
			        
			        CheckBox isAdd = (CheckBox)view.findViewById(R.id.is_add);
			        isAdd.setChecked(true);
			        
			        Intent intent = new Intent(LocalBooksActivity.this,ReaderActivity.class);
			        intent.putExtra("BookPath", dShelf.path);
					startActivity(intent);
				}
			}
		}else{
			
			// Scan results get the same shelf record, read from scanFiles; .epub files too are
			// recorded with GBK encoding and type 1.
			if(position>0 && position<=filesAdapter.getCount()){
				LocalFile localFile = scanFiles.get(position-1);
				
				DShelfManager dShelfManager = new DShelfManager();
				DShelf dShelf = new DShelf();
		        File file = new File(localFile.filePath);       
		               
		        dShelf.encoding = "GBK";
		        dShelf.length = file.length();
		        dShelf.name = localFile.fileName;
		        dShelf.path = localFile.filePath;
		        dShelf.percent = "0%";
		        dShelf.startpoint = 0;
		        dShelf.type = 1;
		        dShelf.readtime = System.currentTimeMillis();
		        
		        dShelfManager.add(dShelf);
		        
		        CheckBox isAdd = (CheckBox)view.findViewById(R.id.is_add);
		        isAdd.setChecked(true);
		        
		        Intent intent = new Intent(LocalBooksActivity.this,ReaderActivity.class);
		        intent.putExtra("BookPath", dShelf.path);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Handles the back button and back key. While browsing below the start folder it moves up one
	 * level, e.g. from /sdcard/books to /sdcard when filePath is /sdcard. At the start folder or
	 * in scan mode the activity closes.
	 */
	public void finish(){
		if(!file.getPath().equals(filePath) && isScan != 1){
			searchButton.setText(CoreApplication.mContext.getString(R.string.scan_file_all));
			setFilePath(file.getParent());	
		}else{
			super.finish();	
		}
	}
	
	private TaskListener ScanTaskListener = new TaskAdapter() {

		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			pDialog.show();
			// Set before the work starts; the path label shows the scan root, not the folder being
			// browsed.
			isScan = 1;
			pathTextView.setText(filePath);
		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			pDialog.dismiss();
			isScan = 1;
			searchButton.setText(CoreApplication.mContext.getString(R.string.scan_file_model));
			
			// Binds the same scanFiles list that ScanTask just filled.
			filesAdapter = new LocalFileAdapter(LocalBooksActivity.this, scanFiles);
			fileListView.setAdapter(filesAdapter);
		}
		
		public void onCancelled(GenericTask task) {
			// Restores the scan button's label when the scan is cancelled.
			searchButton.setText(CoreApplication.mContext.getText(R.string.scan_file_all));
		}
		
		public String getName() {
			return "ScanTaskListener";
		}
	};
	
	private class ScanTask extends GenericTask {
		protected TaskResult _doInBackground(TaskParams... params) {
			
			// Cleared first so repeated scans do not add duplicate entries.
			if (scanFiles != null) {
				scanFiles.clear();
			}
			GetFiles(new File(filePath));
			return TaskResult.OK;
		}
	}

	// Recursively collects .txt and .epub files into scanFiles
	public void GetFiles(File subFilePath){
		// listFiles gives null for unreadable entries, which are skipped. Subfolder contents are
		// inserted where each folder is met, and every match gets type 1 whatever its extension.
		File[] localfiles = subFilePath.listFiles();

	    if (localfiles != null)	
	    {
	        for (int i = 0; i<localfiles .length; i++)
	        {

	        	if(localfiles[i].isDirectory()){
	        		GetFiles(localfiles[i]);
	        	}else{
	        		File tempFile = localfiles[i];
	        		
	        		if(localfiles[i].getName().toLowerCase().endsWith(".txt") || localfiles[i].getName().toLowerCase().endsWith(".epub")){
		        		LocalFile localFile = new LocalFile();
		        		localFile.fileName = tempFile.getName();
		        		localFile.filePath = tempFile.getPath();
		        		localFile.fileType = 1;
		        		scanFiles.add(localFile);     		
		        	}
	        	}
	        }
	    }
	}

}
