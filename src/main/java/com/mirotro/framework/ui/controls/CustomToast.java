/*
 * A Toast that shows its own inflated layout; setText writes into that layout's text view instead
 * of the default toast view.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alreren.mayi.R;

public class CustomToast extends Toast{
    private TextView messageTextView ;
    private Context context;

    @Override
    public void setText(CharSequence s) {
        messageTextView.setText(s);
    }



    public CustomToast(Context mContext) {
        super(mContext);
        context = mContext;
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.ctrl_toast, null);
        messageTextView = (TextView) toastRoot.findViewById(R.id.info);
        // Setting the inflated root here is what makes the setText override reach the visible
        // text.
        setView(toastRoot);
    }
}
