/*
 * Starts a move of the selected documents. handleMessage records a non-copy flag and the selected
 * paths in the shared params of MainActivity, opens DocListMoveActivity to pick a destination, and
 * leaves selection mode.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;

/**
 * 移动项目处理器类，负责处理移动选中文件的操作逻辑
 * <p>
 * 该类继承自Handler，用于在UI线程中处理移动项目相关的消息。
 * 主要功能包括：
 * - 准备移动操作的相关参数
 * - 跳转到移动文件页面
 * - 退出选择模式
 * </p>
 */
public class MoveItemHandler extends Handler {

    private final DocListMoreActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public MoveItemHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理移动项目消息
     * <p>
     * 执行以下操作：
     * - 保存移动类型（非复制）
     * - 保存要移动的文件列表
     * - 跳转到移动文件页面
     * - 退出选择模式
     * </p>
     *
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(final Message msg) {
        // The value 0 marks a move; CopyItemHandler stores 1 under this key and is otherwise the
        // same.
        MainActivity.getParams(activity).put("move_item_is_copy", 0);
        MainActivity.getParams(activity).put("move_item_list", activity.selectedPaths);
        // The params are written before startActivity, so they are in place when the move screen
        // starts.
        activity.startActivity(new Intent(activity, DocListMoveActivity.class));
        activity.setSelectMode(false);
    }
}
