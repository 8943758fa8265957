/*
 * Merges the chosen documents into one new document when the export dialog is confirmed. onConfirm
 * reads each source document's JSON and copies every image it lists, along with that image's _edit
 * companion, under fresh names. It then writes a new document that holds those names and, when
 * asked, deletes the sources. Last, it opens the result in ImageListOne through the shared params
 * of MainActivity.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import app.helper.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导出确认监听器类，负责处理导出确认对话框的确认操作
 * <p>
 * 该类实现了DialogInputMore.OnConfirmListener接口，用于处理导出确认对话框的确认事件。
 * 当用户确认导出操作时，会将选中项的图片复制到新的数据文件中。
 * </p>
 */
public class ExportConfirmListener implements DialogInputMore.OnConfirmListener {

    private final DocListActivity activity;
    private final DialogInputMore dialog;
    /**
     * A raw list whose elements must be JSONObject entries with a path key; onConfirm casts them,
     * so an element of any other type fails with a ClassCastException.
     */
    private final List list;
    /**
     * When true, the source documents are deleted after the merged document is written.
     */
    private final boolean flag;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     * @param dialog 导出对话框实例
     * @param list 要导出的列表项
     * @param flag 是否删除原文件
     */
    public ExportConfirmListener(
        final DocListActivity activity,
        final DialogInputMore dialog,
        final List list,
        final boolean flag
    ) {
        this.activity = activity;
        this.dialog = dialog;
        this.list = list;
        this.flag = flag;
    }

    /**
     * 导出确认回调
     * <p>
     * 执行以下操作：
     * 1. 关闭对话框
     * 2. 创建新的数据文件
     * 3. 复制选中的图片文件
     * 4. 保存新数据文件
     * 5. 根据标志决定是否删除原文件，并打开预览
     * 6. 退出选择模式
     * </p>
     *
     * @param inputs 用户输入的文件名列表
     */
    @Override
    public void onConfirm(final List<String> inputs) {
        String fileName = inputs.get(0);
        // An empty name returns before dismiss, so the dialog stays open for another try.
        if (fileName.equals("")) {
            return;
        }
        // The dialog closes before any file work starts, so a JSONException later on leaves it
        // closed with nothing opened.
        dialog.dismiss();
        try {
            JSONObject docObj = new JSONObject();
            JSONArray imgArray = new JSONArray();
            // Image names are appended source by source in list order. For example, sources with 3
            // and 2 images give a new img array of 5 names, and the first 3 come from the first
            // source.
            for (JSONObject item : (List<JSONObject>) list) {
                String path = item.getString("path");
                JSONArray srcImages = new JSONObject(AppUtils.readFileText(path)).getJSONArray("img");
                for (int i = 0; i < srcImages.length(); i++) {
                    String srcPath = AppUtils.getImagePath(srcImages.getString(i));
                    String newName = AppUtils.newImageName();
                    AppUtils.copyFile(srcPath, AppUtils.getImagePath(newName));
                    // Each image's _edit file sits beside it under the same name plus the suffix,
                    // so it is copied to the new name with that suffix as well.
                    AppUtils.copyFile(srcPath + "_edit", AppUtils.getImagePath(newName) + "_edit");
                    imgArray.put(newName);
                }
            }
            docObj.put("img", imgArray);
            docObj.put("text", new JSONObject());
            docObj.put("type", 2);
            String docPath = AppUtils.getDocPath(fileName);
            AppUtils.writeFileText(docPath, docObj.toString());
            // Sources are deleted only after the merged document is written; a source of the same
            // name is the merged document now and stays.
            if (flag) {
                for (JSONObject item : (List<JSONObject>) list) {
                    if (!item.getString("path").equals(docPath)) {
                        AppUtils.deleteFile(item.getString("path"));
                    }
                }
            }
            MainActivity.getParams(DocListActivity.activeInstance).put("open_list_path", docPath);
            MainActivity.getParams(DocListActivity.activeInstance).put("from_camera", 1);
            activity.startActivity(new Intent(DocListActivity.activeInstance, ImageListOne.class));
            activity.setEditMode(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
