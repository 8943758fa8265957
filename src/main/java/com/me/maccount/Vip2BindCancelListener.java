/*
 * Click handler for a dialog's cancel button, holding the VipActivity2 and dialog it was built
 * with.
 */
package com.me.maccount;

import androidx.appcompat.app.AlertDialog;

import android.view.View;

public class Vip2BindCancelListener implements View.OnClickListener {

   public final VipActivity2 activity;
   public final AlertDialog dialog;

   public Vip2BindCancelListener(VipActivity2 activity, AlertDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // Closes the dialog and this page without binding a phone.
      this.dialog.dismiss();
      // Dismiss comes first, so the dialog is closed before its activity finishes.
      this.activity.finish();
   }
}
