package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

/**
 * 标签添加处理器类，负责处理标签添加操作
 * <p>
 * 该类继承自Handler，用于在UI线程中处理标签添加相关的消息。
 * 主要功能包括：
 * - 获取选中的文件路径
 * - 跳转到标签添加页面
 * - 退出选择模式
 * </p>
 */
public class TagAddHandler2 extends Handler {

    private final DocListMoreActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public TagAddHandler2(DocListMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理标签添加消息
     * <p>
     * 执行以下操作：
     * - 获取选中的文件路径
     * - 跳转到标签添加页面
     * - 退出选择模式
     * </p>
     *
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(final Message msg) {
        // Only the first selected path is passed on. An empty selection throws
        // IndexOutOfBoundsException.
        MainActivity.getParams(activity).put("open_list_path", activity.selectedPaths.get(0));
        activity.startActivity(new Intent(activity, TagAddActivity.class));
        // Select mode is left only after the path has been read and the tag screen started.
        activity.setSelectMode(false);
    }
}
