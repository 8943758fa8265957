/*
 * Cancel handler for a dialog shown over VipActivity, holding the activity and dialog it acts on.
 * It mirrors Vip2BindCancelListener, which does the same for VipActivity2.
 */
package com.me.maccount;

import androidx.appcompat.app.AlertDialog;

/**
 * Dismisses the dialog and closes this activity.
 */
public class VipBindCancelListener implements android.view.View.OnClickListener {
	public final com.me.maccount.VipActivity activity;
	public final AlertDialog dialog;

	public VipBindCancelListener(com.me.maccount.VipActivity vipActivity, AlertDialog alertDialog) {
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
