/*
 * Processes the login reply for VipActivity after UserResultData.handLoginResult has handled it.
 * The callback then either asks a VIP logged in by device UUID to bind a phone, or closes the page
 * for any other VIP, or offers the repay dialog. At most one branch runs, and they are checked in
 * that order.
 */
package app.vip.callback;

import app.scanner.util.StringResponseListener;

import app.common.log.Logger;

import app.scanner.util.SkinHelper;

import app.scanner.util.FileUtils;

import androidx.appcompat.app.AlertDialog;

import core.common.util.config.AppConfig;

import android.text.TextUtils;
import android.view.View;

import com.me.maccount.R;
import com.me.maccount.VipActivity;
import com.me.maccount.VipBindPhoneListener;
import com.me.maccount.VipBindCancelListener;
import com.obmeren.publicklib.model.UserResultData;

public class VipLoginCallback implements StringResponseListener {

    public final VipActivity activity;
    public final boolean autoFinish;

    public VipLoginCallback(VipActivity activity, boolean autoFinish) {
        this.activity = activity;
        this.autoFinish = autoFinish;
    }

    @Override
    public void onResponse(String result, Throwable error) {

        Logger.log(result);

        activity.hiddenLoading();

        if (!TextUtils.isEmpty(result)) {
            // A null data field means the reply was not usable, so a network-error toast is shown
            // and nothing else happens.
            if (UserResultData.handLoginResult(activity, result).data == null) {
                FileUtils.showToastRes(activity, R.string.net_error);
                return;
            }

            // 如果没有绑定，弹出绑定弹窗让用户可以选择绑定
            if (UserResultData.isVipAndLoginByUUID(activity)) {
                // 1. 弹窗提示用户绑定
                View dialogView = SkinHelper.inflateSkinned(activity, R.layout.dialog_bind, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
                builder.setView(dialogView);
                // Together with setCanceledOnTouchOutside below, this stops the back key and
                // outside touches from closing the dialog. Both click listeners receive the dialog
                // so they can act on it.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                View bindTV = dialogView.findViewById(R.id.tv_bind);
                bindTV.setOnClickListener(new VipBindPhoneListener(activity, alertDialog));
                View mCanCleTV = dialogView.findViewById(R.id.btn_cancle);
                mCanCleTV.setOnClickListener(new VipBindCancelListener(activity, alertDialog));

                alertDialog.show();
            } else if (UserResultData.isVip(activity)) {
                FileUtils.showLongToastRes(activity, R.string.vip_success);
                activity.finish();
            } else if (autoFinish && AppConfig.showRepay) {
                activity.showRepayDialog(false);
            }
        }
    }
}
