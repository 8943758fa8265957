package app.doclist.actions;

import android.os.AsyncTask;

import app.helper.AppUtils;
import app.scanner.util.PaperConverter;
import app.scanner.util.ScanBatchProcessor;
import app.view.ProgressDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskBean;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imports picked photos into the open document list. Each photo is copied to a new id-named path
 * and compressed, its id is appended to the list JSON's "img" array, and the progress dialog is
 * advanced on the UI thread through ProgressRunnable2. Afterwards the JSON is written back to
 * listPath and the new files go to PaperConverter when isSjFlow is set, or to ScanBatchProcessor
 * otherwise. onPostExecute clears isConverting, closes the dialog and reloads the list.
 */
public class ImageSaveTask extends AsyncTask<Void, Void, Void> {
    public final ImageListOne activity;
    /**
     * This raw list is cast to ArrayList<Photo> in doInBackground, so its elements must be Photo
     * objects.
     */
    public final ArrayList photos;
    /**
     * One-element array used as a mutable counter; ProgressRunnable2 increments it on the UI
     * thread once per photo.
     */
    public final int[] progress;
    public final ProgressDialog callback;
    public final int type;
    public final boolean withFilter;

    public ImageSaveTask(
            ImageListOne activity,
            ArrayList photos,
            int[] progress,
            ProgressDialog callback,
            int filterType,
            boolean applyFilter) {
        this.activity = activity;
        this.photos = photos;
        this.progress = progress;
        this.callback = callback;
        this.type = filterType;
        this.withFilter = applyFilter;
    }

    @Override
    public Void doInBackground(Void[] params) {
        try {
            JSONObject listJson = activity.listJson;
            JSONArray images = listJson.getJSONArray("img");
            ArrayList<String> newIds = new ArrayList<>();
            ArrayList<String> outputPaths = new ArrayList<>();
            for (Photo photo : (ArrayList<Photo>) photos) {
                String newId = AppUtils.generateId();
                String outPath;
                // The photo's path is compared with cameraFileDir to choose the temp image
                // location; any other path goes to the regular image location.
                if (photo.path.equals(activity.cameraFileDir)) {
                    outPath = AppUtils.getTempImagePath(newId);
                } else {
                    outPath = AppUtils.getImagePath(newId);
                }
                AppUtils.copyFile(photo.path, outPath);
                AppUtils.compressFile(outPath);
                newIds.add(newId);
                outputPaths.add(outPath);
                images.put(newId);
                activity.runOnUiThread(new ProgressRunnable2(this));
            }
            // A JSONException skips the rest of doInBackground, but onPostExecute still runs,
            // closes the dialog and reloads the list.
            AppUtils.writeStringToFile(activity.listPath, listJson.toString());
            activity.listJson = listJson;
            if (activity.isSjFlow) {
                PaperConverter.INSTANCE.convertImages(outputPaths, false, null);
            } else {
                String listPath = activity.listPath;
                ArrayList<TaskBean> taskBeanArr = new ArrayList<>();
                for (String path : outputPaths) {  // duyệt danh sách
                    // Each TaskBean carries this task's type and withFilter plus three zero
                    // floats, one bean per copied file.
                    TaskBean taskBean = new TaskBean(type, withFilter, 0.0f, 0.0f, 0.0f);
                    taskBean.filePath = path;
                    taskBeanArr.add(taskBean);
                }
                ScanBatchProcessor.INSTANCE.processBatch(taskBeanArr, listPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.isConverting = false;
        callback.dismissDialog();
        activity.loadImageList(true);
    }

}
