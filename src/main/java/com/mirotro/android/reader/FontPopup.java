/*
 * Reader popup for changing the font size and family. createControlPanel builds the window once,
 * wires two buttons that step the base style's size by 2 and repaint, and starts FontTask to load
 * font plugins from the local store. When that task finishes, showData appends a built-in system
 * entry, fills a MergeAdapter and adds a footer that opens FontActivity if a network is up.
 * Tapping an entry moves the in-use mark (down_status 2) to it, stores the choice, sets the font
 * family and repaints.
 */
package com.mirotro.android.reader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DPluginManager;
import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.adapter.PopFontAdapter;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.zlibrary.text.view.style.ZLTextBaseStyle;
import com.mirotro.zlibrary.text.view.style.ZLTextStyleCollection;
import com.mirotro.zlibrary.ui.android.view.AndroidFontUtil;
import com.alreren.mayi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontPopup extends PopupPanel implements AdapterView.OnItemClickListener{

	final static String ID = "FontPopup";
	private  MergeAdapter adapter;
	private  ListView fontListView;
	private  List<DPlugin> fonts;
	private  View moreView;
	private  ReaderActivity readerActivity;

	FontPopup(FBReaderApp fbReader) {
		super(fbReader);

	}

	/**
	 * Shows the popup through Application only while its window is hidden.
	 */
	public void runFont(){
		if(myWindow.getVisibility() == View.GONE){
			Application.showPopup(FontPopup.ID);
		}
	}

	public String getId() {
		return FontPopup.ID;
	}

	@Override
	protected void show_() {
		super.show_();
	}

	@Override
	protected void update() {

	}

	/**
	 * Clears cached text first so the page is laid out again with the new size or family before
	 * repainting.
	 */
	private void repaint() {
		getReader().clearTextCaches();
		getReader().getViewWidget().repaint();
	}

	@Override
	public void createControlPanel(final ReaderActivity activity, RelativeLayout root,
			PopupWindow.Location location) {
		// The window and its task are built only on the first call; later calls reuse them.
		if (myWindow == null) {
			readerActivity = activity;
			myWindow = new PopupWindow(activity, root, location, true);

			final View layout = activity.getLayoutInflater().inflate(R.layout.dlg_pop_font, myWindow, false);

			final Button zoomin = (Button)layout.findViewById(R.id.zoominButton);
			final Button zoomout = (Button)layout.findViewById(R.id.zoomoutButton);
			final TextView infoTextView = (TextView)layout.findViewById(R.id.zoominfotext);

			adapter = new MergeAdapter();
			fontListView = (ListView)layout.findViewById(R.id.font_list);
			fontListView.setOnItemClickListener(this);

			final ZLTextBaseStyle baseStyle = ZLTextStyleCollection.Instance().getBaseStyle();
			infoTextView.setText(String.valueOf(baseStyle.FontSizeOption.getValue()));

			final View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					// zoomin lowers the size by 2 when it is above 2, and zoomout raises it by 2
					// when it is below 100, e.g. 16 becomes 14 or 18.
					int size = baseStyle.getFontSize();
					if(v == zoomin){
						if(size > 2)
							baseStyle.FontSizeOption.setValue(size-2);
					}else if(v == zoomout){
						if(size < 100)
							baseStyle.FontSizeOption.setValue(size+2);
					}

					infoTextView.setText(String.valueOf(baseStyle.FontSizeOption.getValue()));
					FontPopup.this.repaint();
				}
			};

			zoomin.setOnClickListener(listener);
			zoomout.setOnClickListener(listener);		
			myWindow.addView(layout);		
			// Started after the layout is added; the task sets fonts, and showData reads it
			// through the listener.
			FontTask task = new FontTask();
			task.setListener(fontTaskListener);
			task.execute();
		}
	}

	private void showData() {

		ArrayList<String> dfonts = new ArrayList<String>();

		AndroidFontUtil.fillFamiliesList(dfonts, true);
		// Built-in entry with id 0 and family Droid Mono, added after the stored fonts;
		// onItemClick applies it without a file check.
		DPlugin system = new DPlugin();
		system.id = 0;
		system.name = CoreApplication.mContext.getString(R.string.font_system_font);
		system.info = "Droid Mono";
		system.down_status = 1;
		fonts.add(system);

		PopFontAdapter fontAdapter = new PopFontAdapter(fonts);
		adapter.addAdapter(fontAdapter);

		moreView = LayoutInflater.from(CoreApplication.mContext).inflate(R.layout.dlg_pop_font_list_more, null);
		moreView.setOnClickListener(new MoreClickListener());
		// The footer is added before setAdapter, which older ListView versions require; its row
		// position is past the fonts list, so onItemClick tells it apart by view.
		fontListView.addFooterView(moreView);
		fontListView.setAdapter(adapter);	


	}

	public void ShowNetWorkError(){
		final CustomToast netErrorToast = new CustomToast(CoreApplication.mContext);
		netErrorToast.setText(readerActivity.getString(R.string.sofeware_page_notfound_net));
		netErrorToast.setDuration(500);
		netErrorToast.show();
	}

	/**
	 * True whenever an active network is connected, roaming or not; false when there is none.
	 */
	public boolean getNetWork(){
		ConnectivityManager connectivityManager = (ConnectivityManager) readerActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo .isConnected()) {
			return false;
		} else {
			// 判断是否漫游
			if (activeNetInfo.isRoaming()) {
				return true;
			} else {
				return true;
			}
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Footer taps are handled by MoreClickListener; other positions index fonts, since
		// PopFontAdapter is the only section in the merge adapter.
		if(arg1 != moreView){
			DPlugin dFont = fonts.get(arg2);
			// A downloaded font whose file is gone is not applied, so the mark stays where it was.
			if(!dFont.info.equals("Droid Mono") && !new File(dFont.down_path).exists()){
				return;
			}
			// Demotes the previous choice so only the tapped entry stays at 2.
			for(DPlugin font : fonts){
				if(font.down_status == 2){
					font.down_status = 1;
				}
			}	
			dFont.down_status = 2;
			final ZLTextBaseStyle baseStyle = ZLTextStyleCollection.Instance().getBaseStyle();
			// The system entry has no file, so it is stored and applied straight away.
			if(dFont.info.equals("Droid Mono")){
				DPluginManager dm = new DPluginManager();
				dm.updateFontsUsing(String.valueOf(dFont.id));
				baseStyle.FontFamilyOption.setValue(dFont.info);
				adapter.notifyDataSetChanged();				
				repaint();
			}else{
				// A downloaded font is applied only if its file still exists.
				if(new File(dFont.down_path).exists()){
					DPluginManager dm = new DPluginManager();
					dm.updateFontsUsing(String.valueOf(dFont.id));
					baseStyle.FontFamilyOption.setValue(dFont.info);
					adapter.notifyDataSetChanged();				
					repaint();
				}
			}
		}
	}

	private TaskListener fontTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(final GenericTask task) {
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(final GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// showData runs whatever the result, since FontTask always reports OK.
			showData();

		}

		@Override
		public String getName() {
			return "fontTaskListener";
		}
	};

	private class FontTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			DPluginManager manager = new DPluginManager();
			// Replaces fonts with the plugins the local store returns for arguments 1 and 1;
			// showData then appends to that list.
			fonts = manager.getPluginsByType(1,1);

			return TaskResult.OK;
		}
	}

	class MoreClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Without a connected network only the error toast is shown; otherwise FontActivity
			// opens with the full font list.
			if(!getNetWork()){		   
				ShowNetWorkError();


			}else{
				Intent intent = new Intent(readerActivity,FontActivity.class);
				readerActivity.startActivity(intent);

			}

		}
	}
}
