/*
 * Binds one font row (preview image, size, name, progress bar, percent text and action button) to
 * a DPlugin, and turns button clicks into either a download request sent to a service or a switch
 * of the reader's base font family. The constructor must get a non-null row view for setData and
 * bindTask to touch any widget. setActivity must be called before useThisFont or updateComplete,
 * because both call into the FontActivity. Status values 0, 1 and 2 pick the button label; a click
 * on 0 starts a download, and a click on 1 applies the font.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotro.android.reader.FontActivity;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DPluginManager;
import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.file.font.download.FontTask;
import com.mirotro.framework.file.image.ImageFileManager;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.zlibrary.text.view.style.ZLTextBaseStyle;
import com.mirotro.zlibrary.text.view.style.ZLTextStyleCollection;
import com.alreren.mayi.R;

import java.io.File;

public class FontAdapterViewHolder implements View.OnClickListener {
	private ImageView fontImageView;
	private TextView sizeTextView;
	public Button button;
	public TextView nameTextView;
	private TextView percentTextView;
	private Context mContext;
	private DPlugin dPlugin;
	private FontActivity fontActivity;

	/**
	 * True only when the constructor received a non-null view. setData and bindTask check it, but
	 * setStatus and updateProgress do not.
	 */
	private boolean hasInited = false;
	private ProgressBar progressBar;

	public FontAdapterViewHolder(View view, Context context) {
		this.mContext = context;
		if (view != null) {
			fontImageView = (ImageView) view.findViewById(R.id.font_img);
			sizeTextView = (TextView) view.findViewById(R.id.font_size);
			button = (Button) view.findViewById(R.id.install_button);
			button.setOnClickListener(this);
			nameTextView = (TextView) view.findViewById(R.id.font_name);

			percentTextView = (TextView) view.findViewById(R.id.progress_txt);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);

			hasInited = true;
		}
	}
	
	public void setActivity(FontActivity fontActivity){
		this.fontActivity = fontActivity;
	}
	
	/**
	 * The plugin is stored even when the widgets are missing, so onClick and useThisFont still
	 * have it. Progress is reset to 0 before the status decides what shows.
	 */
	public void setData(DPlugin dPlugin){
		this.dPlugin = dPlugin;
		if (hasInited) {
			ImageFileManager.displayFont(fontImageView, dPlugin.image);
			sizeTextView.setText(dPlugin.size);
			percentTextView.setText("0%");
			progressBar.setProgress(0);
			nameTextView.setText(dPlugin.name);
			setStatus(dPlugin.down_status);
		}
	}
	
	/**
	 * Hides the progress widgets and re-enables the button first, so a row leaving a download
	 * looks idle. A status outside 0 to 2 leaves the previous label in place.
	 */
	public void setStatus(int status){
		progressBar.setVisibility(View.GONE);
		percentTextView.setVisibility(View.GONE);
		button.setEnabled(true);
		switch (status) {
		case 0:
			button.setText(CoreApplication.mContext.getString(R.string.font_down_down));
			break;

		case 1:
			button.setText(CoreApplication.mContext.getString(R.string.font_down_chose));
			break;
		case 2:
			button.setText(CoreApplication.mContext.getString(R.string.font_down_using));
			break;
		}
	}
	
	public void updateError(String errMessage) {
		CustomToast toast = new CustomToast(CoreApplication.mContext);
		toast.setText(errMessage+CoreApplication.mContext.getString(R.string.font_down_error_tips));
		toast.setDuration(10);
		toast.show();
	}

	/**
	 * The long percent widens to float for Math.round, so 37 gives a bar at 37 and the text "37%".
	 * The button stays disabled until setStatus runs again.
	 */
	public void updateProgress(String size, long percent) {
		button.setText(CoreApplication.mContext.getString(R.string.font_down_downing));
		button.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		percentTextView.setVisibility(View.VISIBLE);
		progressBar.setProgress(Math.round(percent));
		percentTextView.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
	}

	/**
	 * Restores a running task's progress onto a row that is bound again. An interrupted task falls
	 * back to the status-1 label with the progress widgets hidden.
	 */
	public void bindTask(FontTask task) {
		if (hasInited) {
			percentTextView.setText(new StringBuilder(String.valueOf(task.getDownLoadPercent())).append("%").toString());
			progressBar.setProgress((int) task.getDownLoadPercent());
			if (task.isInterrupt()) {
				setStatus(1);
			}
		}
	}
	
	

	@Override
	public void onClick(View v) {
		// Clicks from any view other than this row's button are ignored.
		if (this.button ==null || v!= button) {
			return;
		}
		switch (dPlugin.down_status) {
			case 0:{
				// The button is disabled at once so a second tap cannot start a second request
				// before progress arrives. The service gets request type 6 and the plugin id as
				// "taskid".
				button.setEnabled(false);
				Intent it = new Intent("com.mirotro.framework.file.font.download.IDownFontService");
				it.putExtra("type", 6);
				it.putExtra("taskid", dPlugin.id);
				mContext.startService(it);
				button.setText(mContext.getString(R.string.font_down_downing));
				break;
			}
	
			// Status 1 applies the font; status 2 and any other value fall through and do nothing.
			case 1:
				useThisFont();
				break;
		}
	}
	
	/**
	 * The plugin is reloaded by id so its down_path is current. Only when that file exists is it
	 * marked in use, written into FontFamilyOption as dPlugin.info, and the activity told to
	 * refresh row statuses. A missing file changes nothing.
	 */
	public void useThisFont(){
		ZLTextStyleCollection tsc = ZLTextStyleCollection.Instance();
	    ZLTextBaseStyle textBaseStyle = tsc.getBaseStyle();
	    
	    DPluginManager dPluginManager = new DPluginManager();
	    dPlugin = dPluginManager.findById(dPlugin.id);
	    File file = new File(dPlugin.down_path);
		if(file.exists()){
			dPluginManager.updateFontsUsing(String.valueOf(dPlugin.id));
			textBaseStyle.FontFamilyOption.setValue(dPlugin.info);
			button.setText(CoreApplication.mContext.getString(R.string.font_down_using));
			
			fontActivity.updateStatus(dPlugin.id);
			
		}
	}
	
	/**
	 * Forwards completion for a plugin id to the activity, which must already be set.
	 */
	public void updateComplete(long id){
		fontActivity.updateComplete(id);
	}
	
}
