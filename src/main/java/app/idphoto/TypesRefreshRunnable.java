/*
 * When run, rebuilds the given types screen's pager through the static setupPager call and then
 * hides its loading view, in that order.
 */
package app.idphoto;

import com.module.zjz.ZjzTypesActivity;

/**
 * 证件照类型页面刷新任务类
 * 设置页面并隐藏加载动画
 */
public class TypesRefreshRunnable implements Runnable {

    /** 关联的ZjzTypesActivity实例 */
    public final ZjzTypesActivity activity;

    public TypesRefreshRunnable(ZjzTypesActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行刷新任务
     * 重新设置页面并隐藏加载动画
     */
    @Override
    public void run() {
        // 重新设置页面
        ZjzTypesActivity.setupPager(activity);
        // 隐藏加载动画
        activity.hiddenLoading();
    }
}
