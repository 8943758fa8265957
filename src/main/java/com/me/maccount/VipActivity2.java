/*
 * Runs the membership purchase screen: it shows three plans, lets the user pick a plan and WeChat
 * or Alipay, and starts payment, logging in by device UUID first when needed. Plan prices come
 * from AppConfig.vipTypeModel, which is fetched through VipPriceCallback only when it is absent.
 * Results meet in handlePayResult through the static payState, which onResume and payHandler both
 * lead into; handlePayResult acts on the value and resets it to 0, so each state is handled once.
 * On success it refreshes the user after a delay and may offer phone binding; on failure, or on
 * back by a non-VIP, it shows one of two retention dialogs that restart payment with plan 0.
 */
package com.me.maccount;

import androidx.appcompat.app.AlertDialog;
import app.helper.AppUtils;

import app.util.text.TextBuilders;
import app.scanner.util.DateUtils;
import app.scanner.util.StringResponseListener;

import app.net.api.Analytics;
import app.vip.callback.DeviceUuidUtil;
import app.pay.support.PayEnvUtils;
import app.vip.callback.VipPayCallback;
import app.vip.callback.VipPriceCallback;
import app.vip.callback.WechatPayCallbackV2;
import core.common.util.config.AppConfig;
import app.common.log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeren.publicklib.model.PayResult;
import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.UserResultData;
import com.obmeren.publicklib.model.VipTypeModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 付款
 */
public class VipActivity2 extends PayBaseActivity  implements View.OnClickListener{

    /**
     * Shown under the pay button. Its text comes from AppConfig.vipPromoSubTitle.
     */
    public TextView tvBtnMsg; //按钮下方的文字信息

    /**
     * Read by startPay: 0 takes the WeChat branch and any other value the Alipay branch. It is set
     * only through setPayType, so the radio images stay in step.
     */
    public int payType; //0 微信 1 支付宝 ，默认微信支付
    /**
     * Stays 0, the first plan, until setVipType changes it; both retention dialogs also reset it
     * to 0 before paying.
     */
    public int vipTypeIndex; //选中的会员类型
    /**
     * Analytics event that handlePayResult logs on success; the retention dialogs set it, and
     * handlePayResult clears it to "" after every result.
     */
    public String successEventName = ""; //支付成功打点事件

    /**
     * Built by showRepayDialog and kept in a field so its button listeners can dismiss it.
     */
    public AlertDialog repayTipDialog; //重新挽回用户的弹窗
    /**
     * Built by showRepayDialog2 for the same reason.
     */
    public AlertDialog repayTipDialog2; //重新挽回用户的弹窗

    /** 微信返回结果 0 未支付，1 支付成功，2 失败 , 3微信支付停止 */
    public static int payState;

    /**
     * Timer of the first retention dialog; both of its buttons cancel it, and only the close path
     * saves the time left.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip2);


        // The field is static and shared, so state left by an earlier instance is cleared before
        // anything reads it.
        payState = 0;

        //默认支付方式
        if(PayEnvUtils.isWechatInstalled(this)) {
            setPayType(PubApi.DEFAULT_PAY_TYPE);
        } else {
            setPayType(0);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_type_0).setOnClickListener(this);
        findViewById(R.id.btn_type_1).setOnClickListener(this);
        findViewById(R.id.btn_type_2).setOnClickListener(this);
        findViewById(R.id.btn_we).setOnClickListener(this);
        findViewById(R.id.btn_ali).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        if(AppConfig.isVipBtnScale) {
            AppUtils.startPulseAnimation(findViewById(R.id.btn_pay));
        }

        tvBtnMsg = findViewById(R.id.tv_btn_msg);
        tvBtnMsg.setText(AppConfig.vipPromoSubTitle);

        ImageView imageUserFace = findViewById(R.id.image_user_face);
        // Runs after layout, so getWidth() returns the measured width instead of 0. Half the width
        // as the radius turns a square view into a circle; for example, 120 px wide gives radius
        // 60.
        imageUserFace.post(() -> {
            imageUserFace.setClipToOutline(true);
            imageUserFace.setOutlineProvider(new RoundOutlineProvider(imageUserFace.getWidth() / 2));
        });


        // Prices are cached in AppConfig.vipTypeModel and fetched only when they are null.
        // VipPriceCallback handles the reply.
        if(AppConfig.vipTypeModel == null) {
            showLoading();
            VipPriceCallback callback = new VipPriceCallback(this);
            AppUtils.requestUrl(PubApi.API_PAY_INFO, callback);
        } else {
            bindVipTypes(AppConfig.vipTypeModel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A VIP leaves freely. A non-VIP gets retention dialog 1 or 2 when
        // AppConfig.vipActivityBackShowRepayType is 1 or 2, and any other value falls back to
        // normal back handling. Both dialogs get isFromBack true, so closing them finishes the
        // activity.
        if(UserResultData.isVip(this)) {
            super.onBackPressed();
        } else {
            if(AppConfig.vipActivityBackShowRepayType == 1) {
                showRepayDialog(true);
            } else if(AppConfig.vipActivityBackShowRepayType == 2) {
                showRepayDialog2(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume, including the return from an external payment app, processes payState;
        // with 0, handlePayResult only clears payState and successEventName.
        handlePayResult();
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but view IDs are distinct, so at most one branch runs per
        // click.
        if(v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if(v.getId() == R.id.btn_type_0) {
            Analytics.onEvent("VIP_TYPE0_CLICK");
            setVipType(0);
        }
        if(v.getId() == R.id.btn_type_1) {
            Analytics.onEvent("VIP_TYPE1_CLICK");
            setVipType(1);
        }
        if(v.getId() == R.id.btn_type_2) {
            Analytics.onEvent("VIP_TYPE2_CLICK");
            setVipType(2);
        }
        if(v.getId() == R.id.btn_we) {
            setPayType(0);
        }
        if(v.getId() == R.id.btn_ali) {
            setPayType(1);
        }
        if(v.getId() == R.id.btn_pay) {
            Analytics.onEvent("VIP_TYPE_BUY_CLICK");
            startPay();
        }
    }

    //绘制圆形
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        public float radius;
        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }
        @Override
        public void getOutline(View view, Outline outline) {
            //绘制形状路径
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // The rect is moved to 0,0 because the outline uses view-local coordinates, and only
            // the visible width and height are kept. For example, a visible rect from 100,200 to
            // 220,320 gives 0,0 to 120,120.
            Rect re = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
            outline.setRoundRect(re, radius);
        }
    }

    /**
     * 支付方式
     */
    public final void setPayType(int type) {
        // Only 0 and 1 select one of the two radio images.
        payType = type;
        ((ImageView)findViewById(R.id.img_we)).setImageResource(payType == 0 ? R.drawable.ic_radio_vip_se : R.drawable.ic_radio_vip);
        ((ImageView)findViewById(R.id.img_ali)).setImageResource(payType == 1 ? R.drawable.ic_radio_vip_se : R.drawable.ic_radio_vip);
    }

    public final void setVipType(int type) {
        // startPay uses this as the index into AppConfig.vipTypeModel. Only 0 to 2 have buttons.
        vipTypeIndex = type;
        // Exactly one of the three buttons gets the selected background, and a type outside 0 to 2
        // clears all three.
        findViewById(R.id.btn_type_0).setBackgroundResource(type == 0 ? R.drawable.round_vip_type_se : R.drawable.shap_vip_type);
        findViewById(R.id.btn_type_1).setBackgroundResource(type == 1 ? R.drawable.round_vip_type_se : R.drawable.shap_vip_type);
        findViewById(R.id.btn_type_2).setBackgroundResource(type == 2 ? R.drawable.round_vip_type_se : R.drawable.shap_vip_type);
    }

    /**
     * 绑定会员类型和价格
     */
    public final void bindVipTypes(ArrayList<VipTypeModel> list) {
        // A null list, or one with fewer than three plans, leaves the layout's default texts
        // untouched.
        if(list == null) {
            return;
        }
        if(list.size() < 3) {
            return;
        }
        VipTypeModel type0 = list.get(0);
        VipTypeModel type1 = list.get(1);
        VipTypeModel type2 = list.get(2);
        ((TextView)findViewById(R.id.name_0)).setText(type0.name);
        ((TextView)findViewById(R.id.price_0)).setText(type0.price);
        ((TextView)findViewById(R.id.subtitle_0)).setText(type0.memo);
        ((TextView)findViewById(R.id.subtitle_0)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        ((TextView)findViewById(R.id.name_1)).setText(type1.name);
        ((TextView)findViewById(R.id.price_1)).setText(type1.price);
        ((TextView)findViewById(R.id.subtitle_1)).setText(type1.memo);
        ((TextView)findViewById(R.id.subtitle_1)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        ((TextView)findViewById(R.id.name_2)).setText(type2.name);
        ((TextView)findViewById(R.id.price_2)).setText(type2.price);
        ((TextView)findViewById(R.id.subtitle_2)).setText(type2.memo);
        ((TextView)findViewById(R.id.subtitle_2)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

    }

    public final void startPay() {

        // A user who is not logged in is first logged in by device UUID, and this method returns
        // at once; the listener below calls startPay again after the login.
        if(!UserResultData.isLogin(this)) {
            showLoading();

            //自动登录
            try {
                String uuid = DeviceUuidUtil.getDeviceUuid(this);

                Analytics.loginByUuid(this, uuid, new StringResponseListener() {
                    @Override
                    public void onResponse(String response, Throwable exception) {
                        // An empty response is ignored. A non-empty one is stored, and startPay
                        // runs again, this time past the login check, only if the stored result
                        // counts as logged in; otherwise a network error toast is posted to the UI
                        // thread.
                        if(!TextUtils.isEmpty(response)) {
                            UserResultData.handLoginResult(VipActivity2.this, response);
                            Analytics.afterLogin(mActivity);

                            hiddenLoading();

                            //并重新支付
                            if(UserResultData.isLogin(VipActivity2.this)) {
                                startPay();
                            } else {
                                runOnUiThread(() -> {
                                    AppUtils.showToastRes(VipActivity2.this, R.string.net_error);
                                });
                            }
                        }
                    }
                });
            } catch (Throwable throwable) {
                // Errors from getting the UUID or starting the login request are only printed.
                throwable.printStackTrace();
            }
            return;
        }

        // payState 3 is set before the WeChat request, so if nothing changes it, the next onResume
        // treats the attempt as stopped and may show retention dialog 1.
        if(payType == 0) {

            //微信支付
            payState = 3;

            // Without a price list no paycode can be picked, so payment stops here with a toast.
            ArrayList<VipTypeModel> vipTypes = AppConfig.vipTypeModel;
            if(vipTypes == null) {
                AppUtils.showToastIfNotEmpty(this, "请先登录");
                return;
            }

            showLoading();
            // The chosen plan's paycode and the stored token go into the request, and
            // WechatPayCallbackV2 handles the reply.
            String paycode = vipTypes.get(vipTypeIndex).paycode;
            String token = AppUtils.getPrefString(this, "token");
            WechatPayCallbackV2 callback = new WechatPayCallbackV2(this);
            Analytics.requestWechatPay(paycode, token, callback);

        } else {
            //支付宝支付
            ArrayList<VipTypeModel> vipTypes = AppConfig.vipTypeModel;
            // Uses the same paycode and token lookup, but leaves payState unchanged and shows no
            // loading; VipPayCallback handles the reply.
            String paycode = vipTypes.get(vipTypeIndex).paycode;
            String token = AppUtils.getPrefString(this, "token");
            VipPayCallback callback = new VipPayCallback(this);
            Analytics.requestAliPay(paycode, token, callback);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.log(msg);
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    AppUtils.showToastRes(VipActivity2.this, R.string.pay_ok);

                    // Both outcomes go through handlePayResult, so this result gets the same
                    // handling as one set elsewhere: a user refresh on 1 and a retention dialog on
                    // 2.
                    payState = 1; //成功
                    handlePayResult();
                } else {
                    payState = 2; //失败
                    handlePayResult();

                    Logger.log("pay result info:" + resultInfo + ", status:"+ resultStatus);
                }
            }
        }
    };

    /**
     * 处理支付结果
     */
    public final void handlePayResult() {
        // On success, the user info is requested again after a 2000 ms wait so the new VIP state
        // is read; the success event is logged right away, before that wait.
        if(payState == 1) {

            //延迟2秒后再请求
            showLoading();
            new Handler().postDelayed(() -> {
                //请求用户信息
                String token = UserResultData.getToken(VipActivity2.this);
                StringResponseListener listener = new StringResponseListener() {
                    @Override
                    public void onResponse(String response, Throwable exception) {

                        Logger.log(response);

                        hiddenLoading();

                        if (TextUtils.isEmpty(response)) {
                            return;
                        }

                        // handLoginResult stores the fresh user data; a reply without data counts
                        // as a network error.
                        UserResultData userResultData = UserResultData.handLoginResult(VipActivity2.this, response);
                        if (userResultData.data != null) {

                            // A VIP whose account came from the UUID login is asked to bind a
                            // phone. The dialog can't be cancelled by back or an outside touch, so
                            // the user must choose one of its two buttons.
                            if (UserResultData.isVipAndLoginByUUID(VipActivity2.this)) {

                                //显示绑定
                                VipActivity2 activity = VipActivity2.this;

                                @SuppressLint("InflateParams") View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_bind, null);

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
                                builder.setView(inflate);
                                builder.setCancelable(false);
                                AlertDialog dialog = builder.create();

                                dialog.setCanceledOnTouchOutside(false);

                                inflate.findViewById(R.id.tv_bind).setOnClickListener(new Vip2BindPhoneListener(activity, dialog));

                                inflate.findViewById(R.id.btn_cancle).setOnClickListener(new Vip2BindCancelListener(activity, dialog));
                                dialog.show();

                            } else if (UserResultData.isVip(VipActivity2.this)) {
                                //是会员
                                AppUtils.showLongToastRes(VipActivity2.this, R.string.vip_success);
                            }
                        } else {
                            AppUtils.showToastRes(VipActivity2.this, R.string.net_error);
                        }
                    }
                };

                // this refers to the activity, since a lambda keeps the enclosing this.
                Analytics.requestUserInfo(this, token, listener);
            }, 2000);

            //成功后，打点
            Analytics.onEvent(successEventName);

        } else if(payState == 2 || payState == 3) {
            //失败
            if(AppConfig.showRepay) {
                // Failure (2) or a stopped WeChat payment (3) shows retention dialog 1 only when
                // AppConfig.showRepay is on; passing isFromBack false keeps the activity open when
                // it is closed.
                showRepayDialog(false);
            }
        }

        // Resetting here makes each result handled once: the next onResume sees 0.
        payState = 0;
        successEventName = "";
    }

    public final void showRepayDialog(boolean isFromBack) {

        // A one-element array lets the anonymous listeners and the timer update the remaining
        // time. It starts from the value saved in user_settings, and 0 or anything above 1,800,000
        // ms is replaced by 1,800,000; for example, a saved 600,000 resumes at 10 minutes.
        final long[] lastCountdown = {mActivity.getSharedPreferences("user_settings", MODE_PRIVATE).getLong("repay_last_time", 0)};

        if(lastCountdown[0] == 0 || lastCountdown[0] > 30*60*1000) {

            lastCountdown[0] = 30*60*1000;
        }
        //第一次 30分钟的倒计时

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_vip_repay_tip, null);
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying from the dialog always buys plan 0. The timer is cancelled without
                // saving, so the stored time stays as it was.
                repayTipDialog.dismiss();
                if(null != countDownTimer) {
                    countDownTimer.cancel();
                }

                setVipType(0);
                startPay();

                if(isFromBack) {
                    Analytics.onEvent("VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYCLICK");
                    successEventName = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYSUCCESS";
                } else {
                    Analytics.onEvent("VIP_REPAY_DIALOG1_PAYCLICK");
                    successEventName = "VIP_REPAY_DIALOG1_PAYSUCCESS";
                }
            }
        });

        //关闭，进开始第二次弹框
        dialogView.findViewById(R.id.tv_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayTipDialog.dismiss();

                // When opened from back, closing leaves the screen at once and the time left is
                // not saved.
                if(isFromBack) {
                    finish();
                    return;
                }

                // The second dialog shows at most AppConfig.repay2showCount times. The count is kept in
                // preferences across launches.
                int showCount = AppUtils.getPrefInt(mActivity, "repay2_show_count");
                // For example, with repay2showCount 2 the first two closes show dialog 2 (count 1,
                // then 2), and later closes show nothing.
                if(showCount < AppConfig.repay2showCount) {
                    AppUtils.putPrefInt(mActivity, "repay2_show_count", ++showCount);
                    showRepayDialog2(isFromBack);
                }

                if(null != countDownTimer) {

                    //停止
                    countDownTimer.cancel();


                    Context context = mActivity;
                    // The time left at the last tick is saved, so the next dialog resumes the
                    // countdown instead of starting again at 30 minutes.
                    long mills = lastCountdown[0];

                    try {
                        context.getSharedPreferences("user_settings", context.MODE_PRIVATE).edit().putLong("repay_last_time", mills).commit();
                    } catch (Throwable throwable) {
                    }
                }
            }
        });

        //设置倒计时和价格
        final TextView timeText = ((TextView)dialogView.findViewById(R.id.tv_time));
        TextView tvOriginPrice = ((TextView)dialogView.findViewById(R.id.tv_origin_price));
        // The old price comes from AppConfig and is struck through, like the plan subtitles.
        tvOriginPrice.setText(AppConfig.vipPromoExtra);
        tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        ((TextView)dialogView.findViewById(R.id.btn_ok)).setText(AppConfig.vipPromoTitle);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setView(dialogView);
        builder.setCancelable(true);
        repayTipDialog = builder.create();
        repayTipDialog.setCanceledOnTouchOutside(false);
        repayTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //锁定背景色，节省设置去除外框样式
        repayTipDialog.show();

        // Ticks every 100 ms, updating the label and lastCountdown so the close handler can save
        // the time left.
        countDownTimer = new CountDownTimer(lastCountdown[0], 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(timeText != null) {
                    timeText.setText(DateUtils.formatMillis(millisUntilFinished, "mm : ss : SS"));
                }

                lastCountdown[0] = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                timeText.setText("00:00:00");
            }
        };

        countDownTimer.start();
    }

    /**
     * 挽回
     */
    public final void showRepayDialog2(boolean isFromBack) {



        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_vip_repay_tip2, null);
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in dialog 1, paying here resets the plan to 0; successEventName is set after
                // startPay returns and is read later by handlePayResult.
                repayTipDialog2.dismiss();
                setVipType(0);
                startPay();
                if(isFromBack) {
                    Analytics.onEvent("VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYCLICK");
                    successEventName = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYSUCCESS";
                } else {
                    Analytics.onEvent("VIP_REPAY_DIALOG2_PAYCLICK");
                    successEventName = "VIP_REPAY_DIALOG2_PAYSUCCESS";
                }
            }
        });
        //关闭弹框
        dialogView.findViewById(R.id.tv_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayTipDialog2.dismiss();

                // Closing finishes the activity only when it was opened from back; otherwise it
                // just dismisses, with no timer or counter to update.
                if(isFromBack) {
                    finish();
                }
            }
        });

        TextView tvBackMoney = ((TextView)dialogView.findViewById(R.id.tv_back_money));

        //富文本
        String days = AppConfig.refundPrefix;
        String text = TextBuilders.newBuilder(days).append(AppConfig.refundNotice).toString();
        SpannableString spannableString = new SpannableString(text);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        // Colors refundPrefix red, from its first index to that index plus its length; for
        // example, a 3-character prefix at index 0 colors characters 0 to 2.
        int index1 = text.indexOf(days);
        int index2 = text.indexOf(days);
        spannableString.setSpan(colorSpan, index1, index2 + days.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvBackMoney.setText(spannableString);

        ((TextView)dialogView.findViewById(R.id.repay_other_msg)).setText(AppConfig.repayBackContent);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setView(dialogView);
        builder.setCancelable(true);
        repayTipDialog2 = builder.create();
        repayTipDialog2.setCanceledOnTouchOutside(false);
        repayTipDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //锁定背景色，节省设置去除外框样式
        repayTipDialog2.show();
    }
}
