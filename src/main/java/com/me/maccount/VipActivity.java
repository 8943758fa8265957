/*
 * Shows the membership purchase screen: a horizontal plan list, plan details and reviews reached
 * through two mirrored tab bars, the cached user's profile, and buttons that start a WeChat Pay or
 * Alipay payment. Choosing a plan runs updateVipDetail, which fills the price texts and, for
 * auto-renew plans, forces Alipay. startPay first logs in by device id when needed, then sends the
 * order request for the selected plan and pay method. Payment outcomes are stored in the static
 * payResultState and acted on by handlePayOutcome, which runs both from payHandler and on every
 * onResume. After a failed payment or a back press, two offer dialogs can steer the user to the
 * plan at AppConfig.repayIndex; the first shows a countdown whose remaining time is kept in
 * preferences.
 */
package com.me.maccount;

import androidx.appcompat.app.AlertDialog;

import app.helper.AppUtils;
import app.scanner.util.DateUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.StringResponseListener;
import androidx.core.view.WindowCompat;
import app.statusbar.StatusBarUtil;

import app.net.api.Analytics;
import app.vip.callback.AlipayPayCallbackV2;
import app.vip.callback.AlipayPayCallback;
import app.vip.callback.VipConfigCallback;
import app.vip.callback.WechatPayCallback;
import app.vip.callback.ReviewAdapter;
import app.vip.callback.VipDetailAdapter;
import app.vip.callback.VipTypeAdapter;
import app.vip.callback.AlipaySignCallback;
import app.vip.callback.VipLoginCallback;
import app.vip.callback.DeviceUuidUtil;
import app.common.log.Logger;
import core.common.util.config.AppConfig;
import app.util.text.TextBuilders;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.obmeren.publicklib.model.PayResult;
import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.UserModel;
import com.obmeren.publicklib.model.UserResultData;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class VipActivity extends PayBaseActivity implements View.OnClickListener  {


    public TabLayout tabs;
    public TabLayout secondTabs;

    public ImageView userFaceImage;
    public TextView userNameText,memoText;
    public VipTypeAdapter vipTypeAdapter;

    public TextView serviceText,serviceFinishText;

    /**
     * Index of the tab last chosen in either tab bar; 0 means the detail section and any other
     * value means the comment section.
     */
    public int selectedTab;
    /**
     * 0 selects WeChat Pay; startPay sends any other value down the Alipay path.
     */
    public int payType;

    public TextView priceText;
    public TextView discountText;
    public TextView amountText;
    public LinearLayout detailRoot,commentRoot;

    public RecyclerView timeList,detailList,commentList;
    public VipDetailAdapter detailAdapter;
    public ReviewAdapter commentAdapter;
    public ConstraintLayout bottomBar;
    public MScrollView scrollView;
    /**
     * Static, so it outlives this instance: 0 means nothing pending, 1 means a confirmed Alipay
     * success, 2 means an Alipay failure, and 3 means a WeChat order was started and must be
     * checked on return. onCreate resets it, and handlePayOutcome resets it after each use.
     */
    public static int payResultState = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only 0 and 1 highlight a radio image, so any other value leaves both images unselected.
     */
    public final void selectPayType(int type) {
        payType = type;
        ((ImageView) findViewById(R.id.img_we)).setImageResource(payType == 0 ? R.drawable.ic_radio_vip_se : R.drawable.ic_radio_vip);
        ((ImageView) findViewById(R.id.img_ali)).setImageResource(payType == 1 ? R.drawable.ic_radio_vip_se : R.drawable.ic_radio_vip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setLightMode(getWindow(), true);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this,"color_main_module"));

        setContentView(R.layout.activity_vip);

        // Clears any outcome left over from an earlier instance so the first onResume does not act
        // on it.
        payResultState = 0;

        selectPayType(PubApi.DEFAULT_PAY_TYPE);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_we).setOnClickListener(this);
        findViewById(R.id.btn_ali).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        findViewById(R.id.btn_pay2).setOnClickListener(this);
        serviceText = findViewById(R.id.vip_service);
        serviceFinishText = findViewById(R.id.vip_service_finish);
        serviceText.setOnClickListener(this);
        serviceFinishText.setOnClickListener(this);


        if(AppConfig.isVipBtnScale){
            AppUtils.startPulseAnimation(findViewById(R.id.btn_pay));
        }

        final ImageView userFace = findViewById(R.id.image_user_face);
        // The width is known only after layout, so the radius is computed in a posted task. For
        // example, a 120 px wide face gives radius 60, which clips it to a circle.
        userFace.post(new Runnable() {
            @Override
            public void run() {
                userFace.setClipToOutline(true);
                userFace.setOutlineProvider(new RoundOutlineProvider(userFace.getWidth() / 2));
            }
        });

        timeList = findViewById(R.id.rec_time);
        detailList = findViewById(R.id.rec_detail);
        commentList = findViewById(R.id.rec_comment);
        tabs = findViewById( R.id.tabs);
        secondTabs = findViewById(R.id.tabs2);
        scrollView = findViewById(R.id.ms);
        Button buyBtn = findViewById(R.id.btn_pay);
        discountText = findViewById(R.id.tv_discount);
        amountText = findViewById(R.id.tv_amount);
        priceText = findViewById(R.id.tv_price2);
        memoText = findViewById(R.id.text_user_memo);
        userFaceImage = findViewById(R.id.image_user_face);
        userNameText = findViewById(R.id.text_user_name);
        bottomBar = findViewById(R.id.ll_bottom);

        commentRoot = findViewById(R.id.ll_comment_root);
        detailRoot = findViewById(R.id.ll_detail_root);

        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so this overrides the VERTICAL passed
        // to the constructor and the plan list scrolls sideways.
        manager.setOrientation(0);
        timeList.setLayoutManager(manager);
        vipTypeAdapter = new VipTypeAdapter(this, new ArrayList<>());
        timeList.setAdapter(vipTypeAdapter);

        vipTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The adapter keeps the selection itself; notifyDataSetChanged redraws every plan
                // so the old highlight is cleared before the price area is refreshed.
                vipTypeAdapter.selectedPosition = position;
                vipTypeAdapter.notifyDataSetChanged();
                updateVipDetail();
            }
        });

        detailAdapter = new VipDetailAdapter(new ArrayList<>());
        detailList.setNestedScrollingEnabled(false);
        detailList.setAdapter(detailAdapter);

        commentAdapter = new ReviewAdapter(new ArrayList<>());
        commentList.setAdapter(commentAdapter);

        scrollView.setV2(secondTabs);
        scrollView.setOnScrollListener(new VipActivityScrollListener(this));
        TabLayout.OnTabSelectedListener tabsListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Mirrors the choice into the second bar. That call fires secondTabsListener,
                // which selects the same position back here. Because this bar already holds that
                // tab, TabLayout reports it as a reselection, whose handler is empty, so the pair
                // stops after one round trip and scrolls twice to the same section.
                secondTabs.selectTab(secondTabs.getTabAt(tab.getPosition()),true);

                selectedTab = tab.getPosition();
                LinearLayout vg = (selectedTab == 0? detailRoot: commentRoot);

                scrollView.scrollToView(vg);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // register the listener only once
        tabs.addOnTabSelectedListener(tabsListener);

        TabLayout.OnTabSelectedListener secondTabsListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same mirroring as the first bar's listener, in the other direction.
                tabs.selectTab(tabs.getTabAt(tab.getPosition()),true);

                selectedTab = tab.getPosition();
                LinearLayout vg = (selectedTab == 0? detailRoot: commentRoot);

                scrollView.scrollToView(vg);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        secondTabs.addOnTabSelectedListener(secondTabsListener);

        // The plan list is empty until VipConfigCallback fills it, so code that reads the
        // adapter before then has no items.
        showLoading();
        AppUtils.getJson(AppConfig.footerText,new VipConfigCallback(this));
        // With no cached user, the face, name and memo keep whatever the layout defines.
        final UserModel me = UserResultData.getUserFromCache();
        if(me!=null){
            ImageDocumentUtils.loadPicassoImage(me.headimgurl,userFaceImage,R.drawable.no_user);
            userNameText.setText(me.getShowName(this));
            if(me.isVip == 1){
                String memo = getString(R.string.end_date)+DateUtils.formatTimestamp(me.expirationDateMillis,"yyyy-MM-dd");
                // An all-time membership replaces the expiry date text, since such a membership
                // has no end date to show.
                memo = (me.isAllTimeVip? getString(R.string.all_time_vip) : memo);
                memoText.setText(memo);
            }
            else {
                memoText.setText(getString(R.string.vip_normal));
            }
        }
    }

    /**
     * Reads the plan at vipTypeAdapter.selectedPosition, so the adapter must already hold items;
     * before VipConfigCallback fills it, getItem has nothing to return.
     */
    public final void updateVipDetail(){
        SettingsBean.VipTypesBean item = vipTypeAdapter.getItem(vipTypeAdapter.selectedPosition);
        if(item.isround == 1){
            // Auto-renew plans can only be paid through Alipay here. The WeChat button is made
            // INVISIBLE rather than GONE, so the layout keeps its space. Switching back to a
            // normal plan shows the button again, but payType stays at 1.
            findViewById(R.id.btn_we).setVisibility(View.INVISIBLE);
            selectPayType(1);
            serviceText.setText(R.string.vip_service_auto);
            serviceFinishText.setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.btn_we).setVisibility(View.VISIBLE);
            serviceText.setText(R.string.vip_service);
            serviceFinishText.setVisibility(View.GONE);
        }
        Logger.log("item.msg:"+item.msg);
        // item.msg is treated as HTML markup, so tags in the server text become styling.
        priceText.setText(Html.fromHtml(item.msg));
        amountText.setText(TextBuilders.newBuilder("￥").append(item.price).toString());
        if(item.price_original != null){
            // Both prices must be plain integer strings; anything else makes Integer.parseInt
            // throw. For example, an original price of "30" and a price of "18" give 12, shown as
            // 优惠金额￥12. When price_original is null, the discount text keeps its previous value.
            int discount = Integer.parseInt(item.price_original)
                    -Integer.parseInt(item.price);
            discountText.setText(TextBuilders.newBuilder("优惠金额￥").append(discount).toString());
        }
    }

    public AlertDialog repayDialog,repayDialog2;
    public final void showRepayDialog(boolean isShowRepay2){
        View view;
        // The remaining countdown in milliseconds is held in a one-element array so the anonymous
        // listener and timer classes below can both read and update it.
        final long[] repayDiffTime = new long[] {mActivity.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getLong("repay_last_time", 0)};
        // A missing value (0) or anything above 30 minutes restarts the countdown at 1,800,000 ms.
        // A saved 720,000 ms instead resumes at 12:00.
        if(repayDiffTime[0] == 0 || repayDiffTime[0] > 30* 60*1000){
            repayDiffTime[0] = 30* 60*1000;
        }
        view = SkinHelper.inflateSkinned(this,R.layout.dialog_vip_repay_tip,null);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayDialog.dismiss();

                countDownTimer.cancel();
                // Switches to the plan at AppConfig.repayIndex and redraws it before paying, so
                // startPay charges that plan rather than the one the user had chosen.
                vipTypeAdapter.selectedPosition = AppConfig.repayIndex;
                vipTypeAdapter.notifyDataSetChanged();
                updateVipDetail();
                startPay();
                // isShowRepay2 is true only when onBackPressed opened the dialog, so the events
                // tell back-press offers apart from payment-failure offers. pendingSuccessEvent is
                // logged by handlePayOutcome if the payment succeeds.
                if(isShowRepay2){
                    Analytics.onEvent("VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYCLICK");
                    pendingSuccessEvent = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYSUCCESS";
                }
                else {
                    Analytics.onEvent("VIP_REPAY_DIALOG1_PAYCLICK");
                    pendingSuccessEvent = "VIP_REPAY_DIALOG1_PAYSUCCESS";
                }
            }
        });
        view.findViewById(R.id.tv_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayDialog.dismiss();

                // Closing the back-press version leaves the screen. The failure version instead
                // may open the second dialog and saves the countdown.
                if(isShowRepay2){
                    finish();
                }
                else {
                    int showCount = AppUtils.getPrefInt(mActivity,"repay2_show_count");
                    // The count is persisted, so the second dialog appears at most
                    // repay2showCount times in total, not once per visit.
                    if(showCount < AppConfig.repay2showCount){
                        AppUtils.putPrefInt(mActivity,"repay2_show_count", ++showCount);
                        showRepayDialog2(false);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        // remember the remaining countdown for the next time
                        try {
                            // Stores how much time was left when the dialog closed, so the next
                            // showing continues from there. Only this path saves it; the pay
                            // button and the back-press version do not.
                            mActivity.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putLong("repay_last_time", repayDiffTime[0]).commit();
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        });
        // The click handlers above are attached first, but with no plans loaded the method returns
        // before building or showing the dialog, and no timer is started.
        if(vipTypeAdapter == null || vipTypeAdapter.getItemCount() <= 0)
            return ;
        // The dialog's title and prices come from the first plan, while the pay button switches to
        // the plan at AppConfig.repayIndex.
        SettingsBean.VipTypesBean firstPlan = vipTypeAdapter.getItem(0);
        final TextView timeText = view.findViewById(R.id.tv_time);
        TextView titleTv = view.findViewById(R.id.textview_title);
        titleTv.setText(firstPlan.name + "超级优惠");
        TextView tv = view.findViewById(R.id.tv_origin_price);
        tv.setText(firstPlan.price_original);
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线 + 抗锯齿
        TextView btnTv =  view.findViewById(R.id.btn_ok);
        btnTv.setText(firstPlan.price + "立享优惠");
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.CustomAlertDialog);
        builder.setView(view);
        builder.setCancelable(true);
        repayDialog = builder.create();
        repayDialog.setCanceledOnTouchOutside(false);
        repayDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置window背景
        repayDialog.show();
        // Ticks every 100 ms so the hundredths field in mm : ss : SS keeps moving. Each tick also
        // records the remaining time for the close handler to save. countDownTimer is replaced on
        // every call, so only the latest timer can be cancelled.
        countDownTimer = new CountDownTimer(repayDiffTime[0], 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(timeText!=null){
                    timeText.setText(DateUtils.formatMillis(millisUntilFinished, "mm : ss : SS"));
                }
                repayDiffTime[0] = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                timeText.setText("00:00:00");
            }
        }.start();
    }
    /**
     * Shared by showRepayDialog and its buttons: the pay button cancels it, and the close button
     * cancels it after a null check.
     */
    public CountDownTimer countDownTimer;

    /**
     * fromBack plays the same role as isShowRepay2 in showRepayDialog: it picks the event names,
     * and when true the close button also finishes the activity.
     */
    public final void showRepayDialog2(boolean fromBack){
        View view;
        view = SkinHelper.inflateSkinned(this,R.layout.dialog_vip_repay_tip2,null);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayDialog2.dismiss();
                vipTypeAdapter.selectedPosition = AppConfig.repayIndex;
                vipTypeAdapter.notifyDataSetChanged();
                updateVipDetail();
                startPay();
                if(fromBack){
                    Analytics.onEvent("VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYCLICK");
                    pendingSuccessEvent = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYSUCCESS";
                }
                else {
                    Analytics.onEvent("VIP_REPAY_DIALOG2_PAYCLICK");
                    pendingSuccessEvent = "VIP_REPAY_DIALOG2_PAYSUCCESS";
                }
            }
        });
        view.findViewById(R.id.tv_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayDialog2.dismiss();
                if(fromBack){
                    finish();
                }
            }
        });

        TextView tvBackMoney = view.findViewById(R.id.tv_back_money);
        String backMoneyStr = AppConfig.refundPrefix;
        // The text starts with refundPrefix, so indexOf returns 0 and the red span covers just the
        // prefix. For example, a 4-character prefix colours characters 0 to 4.
        String text = TextBuilders.newBuilder(backMoneyStr).append(AppConfig.refundNotice).toString();
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
        ss.setSpan(span, text.indexOf(backMoneyStr), text.indexOf(backMoneyStr) + backMoneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBackMoney.setText(ss);
        TextView otherBackMoneyTextView = view.findViewById(R.id.repay_other_msg);
        otherBackMoneyTextView.setText(AppConfig.repayBackContent);

        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.CustomAlertDialog);
        builder.setView(view);
        builder.setCancelable(true);
        repayDialog2 = builder.create();
        repayDialog2.setCanceledOnTouchOutside(false);
        repayDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置window背景
        repayDialog2.show();
    }
    @Override
    public void onBackPressed() {
        // VIP users leave directly. Others get dialog 1 or 2 according to vipActivityBackShowRepayType, and
        // any other value leaves directly.
        if(UserResultData.isVip(this)){
            super.onBackPressed();
        }
        else {
            // onBackPressed passes true, so dialog 1 or 2 uses the back-press events, and the
            // dialog's close button is what finally leaves the screen.
            int dialogId = AppConfig.vipActivityBackShowRepayType;
            if (dialogId == 1) {
                showRepayDialog(true);
            } else if (dialogId == 2) {
                showRepayDialog2(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the toast and dialogs run on the UI thread. Only what == 1 is handled; its obj
     * must be the Map that PayResult is built from.
     */
    public Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            Logger.log(msg);
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtils.showToastRes(VipActivity.this, R.string.pay_ok);
                        payResultState = 1;
                        handlePayOutcome();
                    } else {
                        // Any status other than the success code counts as a failure, which can
                        // open the offer dialog when AppConfig.showRepay is set.
                        payResultState = 2;
                        handlePayOutcome();
                        Logger.log("pay result info:" + resultInfo + ", status:" + resultStatus);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Holds the event name to log on the next successful payment. Only the offer dialogs set it,
     * and handlePayOutcome clears it on every call.
     */
    public String pendingSuccessEvent = "";
    /**
     * Acts once on the stored outcome and then resets both payResultState and pendingSuccessEvent.
     * A call with state 0, as on an ordinary resume, only clears them.
     */
    public final void handlePayOutcome() {
        if(payResultState == 1){//paysuccess

            showLoading();
            // Waits 2000 ms before reloading the user's profile, then refreshes it through
            // VipLoginCallback with false. The success event is logged at once, before the reset
            // below clears its name.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                    Analytics.requestUserInfo(VipActivity.this, UserResultData.getToken(VipActivity.this),new VipLoginCallback(VipActivity.this,false));
                }
            },2000);
            Analytics.onEvent(pendingSuccessEvent);

        }
        else if(payResultState == 2){//payFail
            if(AppConfig.showRepay){
                showRepayDialog(false);
            }
        }
        else if(payResultState == 3){//wePay
            showLoading();
            Analytics.requestUserInfo(this, UserResultData.getToken(this),new VipLoginCallback(this,true));
        }
        payResultState = 0;
        pendingSuccessEvent = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. This is how a WeChat
        // payment made in another app is picked up on return.
        handlePayOutcome();
    }

    public final void startPay(){
        // Without a login, the method logs in with the device id and calls itself again once a
        // login exists, so the order is placed only after login. An empty result skips both the
        // retry and the toast.
        if(!UserResultData.isLogin(this)){
            showLoading();
            try {
                Analytics.loginByUuid(this, DeviceUuidUtil.getDeviceUuid(this), new StringResponseListener() {
                    @Override
                    public void onResponse(String result, Throwable throwable) {
                        if(!TextUtils.isEmpty(result)){
                            UserResultData.handLoginResult(VipActivity.this,result);
                            Analytics.afterLogin(mActivity);

                            hiddenLoading();
                            if(UserResultData.isLogin(VipActivity.this)){
                                startPay();
                            }
                            else {
                                // The response may arrive off the main thread, so the toast is
                                // posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showToastRes(VipActivity.this,R.string.net_error);
                                    }
                                });
                            }
                        }
                    }
                });
            }catch (Throwable e){e.printStackTrace();}
            return;
        }
            if(payType != 0){
                SettingsBean.VipTypesBean item = vipTypeAdapter.getItem(vipTypeAdapter.selectedPosition);
                if(item.isround == 1){
                    // round_type 2 sends the plan to the Alipay signing endpoint. Other auto-renew
                    // plans go to the round endpoint. Both send the plan's paycode as both code
                    // and aliSignProductCode.
                    if(item.round_type == 2){
                        showLoading();
                        String paycode = vipTypeAdapter.getItem(vipTypeAdapter.selectedPosition).paycode;
                        String token = UserResultData.getToken();
                        AlipaySignCallback signCallback = new AlipaySignCallback(VipActivity.this);
                        try {
                            JSONObject params = new JSONObject();
                            params.put("code", paycode);
                            params.put("aliSignProductCode", paycode);
                            String body = params.toString();
                            Logger.log("sli parmas:" + params);
                            AppUtils.postJson(null, PubApi.API_PAY_ALI_ROUND_SIGN, body, token, signCallback);
                        } catch (Throwable e) {
                            // A failure while building or posting the request is passed to the
                            // callback as a null result with the error, so it is handled on the
                            // same path as a failed response.
                            signCallback.onResponse(null, e);
                        }
                        return;
                    }
                    showLoading();
                    String paycode = vipTypeAdapter.getItem(vipTypeAdapter.selectedPosition).paycode;
                    String token = UserResultData.getToken();
                    AlipayPayCallbackV2 roundCallback = new AlipayPayCallbackV2(VipActivity.this);
                    try {
                        JSONObject params = new JSONObject();
                        params.put("code", paycode);
                        params.put("aliSignProductCode", paycode);
                        String body = params.toString();
                        AppUtils.postJson(null, PubApi.API_PAY_ALI_ROUND, body, token, roundCallback);
                    } catch (Throwable e) {
                        roundCallback.onResponse(null, e);
                    }
                    return;
                }
                else {
                    showLoading();
                    Analytics.createAliPayOrder(vipTypeAdapter.getItem(vipTypeAdapter.selectedPosition).paycode,
                            UserResultData.getToken(), new AlipayPayCallback(VipActivity.this));
                }
                return;
            }

            // The state is set before the order request, so the next onResume, after returning
            // from WeChat, reloads the user's profile. The token here is read from the "token"
            // preference instead of UserResultData.getToken().
            payResultState = 3;
            showLoading();
            Analytics.createWxPayOrder(vipTypeAdapter.getItem(vipTypeAdapter.selectedPosition).paycode,
                    AppUtils.getPrefString(this,"token"),new WechatPayCallback(this));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
            onBackPressed();
        }
        else if(v.getId() == R.id.btn_we){//we_pay
            selectPayType(0);
        }
        else if(v.getId() == R.id.btn_ali){//ali_pay
            selectPayType(1);
        }
        else if(v.getId() == R.id.btn_pay || v.getId() == R.id.btn_pay2) {
            Analytics.onEvent("VIP_TYPE_BUY_CLICK");
            startPay();
        }
        else if( v.getId() == R.id.vip_service){
            SettingsBean.VipTypesBean item = vipTypeAdapter.getItem(vipTypeAdapter.selectedPosition);
            Intent intent = new Intent(this, WebViewActivity.class);
            // Auto-renew plans link to the auto-renew agreement, and other plans to the general
            // agreement.
            if(item.isround == 1){
                intent.putExtra("title",getString(R.string.vip_service_title));
                intent.putExtra("url",PubApi.XIEYI_VIP_AUTO);
            }
            else {
                intent.putExtra("title",getString(R.string.my_xieyi));
                intent.putExtra("url",PubApi.XIEYI);
            }
            startActivity(intent);
        }
        else if(v.getId() == R.id.vip_service_finish) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.vip_out_service_title));
            intent.putExtra("url", PubApi.XIEYI_FINISH_VIP_AUTO);
            startActivity(intent);
        }
    }

    /**
     * Clips a view to a rectangle of its own size with corners of the given radius; half the width
     * gives a circle for a square view.
     */
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        public float radius;
        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            // Only the width and height of the visible rectangle are used, and the outline starts
            // at (0,0). A fully visible 120×120 view with radius 60 gets (0,0,120,120) and becomes
            // a circle, while a partly off-screen view gets a smaller outline.
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            outline.setRoundRect(new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin,
                    rect.bottom - rect.top - topMargin),
                    radius);
        }
    }
}
