package com.me.maccount;

import androidx.appcompat.app.AlertDialog;

/**
 * Dismisses the dialog and closes this activity.
 */
public class VipActivity$15 implements android.view.View.OnClickListener {
	public final com.me.maccount.VipActivity activity;
	public final AlertDialog dialog;

	public VipActivity$15(com.me.maccount.VipActivity vipActivity, AlertDialog alertDialog) {
		super();
		activity = vipActivity;
		dialog = alertDialog;
	}

	@Override
	public void onClick(android.view.View view) {
		dialog.dismiss();
		activity.finish();
	}
}
