/*
 * Forwards each change of an edit-mode switch to the activity as a toggle of the goto_edit
 * setting.
 */
package app.doclist.actions;

import android.widget.CompoundButton;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

/**
 * 编辑模式切换监听器
 * 
 * <p>当用户切换编辑模式开关时，此类委托给Activity更新 "goto_edit" 设置。</p>
 */
public final class EditModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    
    private final MyActivity activity;

    public EditModeSwitchListener(final MyActivity activity) {
        this.activity = activity;
    }

    /**
     * 编辑模式状态变更回调
     * 
     * <p>当编辑模式开关状态发生变化时调用此方法。
     * 委托给Activity处理具体的模式切换逻辑。</p>
     * 
     * @param buttonView 按钮视图
     * @param isChecked 是否选中状态
     */
    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The checked state is not passed on, so turning the switch on or off makes the same
        // toggleSetting call with the key and 0.
        activity.toggleSetting("goto_edit", 0);
    }
}
