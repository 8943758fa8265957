/*
 * Full-screen payment-method dialog with two buttons. Each button sets ZjzSaveActivity's
 * curPayType, records a pay result of 0 and then starts payment. Touching outside does not dismiss
 * it, and the buttons do not close it either.
 */
package com.module.zjz;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class ZjzPayDialog extends AlertDialog implements View.OnClickListener {

    public ZjzPayDialog.PayListener listener;

    public ZjzPayDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ali) {
            // listener must be a ZjzSaveActivity.SaveListener and must be set before any click,
            // because the cast and its saveActivity field are used without checks. btn_ali sets
            // type 1 and btn_wx sets type 2.
            ZjzSaveActivity.SaveListener sl = (ZjzSaveActivity.SaveListener) listener;
            sl.saveActivity.curPayType = 1;
            sl.saveActivity.savePayResult(0);
            sl.saveActivity.zjzStartPay();
        } else if (id == R.id.btn_wx) {
            ZjzSaveActivity.SaveListener sl = (ZjzSaveActivity.SaveListener) listener;
            sl.saveActivity.curPayType = 2;
            sl.saveActivity.savePayResult(0);
            sl.saveActivity.zjzStartPay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjz_alert_pay_method);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_ali).setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
    }

    public interface PayListener {

    }

}
