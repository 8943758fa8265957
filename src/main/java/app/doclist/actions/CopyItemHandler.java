/*
 * Starts a copy of the selected documents by reusing the move screen. handleMessage writes a copy
 * flag and the selected path list into the shared params of MainActivity, opens
 * DocListMoveActivity, and then leaves selection mode. MoveItemHandler takes the same steps but
 * sets the flag to 0.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;

/**
 * 复制项目处理器类，负责处理复制选中文件的操作逻辑
 * <p>
 * 该类继承自Handler，用于在UI线程中处理复制项目相关的消息。
 * 主要功能包括：
 * - 准备复制操作的相关参数
 * - 跳转到移动文件页面（用于选择目标位置）
 * - 退出选择模式
 * </p>
 */
public class CopyItemHandler extends Handler {

    private final DocListMoreActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public CopyItemHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理复制项目消息
     * <p>
     * 执行以下操作：
     * - 保存复制类型（复制）
     * - 保存要复制的文件列表
     * - 跳转到移动文件页面（复用移动页面选择目标位置）
     * - 退出选择模式
     * </p>
     *
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(final Message msg) {
        // The value 1 here, against 0 in MoveItemHandler under the same key, is the only
        // difference between the two handlers.
        MainActivity.getParams(activity).put("move_item_is_copy", 1);
        MainActivity.getParams(activity).put("move_item_list", activity.selectedPaths);
        activity.startActivity(new Intent(activity, DocListMoveActivity.class));
        activity.setSelectMode(false);
    }
}
