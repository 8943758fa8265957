/*
 * Opens the path given at construction when a message arrives. A directory opens in a new
 * DocListMoreActivity, and anything else opens in ImageListOne. Both branches put the path under
 * open_list_path in the shared params of MainActivity before starting the screen.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;

import java.io.File;

/**
 * 路径打开处理器类，负责处理文件路径的打开操作
 * <p>
 * 该类继承自Handler，用于在UI线程中处理路径打开相关的消息。
 * 主要功能包括：
 * - 根据路径类型（文件夹或文件）选择不同的打开方式
 * - 文件夹：跳转到DocListMoreActivity
 * - 文件：跳转到ImageListOne
 * </p>
 */
public class OpenPathHandler extends Handler {

    private final DocListMoreActivity activity;
    /**
     * Fixed at construction, so each message reopens the same path.
     */
    private final String path;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     * @param path 目标路径
     */
    public OpenPathHandler(DocListMoreActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    /**
     * 处理路径打开消息
     * <p>
     * 根据路径类型执行不同的打开操作：
     * - 如果是文件夹：跳转到DocListMoreActivity
     * - 如果是文件：跳转到ImageListOne
     * </p>
     *
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(final Message msg) {
        // File.isDirectory returns false for a missing path as well as for a plain file, so a path
        // that no longer exists goes to ImageListOne.
        if (new File(path).isDirectory()) {
            MainActivity.getParams(activity).put("open_list_path", path);
            activity.startActivity(new Intent(activity, DocListMoreActivity.class));
        } else {
            MainActivity.getParams(activity).put("open_list_path", path);
            activity.startActivity(new Intent(activity, ImageListOne.class));
        }
    }
}
