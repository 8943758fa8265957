/*
 * Base activity that applies the saved theme and skin, colors the status and navigation bars, and
 * owns a LoadingDialog that subclasses show and hide. onCreate registers with EventBus and
 * onDestroy unregisters; while registered, a SwitchOption event hides the loading dialog on the
 * main thread. Most ad, login, pay and dialog methods have empty bodies or return false here, so
 * they do nothing unless a subclass overrides them.
 */
package com.obmeren.publicklib.model;

import org.greenrobot.eventbus.Subscribe;


import app.dialog.LoadingDialog;
import app.statusbar.StatusBarUtil;
import app.helper.AppUtils;
import app.scanner.util.SkinHelper;
import app.ui.store.SettingStore;

import core.common.util.base.AbstractBase;
import core.common.util.option.SwitchOption;
import app.common.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.me.utils.R;

import org.greenrobot.eventbus.ThreadMode;

public class PubBaseActivity extends AppCompatActivity {
    public Activity mActivity;
    public boolean isActive;
    public LoadingDialog dialogLoading;
    public VipDialog dialogVipCheck;
    public int vipType;
    public String themeColor;
    public int curPayType;

    /**
     * Static, so one paying flag is shared by every activity of this type.
     */
    public static boolean isPaying;

    /**
     * vipType starts at -1 and themeColor at "blue"; themeColor is replaced in onCreate by the
     * stored theme.
     */
    public PubBaseActivity() {
        this.mActivity = null;
        this.isActive = false;
        this.vipType = -1;
        this.themeColor = "blue";
    }

    /**
     * Any exception from isShowing or dismiss is printed rather than thrown to the caller.
     */
    public void hiddenLoading() {
        try {
            if (this.dialogLoading != null) {
                boolean dialogLoadingShowing = this.dialogLoading.isShowing();
                if (dialogLoadingShowing) {
                    this.dialogLoading.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the status bar translucent with light mode off and paints both status and navigation
     * bar with the skin's color_background.
     */
    public void initBar() {
        StatusBarUtil.setTranslucentStatus(getWindow(), true);
        StatusBarUtil.resetContentMargin(getWindow());
        StatusBarUtil.setLightMode(getWindow(), false);
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_background"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_background"));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity whose simple class name is ImageSelectInterfaceActivity keeps its own theme;
        // every other subclass gets the stored theme color applied.
        if (!TextUtils.equals(getClass().getSimpleName(), "ImageSelectInterfaceActivity")) {
            String skinColor = SettingStore.getInstance(this).getThemeColor();
            this.themeColor = skinColor;
            AppUtils.applyTheme(skinColor, this);
        }
        AppUtils.registerEventBusIfNeeded(this);
        this.mActivity = this;
        // The dialog is first created here, so showLoading and hiddenLoading do nothing when
        // called before onCreate.
        this.dialogLoading = new LoadingDialog(this.mActivity == null ? this : this.mActivity);
        initBar();
    }

    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterEventBusIfNeeded(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddenLoading(SwitchOption event) {
        Logger.log("onHiddenLoading event receive");
        hiddenLoading();
    }

    /**
     * The skin is reapplied to the whole decor view on each resume, not only at creation.
     */
    public void onResume() {
        super.onResume();
        setSkin();
    }

    /**
     * Hook methods: the defaults below do nothing or report false, and subclasses override the
     * ones they need.
     */
    public boolean isAdmobIntersLoaded() {
        return false;
    }

    public void CN_initAndLoadNewChaAd(String unitId, boolean isNeedReloadVip) {
    }

    public void CN_initRewardAd() {
    }

    public void loadAdmobInt(Context context, String click, AbstractBase cb) {
    }

    public void login() {

    }

    public void loginSuccessRefreshView() {
    }

    public void mobPreVerify(String from, String book) {
    }

    /**
     * Points mActivity at another activity and builds a new LoadingDialog on it, falling back to
     * this when null; later showLoading calls use the new dialog.
     */
    public void reInit(Activity activity) {
        this.mActivity = activity;
        this.dialogLoading = new LoadingDialog(activity == null ? this : activity);
    }

    public boolean showAdmobIntersAd(Activity activity) {
        return false;
    }

    public void showLoginDialog(Context activity) {
    }


    public void aliPayFail(String msg) {

    }

    public void aliPaySuccess() {

    }

    public void showSavePdfDialog(String type, VipDialog.DialogCheckDoneListner doneListener) {

    }

    public void showTryDialog(Activity activity, String vType, int iconID, int textNumberResId, View.OnClickListener clickListener) {

    }

    public void showVipDialog(String type) {

    }

    public void zjzStartPay() {

    }

    public void setSkin() {
        SkinHelper.applySkin(this, getWindow().getDecorView());
    }

    /**
     * Sets the busy text only when the dialog is hidden, so an already visible dialog keeps
     * whatever message showLoadingText gave it.
     */
    public void showLoading() {
        try {
            if (this.dialogLoading != null) {
                boolean dialogLoadingShowing = this.dialogLoading.isShowing();
                if (!dialogLoadingShowing) {
                    try {
                        // When the dialog's statusView is null the text goes to its message field
                        // instead.
                        TextView messageView = this.dialogLoading.statusView;
                        if (messageView != null) {
                            messageView.setText(this.dialogLoading.context.getResources().getString(R.string.str_busy));
                        } else {
                            this.dialogLoading.message = this.dialogLoading.context.getResources().getString(R.string.str_busy);
                        }
                        this.dialogLoading.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showLoading, the text is updated even when the dialog is already visible, and show is
     * called only if it is not.
     */
    public void showLoadingText(String msg) {
        try {
            if (this.dialogLoading != null) {
                try {
                    TextView messageView = this.dialogLoading.statusView;
                    if (messageView != null) {
                        messageView.setText(msg);
                    } else {
                        this.dialogLoading.message = msg;
                    }
                    boolean dialogLoadingShowing = this.dialogLoading.isShowing();
                    if (!dialogLoadingShowing) {
                        this.dialogLoading.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
