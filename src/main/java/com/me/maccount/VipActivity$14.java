package com.me.maccount;

import support.appcompat.app.AlertDialog2;

/**
 * Dismisses the dialog, then opens phone binding with "_can_back_" false and closes this activity.
 */
public class VipActivity$14 implements android.view.View.OnClickListener {


	public final com.me.maccount.VipActivity activity;

	public final AlertDialog2 dialog;

	public VipActivity$14(com.me.maccount.VipActivity vipActivity, AlertDialog2 alertDialog) {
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
		activity.finish();
	}
}
