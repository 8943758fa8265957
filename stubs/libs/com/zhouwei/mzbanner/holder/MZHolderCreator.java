// Stand-in for MZBannerView's page-holder factory: what MZBannerView.setPages uses to make each
// page's view.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
