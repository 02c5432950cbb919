/*
 * Lays out a book's download options as clickable labels reading format(size), wrapped into
 * horizontal rows that fit a given width. setUrl must run before any click, because it stores the
 * book that onClick combines with the label's DDownUrl tag in getTask. A click builds a
 * DDownLoadTask and stores it with DDownLoadTaskManager.addTask. When a non-zero id comes back, it
 * starts the download service with that id; an id of 0 only shows the already-downloading toast.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotro.framework.configuration.Configuration;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.data.model.DDownUrl;
import com.alreren.mayi.R;

import java.util.List;

/**
 * 下载类型
 */
public class DownLoadUrl extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;

    private int width;
    private DBook book;
    public DownLoadUrl(Context context,AttributeSet attrs) {
        super(context, attrs);
    }
    public DownLoadUrl(Context context) {
        this(context,null);
    }
    /**
     * Rows are filled greedily. Example: width 300, padding 20, labels 120, 110, 90: 120+20 and
     * 230+20 fit, 320+20 reaches 300, so the first row is added and the third label starts a new
     * row with tempWidth 90; being last, that row is then added too.
     */
    public void setUrl(DBook bookValue,int mWidth){
        book = bookValue;
        width = mWidth;
        // Clears rows from a previous call so repeated calls do not stack options.
        removeAllViews();
        List<DDownUrl> mDownUrls = bookValue.urls;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(containerLayoutParams);
        LinearLayout singleLinearLayout = new LinearLayout(getContext());
        setOrientation(LinearLayout.VERTICAL);
        int tempWidth = 0;
        int count = 1;
        // totalCount lets the loop add the final, partly filled row after its last label; an empty
        // urls list adds no rows.
        int totalCount = mDownUrls.size();

        int layoutPadding = getPaddingLeft() + getPaddingRight();
        for (DDownUrl dDownUrl : mDownUrls) {
            TextView urlTextView = (TextView) inflater.inflate(R.layout.ctrl_market_word_item, null);
            urlTextView.setText(dDownUrl.format+"("+dDownUrl.size+")");
            urlTextView.setSingleLine();
            urlTextView.setTag(dDownUrl);
            //按文字宽度计算，超出一行时换行
            int pRight = urlTextView.getPaddingRight();
            int pLeft = urlTextView.getPaddingLeft();
            float fontSize = urlTextView.getTextSize();
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            String textString = dDownUrl.format+"("+dDownUrl.size+")";
            // Text is measured with a fresh Paint at the label's own text size and rounded up,
            // then both horizontal paddings are added.
            int wordWidth = pRight + pLeft + (int)Math.ceil(paint.measureText(textString));
            tempWidth += wordWidth;
            if (tempWidth + layoutPadding >= width) {
                addView(singleLinearLayout);
                singleLinearLayout = new LinearLayout(getContext());
                tempWidth = wordWidth;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The label gets exactly the width the wrap check counted, so rows hold what the
            // arithmetic assumed.
            layoutParams.width = wordWidth;
            singleLinearLayout.addView(urlTextView, layoutParams);
            urlTextView.setOnClickListener(this);
            if (count == totalCount) {
                addView(singleLinearLayout);
            }
            count++;
        }
    }

    /**
     * 启动下载
     * @param v
     */
    @Override
    public void onClick(View v) {
        DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
        DDownUrl ddurl = (DDownUrl) v.getTag();
        DDownLoadTask task = getTask(book,ddurl);
        long taskid = taskManager.addTask(task);
        // An id of 0 is shown as already downloading and no service call is made.
        if (taskid == 0){
            CustomToast customToast = new CustomToast(getContext());
            customToast.setText(CoreApplication.mContext.getString(R.string.download_already));
            customToast.setDuration(10);
            customToast.show();
        }else {
            CustomToast customToast = new CustomToast(getContext());
            customToast.setText(CoreApplication.mContext.getString(R.string.download_page_start));
            customToast.setDuration(10);
            customToast.show();
            // The service gets type 6 and the new task id, started through the application
            // context.
            Intent downloadIntent =
                    new Intent("com.mirotro.framework.file.download.IDownLoadService");
            downloadIntent.putExtra("type", 6);
            downloadIntent.putExtra("taskid", taskid);
            CoreApplication.mContext.startService(downloadIntent);
        }
    }

    /**
     * Shows an arbitrary message with the same toast settings used in onClick.
     */
    public void showDownloading(String message) {
        CustomToast customToast = new CustomToast(getContext());
        customToast.setText(message);
        customToast.setDuration(10);
        customToast.show();
    }

    /**
     * Copies book fields and the chosen URL into a new, unsaved task; the save path is external
     * storage root + configured books path + downid + "." + format, so the same downid and format
     * always map to the same file.
     */
    public DDownLoadTask getTask(DBook dBook, DDownUrl url) {
        DDownLoadTask task = new DDownLoadTask();
        task.res_author = dBook.author;
        task.res_bookid = dBook.bookid;
        task.res_downid = url.downid;
        task.res_image = dBook.image;
        task.res_name = dBook.name;
        task.res_url = url.url;
        task.res_save_path = Environment.getExternalStorageDirectory()+ Configuration.getBooksPath() + url.downid + "." + url.format;
        return task;
    }

}
