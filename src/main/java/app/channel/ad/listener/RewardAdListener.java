/*
 * Reacts to reward-video playback events for a LibBaseActivity. Most callbacks only log or do
 * nothing. When the SDK verifies the reward, the activity's vipType picks which global AppConfig
 * counter grows, and a toast tells the user what was granted.
 */
package app.channel.ad.listener;

import app.helper.AppUtils;

import core.common.util.config.AppConfig;

import app.common.log.Logger;

import app.util.text.TextBuilders;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obmeren.channel.activity.LibBaseActivity;
import com.obmeren.publicklib.model.PubBaseActivity;

public class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {

    public final LibBaseActivity activity;

    public RewardAdListener(LibBaseActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {
        Logger.log("onAdVideoBarClick = = ");

    }

    @Override
    public void onAdClose() {
        Logger.log("onAdClose = = ");


    }

    @Override
    public void onVideoComplete() {
        Logger.log("onVideoComplete = = ");

    }

    @Override
    public void onVideoError() {
        Logger.log("onVideoError = = ");

    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Logger.log("onRewardVerify = "+rewardVerify);
        // Only a verified reward grants anything; the SDK's amount and name do not affect what is
        // granted.
        if (rewardVerify){
            // The activity is read as its PubBaseActivity supertype, whose vipType field selects
            // the reward.
            final PubBaseActivity baseActivity = activity;
            if (baseActivity.vipType==1) {
                // vipType 1 adds two to retryCount, e.g. 3 becomes 5.
                AppConfig.retryCount += 2;
                AppUtils.showToast(baseActivity,"恭喜您！增加了 2 次识别次数");
            }else if (baseActivity.vipType==2) {
                ++AppConfig.minLevel;
                AppUtils.showToast(baseActivity,"恭喜您！本次识别已解锁");
            }else if (baseActivity.vipType==3) {
                ++AppConfig.defaultLevel;
                AppUtils.showToast(baseActivity,"恭喜您！本次转换已免费");
            }else if (baseActivity.vipType==4) {
                // vipType 4 raises maxLevel by ten, e.g. 20 to 30, and the toast quotes the new
                // value; a vipType outside 1 to 4 grants nothing.
                AppConfig.maxLevel+=10;
                AppUtils.showToast(baseActivity,TextBuilders.newBuilder("恭喜您！本次批量识别已升级到 ")
                        .append(AppConfig.maxLevel).append(" 张图片").toString()
                );
            }
        }
    }

    @Override
    public void onSkippedVideo() {

    }


    @Override
    public void onRewardArrived(boolean b, int i, Bundle bundle) {

    }
}
