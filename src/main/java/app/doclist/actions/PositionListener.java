package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

import app.dialog.PopupListDialog;

/**
 * 位置监听器类，负责处理列表排序选项的选择事件
 * <p>
 * 该类实现了PopupListDialog.ItemSelectListener接口，用于处理弹出列表对话框中排序方式的选择事件。
 * 当用户选择不同的排序方式时，会触发相应的排序操作。
 * </p>
 */
public class PositionListener implements PopupListDialog.ItemSelectListener {

    private final DocListMoreActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public PositionListener(DocListMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * 选项选择回调
     * <p>
     * 当用户从弹出列表中选择一项排序方式时，会调用此方法，
     * 并执行相应的排序操作。
     * </p>
     *
     * @param position 选择的排序方式位置
     */
    @Override
    public void onItemSelected(final int position) {
        // The position from the popup goes straight to sortList, so the popup's item order must
        // match the order sortList expects.
        activity.sortList(position);
    }
}
