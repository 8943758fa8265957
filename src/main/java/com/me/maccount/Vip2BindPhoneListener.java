/*
 * Handles the bind button of the dialog VipActivity2 shows after payment: it dismisses that dialog
 * and opens LoginBindPhoneActivity in place of the activity.
 */
package com.me.maccount;

import androidx.appcompat.app.AlertDialog;

import android.content.Intent;
import android.view.View;

import com.login.LoginBindPhoneActivity;

public class Vip2BindPhoneListener implements View.OnClickListener {

   public final VipActivity2 activity;
   public final AlertDialog dialog;

   public Vip2BindPhoneListener(VipActivity2 activity, AlertDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      Intent intent = new Intent(this.activity, LoginBindPhoneActivity.class);
      intent.putExtra("_can_back_", false);
      this.activity.startActivity(intent);
      // finish() removes the pay screen, so backing out of the bind screen does not return to it.
      this.activity.finish();
   }
}
