/*
 * Decides where the captured photos go. With more than 10 photos, it writes the result JSON to a
 * new data file and records that path and a from_camera flag in MainActivity's params. It then
 * opens ImageListOne, finishes the camera activity and queues one TaskBean per path for
 * ScanBatchProcessor against the same file. With 10 or fewer photos, it only opens
 * ImageClipActivity and leaves the camera activity open.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskBean;

import app.helper.AppUtils;
import app.scanner.util.ScanBatchProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片超过10张时保存数据并打开列表页，同时提交批量处理任务；否则打开裁剪页
 */
public class SaveAndOpenListRunnable implements Runnable {

    public final JSONObject result;
    public final JSONArray images;
    public final List paths;
    public final CameraActivity.CameraCaptureTask task;

    public SaveAndOpenListRunnable(CameraActivity.CameraCaptureTask task, JSONObject result, JSONArray images, List paths) {
        this.task = task;
        this.result = result;
        this.images = images;
        this.paths = paths;
    }

    @Override // java.lang.Runnable
    public void run() {
        // For example, 11 photos take the list route, while exactly 10 take the clip route.
        if (this.task.photos.size() > 10) {
            try {
                this.result.put("img", this.images);
                this.result.put("text", new JSONObject());
                this.result.put("type", this.task.cameraActivity.cameraType);
            } catch (JSONException e) {
                // A failed put is only logged, and the file is still written with whatever the
                // result holds.
                e.printStackTrace();
            }
            String dataPath = AppUtils.getDataPath(AppUtils.createDateFileNameAlt());
            AppUtils.writeStringToFile(dataPath, this.result.toString());
            // The same dataPath also goes to processBatch below, so the list page and the batch
            // job refer to one file.
            MainActivity.getParams(this.task.context).put("open_list_path", dataPath);
            MainActivity.getParams(this.task.context).put("from_camera", 1);
            this.task.cameraActivity.startActivity(new Intent(this.task.context, ImageListOne.class));
            this.task.cameraActivity.finish();
            int type = this.task.type;
            boolean flag = this.task.flag;
            ArrayList<TaskBean> taskList = new ArrayList<>();
            // paths is a raw List cast to List<String>, so any element that is not a String throws
            // ClassCastException here.
            for (String path : (List<String>) this.paths) {
                // Each bean gets the task's type and flag plus three zero values, and its filePath
                // is set after construction.
                TaskBean bean = new TaskBean(type, flag, 0.0F, 0.0F, 0.0F);
                bean.filePath = path;
                taskList.add(bean);
            }
            ScanBatchProcessor.INSTANCE.processBatch(taskList, dataPath);
            return;
        }
        this.task.cameraActivity.startActivity(new Intent(this.task.context, ImageClipActivity.class));
    }
}
