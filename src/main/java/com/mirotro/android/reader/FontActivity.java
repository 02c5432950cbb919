/*
 * Lists font plugins and lets the user pick the one the reader uses. onCreate starts FontTask,
 * which reads the stored type 1 plugins. When none are stored it fetches the list from the
 * network; otherwise it starts CheckFontTask to refresh them. FontTaskListener then calls SetView,
 * which fills the list and registers a FontReceiver for this activity's broadcast action. In
 * down_status, 2 marks the font in use and 1 a usable one.
 */
package com.mirotro.android.reader;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.admogo.AdMogoManager;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DPluginManager;
import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.file.font.download.FontReceiver;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NFontManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.adapter.FontAdapter;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.ProgressDialog;
import com.mirotro.zlibrary.text.view.style.ZLTextBaseStyle;
import com.mirotro.zlibrary.text.view.style.ZLTextStyleCollection;
import com.alreren.mayi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView fontListView;
	private List<DPlugin> dFonts = new ArrayList<DPlugin>();

	public ProgressDialog progressDialog;
	public FontAdapter adapter;
	private FontReceiver receiver;
	private CheckFontTask checkFontTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_font);

		fontListView = (ListView) findViewById(R.id.font_list_view);
		fontListView.setOnItemClickListener(this);

		Button back = (Button) findViewById(R.id.meun_down_back);
		Button exit = (Button) findViewById(R.id.meun_font_exit);
		back.setOnClickListener(new ExitListener());
		exit.setOnClickListener(new ExitListener());


		this.progressDialog = new ProgressDialog(this);

		// Created before FontTask runs, because FontTask's body starts this task when local fonts
		// already exist.
		this.checkFontTask = new CheckFontTask();
		FontTask fontTask = new FontTask();
		fontTask.setListener(FontTaskListener);
		fontTask.execute();


	}
	public void exit() {
		this.finish();
	}

	private void SetView(){

        // With no fonts loaded the list gets no adapter, but the receiver is still registered.
        if (dFonts.size()>0){
    		adapter = new FontAdapter(dFonts, this);
    		fontListView.setAdapter(adapter);	
        }
		
        receiver = new FontReceiver(fontListView,this,this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirotro.android.reader.FontActivity");

		registerReceiver(receiver, filter);		
	
	}

	@Override
	protected void onDestroy() {

		// Pairs with the registerReceiver call in SetView, which has not run if the activity is
		// left before the list has loaded.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		AdMogoManager.clear();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position indexes dFonts directly, since the adapter is built from that same list.
		DPlugin dFont = dFonts.get(arg2);


		// An entry with no family name, or with no file at down_path, cannot be applied, so the
		// tap does nothing.
		if(dFont.info == null || !new File(dFont.down_path).exists()){
			return;
		}
		
		ZLTextBaseStyle baseStyle = ZLTextStyleCollection.Instance().getBaseStyle();

		// Sets the reader's font family to the entry's info; updateFontsUsing below stores the
		// chosen id as a string.
		baseStyle.FontFamilyOption.setValue(dFont.info);
		DPluginManager dm = new DPluginManager();

		// Demotes the previous choice so only the tapped entry ends up at 2.
		for (DPlugin font :dFonts){
			if(font.down_status == 2){
				font.down_status = 1;
			}
		}

		dFont.down_status = 2;
		dm.updateFontsUsing(String.valueOf(dFont.id));

		adapter.notifyDataSetChanged();				

	}
	
    
    /**
     * Marks the font with this id as usable (status 1), with the family and path the download
     * stored, and refreshes the list.
     */
    public void updateComplete(long id){
		for (DPlugin font : dFonts){
			if(font.id == id){
				font.down_status = 1;
				// Reloads the stored record, because the download writes the family name and file
				// path there and not into this list.
				DPlugin stored = new DPluginManager().findById(id);
				font.info = stored.info;
				font.down_path = stored.down_path;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Moves the in-use mark to the entry with this id without touching the base style or the
	 * store; an id not in the list leaves no entry at 2.
	 */
	public void updateStatus(long id){
		for (DPlugin font : dFonts){
			if(font.down_status== 2){
				font.down_status = 1;
			}
			if(font.id == id){
				font.down_status = 2;
			}
		}
		adapter.notifyDataSetChanged();
	}


	class ExitListener implements View.OnClickListener {

		public void onClick(View v) {
			exit();
		}
	}

	private TaskListener FontTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(final GenericTask task) {
			super.onPreExecute(task);
			progressDialog.show();
		}

		@Override
		public void onPostExecute(final GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			progressDialog.dismiss();
			if (result != TaskResult.OK) {
				CustomToast toast = new CustomToast(CoreApplication.mContext);
				toast.setText(getString(R.string.sofeware_page_notfound_net));
				toast.setDuration(500);
				toast.show();
			}
			// SetView runs even after a failed load, so the receiver is registered even when only
			// the error toast was shown.
			SetView();
		}

		@Override
		public String getName() {
			return "FontTaskListener";
		}
	};

	private class FontTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			DPluginManager dpluginManager = new DPluginManager();

			// Reads local plugins of type 1; the network is asked only when none are stored.
			dFonts = dpluginManager.getPluginsByType(1);
			if(dFonts.size()==0){
				NFontManager fdm = new NFontManager();
				try {
					dFonts =fdm.getFonts();
				} catch (HttpException e) {
					e.printStackTrace();
					// On failure dFonts stays the empty local list, and the listener shows the
					// network toast.
					return TaskResult.IO_ERROR;
				}
			}else{		
				// Local fonts are shown at once; CheckFontTask calls updateFonts, and its outcome
				// never reaches dFonts here.
				checkFontTask.execute();		
			}
			return TaskResult.OK;
		}
	}
	
	/**
	 * Reports OK even when updateFonts throws and has no listener, so failures only reach the
	 * stack trace.
	 */
	private class CheckFontTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			NFontManager fdm = new NFontManager();
			try {
				fdm.updateFonts();
			} catch (HttpException e) {

				e.printStackTrace();
			}	
			return TaskResult.OK;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
