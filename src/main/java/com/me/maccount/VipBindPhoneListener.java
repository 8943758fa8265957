/*
 * Confirm handler for a VipActivity dialog that moves the user on to LoginBindPhoneActivity in
 * place of this page.
 */
package com.me.maccount;

import androidx.appcompat.app.AlertDialog;

/**
 * Dismisses the dialog, then opens phone binding with "_can_back_" false and closes this activity.
 */
public class VipBindPhoneListener implements android.view.View.OnClickListener {


	public final com.me.maccount.VipActivity activity;

	public final AlertDialog dialog;

	public VipBindPhoneListener(com.me.maccount.VipActivity vipActivity, AlertDialog alertDialog) {
		super();
		activity = vipActivity;
		dialog = alertDialog;
	}

	@Override
	public void onClick(android.view.View view) {
		dialog.dismiss();
		android.content.Intent intent = new android.content.Intent(activity, com.login.LoginBindPhoneActivity.class);
		intent.putExtra("_can_back_", false);
		activity.startActivity(intent);
		// Finishing after startActivity takes VipActivity off the back stack, so backing out of
		// binding does not land here.
		activity.finish();
	}
}
