/*
 * Popup panel with a slider and two step buttons for screen brightness, shown as text in the form
 * "level / max". createControlPanel builds the window once and wires listeners that turn slider
 * progress p into level p+1 and pass it to ZLibrary's setScreenBrightness. show_ and update call
 * setupBrightness to reload the slider from ScreenBrightnessLevelOption on the application object.
 * update skips this while the user is dragging, which myIsInProgress tracks. readerActivity is set
 * by createControlPanel and is needed by setupBrightness and setScreenBrightness.
 */
package com.mirotro.android.reader;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.zlibrary.core.library.ZLibrary;
import com.alreren.mayi.R;

final class BrightNessPopup extends PopupPanel {

    final static String ID = "BrightNessPopup";
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. update checks it so that a
     * refresh does not move the slider while the user is holding it.
     */
    private volatile boolean myIsInProgress;
    private ReaderActivity readerActivity;
    BrightNessPopup(FBReaderApp fbReader) {
        super(fbReader);
    }
    public void runBrightNess()
    {
        if (myWindow.getVisibility() == View.GONE) {
            // The flag is cleared before showing so that update is not held back by an earlier
            // drag.
            myIsInProgress = false;
            Application.showPopup(BrightNessPopup.ID);
        }
    }
    public String getId() {
        return ID;
    }

    protected void show_() {
        super.show_();
        if (myWindow != null) {
            setupBrightness(myWindow);
        }

    }

    protected void update() {
        if (!myIsInProgress && myWindow != null) {
            setupBrightness(myWindow);
        }
    }
    @Override
    public void createControlPanel(ReaderActivity activity, RelativeLayout root, PopupWindow.Location location) {
        // Stored on every call, even when the window already exists, because setupBrightness and
        // setScreenBrightness reach the window and the application through it.
        readerActivity = activity;
        if (myWindow == null) {
            myWindow = new PopupWindow(activity, root, location, true);
            final View layout = activity.getLayoutInflater().inflate(R.layout.dlg_pop_bright, myWindow, false);
            final SeekBar slider = (SeekBar) layout.findViewById(R.id.progress);
            final TextView text = (TextView) layout.findViewById(R.id.light_num);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    myIsInProgress = false;
                }
                public void onStartTrackingTouch(SeekBar seekBar) {
                    myIsInProgress = true;
                }
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags apply brightness. The setProgress call in setupBrightness
                    // also fires this callback, but with fromUser false, so loading the stored
                    // value does not reapply it.
                    if (fromUser) {
                        // Progress 0..max is shown as 1..max+1. With max 99, progress 49 becomes
                        // level 50 and the text "50 / 100".
                        final int level = progress + 1;
                        final int maxLevel = seekBar.getMax() + 1;
                        text.setText(makeProgressText(level, maxLevel));
                        setBrightness(level);
                    }
                }
            });
            final Button btnLeft = (Button) layout.findViewById(R.id.left_button);
            final Button btnRight = (Button) layout.findViewById(R.id.right_button);

            final View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                     // Each button steps one from the slider's current level. At progress 49 the
                     // left button shows and applies 49 and the right button 51, while the
                     // slider's own position is left unchanged.
                     int level = slider.getProgress() + 1;
                    final int maxLevel = slider.getMax() + 1;
                    if (v == btnLeft) {
                        text.setText(makeProgressText(level - 1, maxLevel));
                        setBrightness(level - 1);
                    } else if (v == btnRight) {
                        text.setText(makeProgressText(level + 1, maxLevel));
                        setBrightness(level + 1);
                    }
                    // Every button tap resets and repaints the reader view.
                    getReader().getViewWidget().reset();
                    getReader().getViewWidget().repaint();

                }
            };
            btnLeft.setOnClickListener(listener);
            btnRight.setOnClickListener(listener);

            myWindow.addView(layout);
        }
    }
    private void setBrightness(int level) {
        ZLibrary.Instance().setScreenBrightness(level);
    }
    private void setupBrightness(PopupWindow panel) {
        final SeekBar slider = (SeekBar) panel.findViewById(R.id.progress);
        final TextView text = (TextView) panel.findViewById(R.id.light_num);
        int level = ((CoreApplication)readerActivity.getApplication()).ScreenBrightnessLevelOption.getValue();
        // Max and progress are set only when they differ from the stored level. For example, a
        // stored 70 needs max 99 and progress 69; if the slider already holds those values, it is
        // left alone.
        if (slider.getMax() != 99 || slider.getProgress() != level - 1) {
            slider.setMax(99);
            slider.setProgress(level - 1);
            text.setText(makeProgressText(level, 100));
        }
    }
    /**
     * Clamps percent to 1..100, so 0 becomes 1 and 150 becomes 100. It applies the clamped value
     * as the window brightness fraction percent / 100.0 and stores it in
     * ScreenBrightnessLevelOption.
     */
    final void setScreenBrightness(int percent) {
        if (percent < 1) {
            percent = 1;
        } else if (percent > 100) {
            percent = 100;
        }
        WindowManager.LayoutParams attrs = readerActivity.getWindow().getAttributes();
        attrs.screenBrightness = percent / 100.0f;
        readerActivity.getWindow().setAttributes(attrs);
        ((CoreApplication)readerActivity.getApplication()).ScreenBrightnessLevelOption.setValue(percent);
    }
    /**
     * Joins the two numbers with " / ", so 50 and 100 give "50 / 100".
     */
    private static String makeProgressText(int level, int maxLevel) {
        return new StringBuilder().append(level).append(" / ").append(maxLevel).toString();
    }
}
