/*
 * Shows a cancelable dialog that inflates the about layout each time show() runs and closes when
 * its cancel button is clicked, when the user touches outside it, or when back is pressed.
 */
package com.mirotro.framework.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.alreren.mayi.R;

public class AboutDialog extends Dialog implements android.view.View.OnClickListener {
    private Button cancelButton;

    public AboutDialog(Context context) {
        this(context, R.style.Theme_Dialog_Base);
    }

    public AboutDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // The content is set here rather than in the constructor, so the button lookup below
        // always finds the layout just inflated for this show.
        super.setContentView(R.layout.dlg_about_us);
        cancelButton = (Button) this.findViewById(R.id.cancelbutton);
        cancelButton.setOnClickListener(this);
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
