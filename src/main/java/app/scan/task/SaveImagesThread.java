/*
 * Background thread that imports a list of image files as a new scanned document. Each image is
 * copied under a fresh name into the image store and processed, with progress reported on the UI
 * thread. The names are then written as the "img" array of a type-2 JSON document with an empty
 * "text" object. The document's path is stored under "open_list_path" in the activity's params,
 * and the UI thread then opens either a batch list or the clip screen.
 */
package app.scan.task;

import app.helper.AppUtils;
import app.scanner.util.ScanBatchProcessor;
import app.view.ProgressDialog;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveImagesThread extends Thread {
   public final MainActivity activity;
   public final List imagePaths;
   public final ProgressDialog listener;

   public SaveImagesThread(MainActivity activity, List imagePaths, ProgressDialog listener) {
      this.activity = activity;
      this.imagePaths = imagePaths;
      this.listener = listener;
   }

   @Override
   public void run() {
      super.run();
      // A one-element array lets the posted runnables increment one shared counter; the runnables
      // run in the order they were posted, so the count rises by one each time.
      final int[] progress = {0};
      JSONObject doc = new JSONObject();
      try {
         doc.put("type", 2);
         JSONArray images = new JSONArray();
         ArrayList<String> imageNames = new ArrayList<>();
         ArrayList<String> savedPaths = new ArrayList<>();

         for (String path : (List<String>) this.imagePaths) {
            String imageName = AppUtils.createImageFileName();
            String imagePath = AppUtils.getImagePath(imageName);
            AppUtils.copyFile(path, imagePath);
            AppUtils.processImageFile(imagePath);
            savedPaths.add(imagePath);
            // images (for the JSON) and imageNames (for the clip screen) hold the same bare names,
            // while savedPaths holds full paths for the batch tasks.
            images.put(imageName);
            imageNames.add(imageName);
            this.activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  progress[0]++;
                  // imagePaths.size() is the total, so three images report 1 of 3, then 2 of 3,
                  // then 3 of 3.
                  listener.updateProgress(progress[0], imagePaths.size());
               }
            });
         }

         doc.put("img", images);
         doc.put("text", new JSONObject());
         String docName = AppUtils.createDateFileNameAlt();
         String docPath = AppUtils.getDataPath(docName);
         // When a "doc_save_path" param is set, it replaces the default data folder; the document
         // keeps its generated name either way.
         if (MainActivity.getParams(this.activity).get("doc_save_path") != null) {
            docPath = (String) MainActivity.getParams(this.activity).get("doc_save_path") + "/" + docName;
         }

         AppUtils.writeTextFile(docPath, doc.toString());
         MainActivity.getParams(this.activity).put("open_list_path", docPath);
         // An effectively final copy is needed because docPath is reassigned above and the
         // runnable captures it.
         String savedDocPath = docPath;
         this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               listener.dismissDialog();
               // 图片超过10张时在列表页批量处理，否则进入裁剪页面
               if (imagePaths.size() > 10) {
                  Intent intent = new Intent(activity, ImageListOne.class);
                  activity.startActivity(intent);
                  MainActivity mainActivity = activity;
                  Objects.requireNonNull(mainActivity);
                  ArrayList<TaskBean> tasks = new ArrayList<>();
                  for (String filePath : savedPaths) {
                     // Every task starts from the same zero and false constructor values and
                     // differs only by filePath.
                     TaskBean bean = new TaskBean(0, false, 0.0F, 0.0F, 0.0F);
                     bean.filePath = filePath;
                     tasks.add(bean);
                  }
                  ScanBatchProcessor.INSTANCE.processBatch(tasks, savedDocPath);
               } else {
                  // The clip screen gets its input through the shared params rather than Intent
                  // extras, so these puts come before startActivity.
                  MainActivity.getParams(activity).put("image_clip_list", imageNames);
                  MainActivity.getParams(activity).put("go_image_list", Boolean.TRUE);
                  MainActivity.getParams(activity).put("select_filter", 1);
                  activity.startActivity(new Intent(activity, ImageClipActivity.class));
               }
            }
         });
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
