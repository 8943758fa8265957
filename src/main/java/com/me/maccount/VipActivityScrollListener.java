package com.me.maccount;

/**
 * Follows the VIP page's scroll: the section scrolled to (0 detail, 1 comments) becomes the
 * selected tab on both tab bars.
 */
public class VipActivityScrollListener implements MScrollView.OnScrollListener {

    public final VipActivity vipActivity;

    public VipActivityScrollListener(VipActivity vipActivity) {
        this.vipActivity = vipActivity;
    }

    public void onSectionChanged(int section) {
        VipActivity activity = vipActivity;
        if (section != activity.selectedTab) {
            activity.tabs.selectTab(activity.tabs.getTabAt(section), true);
            activity.secondTabs.selectTab(activity.secondTabs.getTabAt(section), true);
        }
    }
}
