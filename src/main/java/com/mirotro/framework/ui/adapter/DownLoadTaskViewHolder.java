/*
 * Binds one download row. setData shows the name, cover, percent, byte counts and status of a
 * task, while updateProgress and updateError change only parts of a row that is already filled.
 * Each new holder looks up its views again, and only the view matching the status is shown, so any
 * other status value hides all three state views.
 */
package com.mirotro.framework.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alreren.mayi.R;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.file.image.ImageFileManager;
import com.mirotro.framework.file.tools.StorageUtils;

/**
 * The views of one download row. Status 0 is downloading or waiting, 1 paused, 2 failed.
 */
public class DownLoadTaskViewHolder {

	private ImageView coverImageView;
	private TextView nameTextView;
	private ProgressBar progressBar;
	private TextView dataTextView;
	private TextView percentTextView;
	private View downloadingView;
	private View pauseView;
	private View failView;

	public DownLoadTaskViewHolder(View itemView) {
		coverImageView = (ImageView) itemView.findViewById(R.id.down_book_cover);
		nameTextView = (TextView) itemView.findViewById(R.id.down_book_name);
		progressBar = (ProgressBar) itemView.findViewById(R.id.down_progress_bar);
		dataTextView = (TextView) itemView.findViewById(R.id.down_loading_data);
		percentTextView = (TextView) itemView.findViewById(R.id.down_loading_precent);
		downloadingView = itemView.findViewById(R.id.down_state_downloading);
		pauseView = itemView.findViewById(R.id.down_state_pause);
		failView = itemView.findViewById(R.id.down_state_fail);
	}

	public void setData(DDownLoadTask task) {
		nameTextView.setText(task.res_name);
		ImageFileManager.displayTemp(coverImageView, task.res_image);
		// Multiplying before dividing keeps integer precision: 500 of 1100 bytes gives 50000 /
		// 1100 = 45. A length of zero or less shows 0 instead of dividing by zero.
		long percent = task.res_length > 0 ? task.res_download_len * 100 / task.res_length : 0;
		progressBar.setProgress((int) percent);
		percentTextView.setText(percent + "%");
		dataTextView.setText(StorageUtils.size(task.res_download_len) + " / "
				+ StorageUtils.size(task.res_length));
		setStatus(task.res_status);
	}

	public void setStatus(int status) {
		downloadingView.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		pauseView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
		failView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null speed means the file is being unpacked.
	 */
	public void updateProgress(String speed, long percent) {
		// While the file is being unpacked the percent argument is ignored, and the bar and
		// percent text keep their last values.
		if (speed == null) {
			dataTextView.setText(R.string.download_depress);
			return;
		}
		progressBar.setProgress((int) percent);
		percentTextView.setText(percent + "%");
		dataTextView.setText(speed);
	}

	public void updateError() {
		dataTextView.setText(CoreApplication.mContext.getString(R.string.down_error_tips));
	}
}
