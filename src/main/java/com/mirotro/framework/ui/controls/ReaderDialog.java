/*
 * A message dialog for the reader that uses the base dialog theme and a layout with a single
 * message TextView. Its key listener consumes the Back key, so the user cannot close it with Back
 * and it has to be dismissed in code. Show sets the text and then shows the dialog.
 */
package com.mirotro.framework.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alreren.mayi.R;

/**
 * 用于显示阅读器提示信息的弹窗
 */
public class ReaderDialog extends Dialog {

	private TextView messageView;

	public ReaderDialog(Context context) {
		this(context, R.style.Theme_Dialog_Base);
	}

	public ReaderDialog(Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.dlg_reader_dialog);
		messageView = (TextView) findViewById(R.id.message);

		this.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean bRet = false;
				// Only Back is consumed, for both its down and up events; every other key keeps
				// default handling.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					bRet = true;
					break;
				}
				return bRet;
			}
		});

	}

	/**
	 * 设置弹窗内的显示信息
	 */
	public void setMessage(String msg) {
		messageView.setText(msg);
	}

	/**
	 * 显示弹窗
	 * 
	 * @param message
	 *            显示的提示信息；为null时保留当前消息
	 */
	public void Show(String message) {
		if (message != null) {
			messageView.setText(message);
		}

		show();
	}

}
