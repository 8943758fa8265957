/*
 * Receives WeChat Pay results. onCreate and onNewIntent both pass their intent to the SDK, which
 * calls onResp. For pay responses, errCode 0 is recorded as 1 and anything else as 2, in static
 * fields of VipActivity and VipActivity2 and in the zjz_pay_result preference. After a success, a
 * user that UserResultData.isVipAndLoginByUUID accepts sees a non-cancellable dialog offering to
 * bind a phone; otherwise the activity closes.
 */
package com.prilaria.cam.scanner;

import androidx.appcompat.app.AlertDialog;

import app.scanner.util.AppUtils2;

import app.common.log.Logger;

import core.common.util.config.AppConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.login.LoginBindPhoneActivity;
import com.me.maccount.PayBaseActivity;
import com.me.maccount.R;
import com.me.maccount.VipActivity;
import com.me.maccount.VipActivity2;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryBaseActivity extends PayBaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.tagPrefix);

        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest result when the existing instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 equals BaseResp.ErrCode.ERR_OK; any other code, including a user cancel, is
            // recorded as state 2.
            if (resp.errCode == 0) {
                Toast.makeText(this, R.string.pay_ok, Toast.LENGTH_SHORT).show();
                VipActivity.payResultState = 1;
                VipActivity2.payState = 1;
                // apply() writes the preference asynchronously.
                AppUtils2.getInstance(this).preferences.edit().putInt("zjz_pay_result", 1).apply();
                // Only this case keeps the activity open, to show the bind dialog.
                if (UserResultData.isVipAndLoginByUUID(this)) {
                    showBindTipDialog();
                } else {
                    finish();
                }
            } else {
                Logger.log("微信支付取消");
                VipActivity.payResultState = 2;
                VipActivity2.payState = 2;
                AppUtils2.getInstance(this).preferences.edit().putInt("zjz_pay_result", 2).apply();
                finish();
            }
        }
    }


    private void showBindTipDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bind, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setView(contentView);
        // dialog cannot be cancelled
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Outside touches are blocked as well, so only the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.tv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(WXPayEntryBaseActivity.this, LoginBindPhoneActivity.class);
                // The bind screen receives _can_back_ set to false.
                intent.putExtra("_can_back_", false);
                startActivity(intent);
                // Finishing after the start removes this activity from the back stack, so leaving
                // the bind screen does not return here.
                finish();
            }
        });
        contentView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel closes without binding; the pay result was already stored.
                finish();
            }
        });
        dialog.show();
    }
}
