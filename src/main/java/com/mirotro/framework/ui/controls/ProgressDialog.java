package com.mirotro.framework.ui.controls;

import android.app.Dialog;
import android.content.Context;

import com.alreren.mayi.R;

/**
 * The "loading" dialog shown while a screen waits for its data.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.Theme_Dialog_Base);
		setContentView(R.layout.dlg_progress);
		// The back key closes it.
		setCancelable(true);
	}
}
