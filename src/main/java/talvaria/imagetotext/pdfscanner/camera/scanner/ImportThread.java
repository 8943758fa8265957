/*
 * Copies a list of image files into the app's image store on a background thread and builds one
 * new document from them. For each source path it creates a fresh id, copies the file to that id's
 * image path, compresses the copy, adds the id to the "img" array, and posts a ProgressRunnable to
 * the UI thread to advance the shared counter. After the loop it writes a JSON record of type 2 to
 * a date-named data file and stores that path under "open_list_path" in the application-wide
 * params map. It also sets "from_camera" to 1 there, then posts OpenListRunnable to close the
 * dialog and open the list screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.scanner.util.FileUtils;
import app.view.ProgressDialog;

import com.obmeren.publicklib.model.PubBaseMainActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入图片线程
 */
public class ImportThread extends Thread {
    public final MainActivity activity;
    /**
     * One-slot array shared with every ProgressRunnable this thread posts; only those UI-thread
     * runnables increment it, so it counts images in posting order.
     */
    public final int[] counter;
    public final List imagePaths;
    public final ProgressDialog progressDialog;

    public ImportThread(MainActivity mainActivity, List imagePaths, int[] counter, ProgressDialog progressDialog) {
        this.activity = mainActivity;
        this.imagePaths = imagePaths;
        this.counter = counter;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        FileUtils.getTempImagePath("camera_file");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 2);
            JSONArray imgArray = new JSONArray();
            Iterator iterator = this.imagePaths.iterator();
            while (iterator.hasNext()) {
                String sourcePath = (String) iterator.next();
                String generateId = FileUtils.generateId();
                String imagePath = FileUtils.getImagePath(generateId);
                FileUtils.copyFile(sourcePath, imagePath);
                FileUtils.compressFile(imagePath);
                imgArray.put(generateId);
                // Posted once per image after that image is copied, so with three paths the
                // counter goes 1, 2, 3 against a total of 3.
                this.activity.runOnUiThread(new ProgressRunnable(this));
            }
            jsonObject.put("img", imgArray);
            jsonObject.put("text", new JSONObject());
            String createFileNameAlt = FileUtils.createDateFileNameAlt();
            String dataPath = FileUtils.getDataPath(createFileNameAlt);
            // A "doc_save_path" entry in the shared params replaces the default data directory;
            // the same date-based file name is appended under it.
            if (MainActivity.getParams(PubBaseMainActivity.activity).get("doc_save_path")!= null) {
                dataPath = (String) MainActivity.getParams(PubBaseMainActivity.activity).get("doc_save_path")+"/"+createFileNameAlt;
            }
            FileUtils.writeStringToFile(dataPath, jsonObject.toString());
            MainActivity.getParams(PubBaseMainActivity.activity).put("open_list_path", dataPath);
            Map<String,Object> params = MainActivity.getParams(PubBaseMainActivity.activity);
            params.put("from_camera", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.activity.runOnUiThread(new OpenListRunnable(this));
    }
}
