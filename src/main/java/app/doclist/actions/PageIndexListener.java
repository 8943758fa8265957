/*
 * Passes an index chosen in a TextListAdapter on to TestCameraActivity. It stores the index in
 * menuIndex first, so the field already holds the new index while selectMenuItem runs with it.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TestCameraActivity;

import app.guide.adapter.TextListAdapter;

/**
 * 菜单索引监听器类
 * 当用户选择不同的索引时，委托给Activity处理选择逻辑
 */
public final class PageIndexListener implements TextListAdapter.OnItemSelectedListener {
    
    private final TestCameraActivity activity;

    /**
     * 构造函数
     * 
     * @param activity Activity实例
     */
    public PageIndexListener(final TestCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * 索引选择回调
     * 当用户选择一个索引时调用此方法
     * 
     * @param index 选中的索引
     */
    @Override
    public final void onSelected(final int index) {
        // 更新当前选中的菜单索引
        activity.menuIndex = index;
        // 委托给Activity处理菜单项选择逻辑
        activity.selectMenuItem(index);
    }
}
