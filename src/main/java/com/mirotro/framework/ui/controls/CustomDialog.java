/*
 * A themed alert dialog whose public fields are filled before show(): title, message, an optional
 * custom view and a button mode. show() inflates the alert layout every time and reveals the title
 * and message panels only for non-null values. It then places the custom view in its panel and
 * wires the buttons through setButton. The button and text-view fields therefore point at the
 * current layout only after show has run.
 */
package com.mirotro.framework.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreren.mayi.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    public View dialogView;
    public String title;
    public String message;
    public Spanned spanned;
    public TextView titleTextView;
    public TextView messageTextView;
    public String leftButtonText;
    public String midButtonText;
    public String rightButtonText;
    public Button leftButton;
    public Button midButton;
    public Button rightButton;
    /**
     * Defaults to 0, which shows a single OK button that dismisses the dialog. setDialogButton
     * switches it to 1: a caller-labelled left button plus a Cancel button.
     */
    public int buttonNum;
    public android.view.View.OnClickListener leftListener;
    public android.view.View.OnClickListener rightListener;
    public android.view.View.OnClickListener midListener;

    public CustomDialog(Context context) {
        this(context, R.style.Theme_Dialog_Base);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setView(View view) {
        dialogView = view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only stores values; the text and listener reach the left button on the next show. resourceId
     * must name a string resource.
     */
    public void setDialogButton(int resourceId,
                                android.view.View.OnClickListener mlistener) {
        leftButtonText = getContext().getString(resourceId);
        buttonNum = 1;
        leftListener = mlistener;
    }

    /**
     * Needs show() to have looked up the three buttons first, as it uses them directly. A
     * buttonNum other than 0 or 1 leaves the layout's buttons untouched.
     */
    public void setButton() {

        switch (buttonNum) {
            case 0:
                // 只有右键按钮
                midButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText(getContext().getString(R.string.ok));
                rightButton.setOnClickListener(new CancelListener());
                break;
            case 1:
                midButton.setVisibility(View.GONE);
                leftButton.setText(leftButtonText);
                rightButton.setText(getContext().getString(R.string.cancel));
                leftButton.setOnClickListener(leftListener);
                // Cancel gets its own dismissing listener, while the left button runs only the
                // caller's listener, which must dismiss the dialog itself if needed.
                rightButton.setOnClickListener(new CancelListener());
                break;
        }
    }

    @Override
    public void show() {
        super.setContentView(R.layout.dlg_alert);
        if (title != null) {
            // 只有当标题不为空的时候，才显示标题对话框
            titleTextView = (TextView) this.findViewById(R.id.title);
            titleTextView.setText(title);
            FrameLayout titlePanel = (FrameLayout) findViewById(R.id.titlePanel);
            titlePanel.setVisibility(View.VISIBLE);

        }

        if (message != null) {
            // 只有当消息内容不为空的时候，才显示消息内容
            messageTextView = (TextView) this.findViewById(R.id.message);
            messageTextView.setText(message);
            LinearLayout contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
            contentPanel.setVisibility(View.VISIBLE);
        }

        FrameLayout customPanel = (FrameLayout) this
                .findViewById(R.id.customPanel);
        if (dialogView != null) {
            // dialogView leaves the panel of an earlier show first. Its layout params are read
            // only after it is added, so they are the FrameLayout params set by addView.
            if (dialogView.getParent() != null) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            customPanel.addView(dialogView);
            FrameLayout.LayoutParams frameLayoutParams = (android.widget.FrameLayout.LayoutParams) dialogView
                    .getLayoutParams();
            // Forcing fill-parent width makes the custom view span the whole panel even if it
            // asked for wrap content.
            frameLayoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
            dialogView.setLayoutParams(frameLayoutParams);
        }

        // The buttons are looked up again after each setContentView, so setButton works on the
        // layout shown now.
        leftButton = (Button) this.findViewById(R.id.button1);
        midButton = (Button) this.findViewById(R.id.button2);
        rightButton = (Button) this.findViewById(R.id.button3);
        setButton();
        super.show();
    }

    /**
     * A String argument selects this overload instead of Dialog's CharSequence one. It only stores
     * the text, which appears through the title panel on the next show.
     */
    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    /**
     * Used by both button modes to dismiss without any other action.
     */
    public class CancelListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
}
