/*
 * Handles the result of text recognition for one page on the black-clip screen. It clears the busy
 * flag and the loading state, then shows a toast on failure (what -1). Otherwise, if the page's
 * "text" map holds non-empty text for the current image, it writes the whole page data to a temp
 * file. It records that path under "text_view_path" in the shared params and opens the text
 * viewer.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextViewActivity;

import com.yalantis.ucrop.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.helper.AppUtils;

public class TextResultHandler extends Handler {

    private final ImageClipBlackActivity activity;

    public TextResultHandler(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // busy is cleared for both failure and success before anything else runs.
        activity.busy = false;
        activity.hiddenLoading();
        if (msg.what == -1) {
            Toast.makeText(this.activity, R.string.image_item_failed, Toast.LENGTH_SHORT).show();
        } else {
            String result = (String) msg.obj;
            try {
                JSONObject folders;
                // A page without a "text" object gets an empty one, so the has check below fails
                // and no viewer opens.
                if (activity.pageData.has("text")) {
                    folders = activity.pageData.getJSONObject("text");
                } else {
                    folders = new JSONObject();
                }
                if (folders.has(activity.imageName)){
                    if (!folders.getString(activity.imageName).equals("")) {
                        // Pages opened from the camera folder use the "temp_text_create" temp
                        // file; all others use "temp_text".
                        String temp = AppUtils.getTempImagePath(activity.openPath.equals(activity.cameraPath)
                                ? "temp_text_create" : "temp_text");
                        // Stored before startActivity, so the params already hold the path when
                        // the viewer is created.
                        MainActivity.getParams(activity).put("text_view_path", temp);

                        AppUtils.writeStringToFile(temp, activity.pageData.toString());

                        activity.startActivity(new Intent(activity, TextViewActivity.class));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
