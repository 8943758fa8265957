package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

/**
 * 选中项处理器类
 * <p>
 * 该类继承自Handler，用于在UI线程中处理选中项相关的消息。
 * 主要功能包括：
 * - 显示分享对话框
 * - 退出选择模式
 * </p>
 */
public class ReloadListHandler extends Handler {

    private final DocListMoreActivity activity;
    private final String path;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     * @param path 目标路径
     */
    public ReloadListHandler(DocListMoreActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    /**
     * 处理消息
     * <p>
     * 执行以下操作：
     * - 显示分享对话框
     * - 退出选择模式
     * </p>
     *
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(final Message msg) {
        // The selection is read here, before setSelectMode(false) runs, so the dialog gets the
        // selected paths and both folder values.
        activity.showShareDialog(activity.selectedPaths, true, path, activity.folderPath);
        activity.setSelectMode(false);
    }
}
