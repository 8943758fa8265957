/*
 * Applies the VIP settings reply to VipActivity on the UI thread, falling back to the bundled
 * text_cache/config asset when the reply is empty or does not parse. Outside review mode, plans
 * whose isround is 1 are dropped and payment type 0 is selected. Then the adapters are filled and
 * updateVipDetail runs last.
 */
package app.vip.callback;

import app.helper.AppUtils;

import app.scanner.util.StringResponseListener;

import app.common.log.Logger;

import com.google.gson.Gson;

import android.text.TextUtils;

import com.me.maccount.SettingsBean;
import com.me.maccount.VipActivity;

import java.util.ArrayList;
import java.util.List;

public class VipConfigCallback implements StringResponseListener {

    public final VipActivity activity;

    public VipConfigCallback(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, Throwable error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hiddenLoading();

                boolean configResult = false;
                try {
                    // A trial parse only tests whether the reply is valid; its result is discarded
                    // and the bean is parsed again below.
                    new Gson().fromJson(result, SettingsBean.class);
                    configResult = true;
                } catch (Throwable e) {
                    Logger.error(e.getMessage());
                }

                // 服务端配置为空或无法解析时使用本地缓存配置
                String configJson = result;
                // The empty check is needed because Gson returns null for empty input rather than
                // throwing, which would leave configResult true.
                if (TextUtils.isEmpty(result) || !configResult) {
                    configJson = AppUtils.readAssetText(activity, "text_cache/config");
                }

                SettingsBean mSettingsBean = new Gson().fromJson(configJson, SettingsBean.class);
                // In review mode every plan, including those with isround 1, stays in the list.
                if (!ReviewModeUtil.isReviewMode(activity)) {
                    ArrayList<SettingsBean.VipTypesBean> vipTypes = new ArrayList<>();
                    for (int i = 0; i < mSettingsBean.vipTypes.size(); i++) {
                        SettingsBean.VipTypesBean vipTypesBean = mSettingsBean.vipTypes.get(i);
                        if (vipTypesBean.isround == 1) {
                            continue;
                        }
                        vipTypes.add(vipTypesBean);
                    }
                    mSettingsBean.vipTypes = vipTypes;

                    activity.selectPayType(0);
                }

                List<SettingsBean.ReviewDescBean> reviewDescBeans = mSettingsBean.review_desc;
                // Review text is optional, while vip_desc and vipTypes reach their adapters even
                // when null.
                if (reviewDescBeans != null) {
                    activity.commentAdapter.setList(reviewDescBeans);
                }
                List<SettingsBean.VipDescBean> vipDescBeans = mSettingsBean.vip_desc;
                activity.detailAdapter.setList(vipDescBeans);
                activity.vipTypeAdapter.setList(mSettingsBean.vipTypes);

                activity.updateVipDetail();
            }
        });
    }
}
