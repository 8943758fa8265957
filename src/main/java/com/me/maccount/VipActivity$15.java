package com.me.maccount;

import support.appcompat.app.AlertDialog2;

/**
 * Dismisses the dialog and closes this activity.
 */
public class VipActivity$15 implements android.view.View.OnClickListener {
	public final com.me.maccount.VipActivity activity;
	public final AlertDialog2 dialog;

	public VipActivity$15(com.me.maccount.VipActivity vipActivity, AlertDialog2 alertDialog) {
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
