/*
 * Imports photos from the picker in the background. Each photo is copied under a newly generated
 * id and compressed, and the progress dialog is advanced on the UI thread. Afterwards it writes a
 * JSON document of type 2 listing the ids and records its path as open_list_path. Then, on the UI
 * thread, it either starts ImageListOne with a batch of tasks (more than ten photos) or starts
 * ImageClipActivity with the ids. The picker activity is finished in every branch, including an
 * empty selection or a JSON error.
 */
package app.doclist.actions;

import android.content.Context;
import android.content.Intent;

import app.helper.AppUtils;
import app.scanner.util.ScanBatchProcessor;
import app.view.ProgressDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskBean;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoImportThread extends Thread {
    public final ImageSelectInterfaceActivity activity;
    public final ArrayList photos;
    public final ProgressDialog progressListener;
    public final Context context;
    /**
     * clipMode and taskFlag are only passed on, unchanged, into each TaskBean on the batch path.
     */
    public final int clipMode;
    public final boolean taskFlag;

    public PhotoImportThread(ImageSelectInterfaceActivity activity, ArrayList photos,
            ProgressDialog progressListener, Context context, int clipMode, boolean taskFlag) {
        this.activity = activity;
        this.photos = photos;
        this.progressListener = progressListener;
        this.context = context;
        this.clipMode = clipMode;
        this.taskFlag = taskFlag;
    }

    @Override
    public void run() {
        super.run();
        // The one-element array lets the anonymous UI runnables increment a shared count. All
        // increments run on the UI thread, so they never overlap.
        int[] done = {0};
        if (this.photos.size() > 0) {
            AppUtils.getTempImagePath("camera_file");
            JSONObject document = new JSONObject();
            try {
                document.put("type", 2);
                JSONArray images = new JSONArray();
                List<String> imageIds = new ArrayList<>();
                List<String> imagePaths = new ArrayList<>();
                for (Photo photo : (ArrayList<Photo>) this.photos) {
                    // Each photo gets a fresh id. The JSON "img" array, imageIds and imagePaths
                    // are filled in the same order, so index i refers to the same photo in all
                    // three.
                    String imageId = AppUtils.generateId();
                    String imagePath = AppUtils.getImagePath(imageId);
                    AppUtils.copyFile(photo.path, imagePath);
                    AppUtils.compressFile(imagePath);
                    imagePaths.add(imagePath);
                    images.put(imageId);
                    imageIds.add(imageId);
                    // The dialog is updated through runOnUiThread because this loop runs on a
                    // worker thread. After the third of five copies the dialog shows 3 of 5.
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            done[0]++;
                            progressListener.updateProgress(done[0], photos.size());
                        }
                    });
                }

                this.progressListener.dismissDialog();
                document.put("img", images);
                document.put("text", new JSONObject());
                String fileName = AppUtils.createDateFileNameAlt();
                String documentPath = AppUtils.getDataPath(fileName);
                // A "doc_save_path" entry in the shared params replaces the default data directory
                // but keeps the generated file name.
                if (MainActivity.getParams(this.context).get("doc_save_path") != null) {
                    documentPath = (String) MainActivity.getParams(this.context).get("doc_save_path") + "/" + fileName;
                }

                AppUtils.writeStringToFile(documentPath, document.toString());
                this.activity.hiddenLoading();
                // The document path is put in the shared params before either next screen is
                // started by the runnable below.
                MainActivity.getParams(this.context).put("open_list_path", documentPath);
                String openPath = documentPath;
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // more than ten images go through the batch processor, fewer open the clip screen
                        if (PhotoImportThread.this.photos.size() > 10) {
                            Intent intent = new Intent(PhotoImportThread.this.context, ImageListOne.class);
                            PhotoImportThread.this.activity.startActivity(intent);
                            ArrayList<TaskBean> tasks = new ArrayList<>();
                            for (String path : imagePaths) {
                                TaskBean bean = new TaskBean(PhotoImportThread.this.clipMode,
                                        PhotoImportThread.this.taskFlag, 0.0F, 0.0F, 0.0F);
                                bean.filePath = path;
                                tasks.add(bean);
                            }
                            // The batch gets one TaskBean per copied file, with zero for the three
                            // float arguments, plus the document path.
                            ScanBatchProcessor.INSTANCE.processBatch(tasks, openPath);
                        } else {
                            // The id list and the go_image_list flag are placed in the shared
                            // params before ImageClipActivity is started.
                            MainActivity.getParams(PhotoImportThread.this.context).put("image_clip_list", imageIds);
                            MainActivity.getParams(PhotoImportThread.this.context).put("go_image_list", Boolean.TRUE);
                            PhotoImportThread.this.activity.startActivity(
                                    new Intent(PhotoImportThread.this.context, ImageClipActivity.class));
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // finish runs as soon as the UI runnable has been posted, not after it runs. The
                // runnable then starts the next screen from this same activity.
                this.activity.finish();
            }
        } else {
            // An empty selection writes no document and only closes the picker.
            this.activity.finish();
        }
    }
}
