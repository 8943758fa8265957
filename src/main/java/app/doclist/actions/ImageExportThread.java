/*
 * Saves the images of the selected documents to the system gallery from a background thread. run
 * reads each document's JSON and takes its img names. For each image it prefers the _edit version
 * when that file exists and inserts it with AppUtils.insertImageToGallery. After each finished
 * document it sends an empty message 0 to the given handler, so the handler gets one message per
 * completed document.
 */
package app.doclist.actions;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

import app.helper.AppUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片导出线程类，负责在后台线程中执行图片导出操作
 * <p>
 * 该类继承自Thread，用于在后台线程中处理图片导出任务。
 * 避免在UI线程中执行耗时的文件操作。
 * 主要功能包括：
 * - 遍历选中的文件列表
 * - 读取文件内容并解析JSON数据
 * - 处理图片路径和编辑版本
 * - 将图片插入到系统图库
 * - 通过Handler通知UI线程
 * </p>
 */
public class ImageExportThread extends Thread {

    private final DocListMoreActivity activity;
    private final Handler handler;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     * @param handler 消息处理器
     */
    public ImageExportThread(DocListMoreActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 线程执行方法
     * <p>
     * 在后台线程中执行以下操作：
     * 1. 遍历选中的文件列表
     * 2. 读取每个文件的内容
     * 3. 解析JSON数据获取图片路径列表
     * 4. 检查是否存在编辑版本
     * 5. 将图片插入到系统图库
     * 6. 每处理完一个文件发送一次完成消息
     * 7. 捕获并处理可能的异常
     * </p>
     */
    @Override
    public void run() {
        try {
            for (String path : activity.selectedPaths) {
                String textContent = AppUtils.readFileText(path);
                JSONObject contentObj = new JSONObject(textContent);
                JSONArray mediaArray = contentObj.getJSONArray("img");
                for (int i = 0; i < mediaArray.length(); i++) {
                    String imgSrc = AppUtils.getImagePath(mediaArray.getString(i));
                    File editFile = new File(imgSrc + "_edit");
                    // Edited copies win: for an image named a, the file a_edit is inserted if it
                    // exists, otherwise a itself.
                    if (editFile.exists()) {
                        imgSrc += "_edit";
                    }
                    AppUtils.insertImageToGallery(activity, imgSrc);
                }
                handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
