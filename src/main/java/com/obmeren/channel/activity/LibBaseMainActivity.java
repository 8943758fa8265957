/*
 * Extends the main activity base with a back-dialog ad, an update check and third-party SDK setup.
 * CN_loadTTBackAd inflates the back dialog into backView and loads one native express ad into the
 * shared nativeExpressAd field. CN_showTTAd later renders that ad, so it does nothing until a load
 * has succeeded. checkVersion configures the global XUpdate instance and then starts a check
 * against the given URL, while onCreate and initMobPolicy hand results to OAID and MobSDK
 * callbacks.
 */
package com.obmeren.channel.activity;

import app.scanner.util.SkinHelper;

import app.util.text.TextBuilders;
import app.net.api.Analytics;
import login.ui.LoggingOperationCallback;
import app.common.log.Logger;
import app.channel.ad.listener.MainExpressInteractionListener;
import app.channel.ad.listener.MainDislikeCallback;
import app.channel.ad.listener.NoOpUpdateListener;
import app.config.RemoteConfigKeys;
import app.vip.callback.OaidReporter;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob.MobSDK;
import com.obmeren.channel.update.CustomUpdateParser;
import com.obmeren.channel.update.CustomUpdatePrompter;
import com.obmeren.channel.update.OKHttpUpdateHttpService;
import com.obmeren.cnlib.R;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.umeng.commonsdk.UMConfigure;
import com.xuexiang.xupdate.UpdateManager;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateChecker;

import java.util.List;

public class LibBaseMainActivity extends PubBaseMainActivity {
    public ViewGroup backAdContainer;

    public AdSlot adSlot;
    public TTAdNative nativeAdLoader;
    public TTNativeExpressAd nativeExpressAd;
    /**
     * Inflates the skinned back dialog and keeps its ad container. It then requests a single
     * express ad from backNativeCodeId, 320 wide, with a 640 by 320 image size.
     */
    @Override
    public void CN_loadTTBackAd(){
        this.backView = SkinHelper.inflateSkinned(this, R.layout.app_back_dialog, null);
        backAdContainer = backView.findViewById(R.id.native_ad_container);
        nativeAdLoader = TTAdSdk.getAdManager().createAdNative(this);
        adSlot = new AdSlot.Builder()
                .setCodeId(RemoteConfigKeys.backNativeCodeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        nativeAdLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener(){
            @Override
            public void onError(int i, String s) {
                // A failed load empties the container so that no earlier ad stays in the back
                // dialog.
                if (backAdContainer != null) {
                    backAdContainer.removeAllViews();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Logger.log(TextBuilders.newBuilder("ad onNativeExpressAdLoad size:").append(list.size()).toString());
                // An empty list leaves nativeExpressAd as it was.
                if (list.size() == 0) {
                    return ;
                }
                // Only the first ad is kept, and it is not rendered here; rendering waits for
                // CN_showTTAd.
                nativeExpressAd = list.get(0);
                nativeExpressAd.setExpressInteractionListener(new MainExpressInteractionListener(LibBaseMainActivity.this));
                nativeExpressAd.setDislikeCallback(LibBaseMainActivity.this, new MainDislikeCallback(LibBaseMainActivity.this));
            }
        });
    }

    /**
     * Renders the loaded ad if there is one and otherwise does nothing. Render results go to the
     * MainExpressInteractionListener attached during the load.
     */
    @Override
    public void CN_showTTAd(){
        if (nativeExpressAd !=  null) {
            nativeExpressAd.render();
            Logger.log("mTTAd.render() 1");
        }
    }

    /**
     * Sets up the XUpdate singleton and runs one update check against updateUrl. The request
     * carries versionCode, or -1 when package info can't be read, and the package name as appKey.
     * init runs on every call, after all the options above are set.
     */
    @Override
    public void checkVersion(String updateUrl){
        XUpdate updateConfig = XUpdate.get();
        updateConfig.debug(true)
                .isWifiOnly(false)  // 设置全局是否只在wifi下进行版本更新检查
                .isGet(true)       // 设置全局是否使用的是Get请求
                .isAutoMode(false); // 设置全局是否是自动版本更新模式
        PackageInfo packageInfo = Analytics.getPackageInfo(this);
        if(packageInfo != null){
            updateConfig.param("versionCode",packageInfo.versionCode);
        }else {
            updateConfig.param("versionCode",-1);
        }
        updateConfig.param("appKey", getPackageName());
        updateConfig.setOnUpdateFailureListener(new NoOpUpdateListener(this));
        updateConfig.supportSilentInstall(false);
        OKHttpUpdateHttpService okHttpUpdateHttpService = new OKHttpUpdateHttpService();
        updateConfig.setIUpdateHttpService(okHttpUpdateHttpService);
        updateConfig.init(getApplication());
        UpdateManager.Builder builder = new UpdateManager.Builder(this)
                .updateUrl(updateUrl)
                .updateChecker(new DefaultUpdateChecker(){
                    @Override
                    public void onAfterCheck() {

                    }

                    @Override
                    public void onBeforeCheck() {

                    }

                    // A no-new-version result is passed to _XUpdate.onUpdateError with code 2004
                    // and the throwable's message, or null when there is no throwable.
                    @Override
                    public void noNewVersion(Throwable t) {
                        _XUpdate.onUpdateError(2004,t != null ? t.getMessage() : null);
                    }
                })
                .updateParser(new CustomUpdateParser(this))
                .updatePrompter(new CustomUpdatePrompter(this))
                .supportBackgroundUpdate(true);
        // build().update() starts the check, and parsing and prompting go through
        // CustomUpdateParser and CustomUpdatePrompter.
        builder.build().update();
    }



    /**
     * Runs the inherited policy setup, then reports a granted privacy policy to MobSDK, with the
     * outcome passed to LoggingOperationCallback.
     */
    @Override
    public void initMobPolicy(){
        super.initMobPolicy();
        MobSDK.submitPolicyGrantResult(true,new LoggingOperationCallback());
    }

    /**
     * After the base onCreate, requests the device OAID through UMConfigure and delivers the
     * result to OaidReporter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        UMConfigure.getOaid(this,new OaidReporter(this));
    }
}
