/*
 * Handles taps on the home feature grid, where the tapped bean's index picks the action. The
 * action either opens the camera with a preset format, calls openCamera with a number pair, or
 * opens the PDF screen. Types 0 to 2 log an analytics event first.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.HomeV3Bean;
import android.content.Intent;
import android.view.View;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV3Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfV2Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import app.net.api.Analytics;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeV3ClickListener implements OnItemClickListener {

    public final HomeV3Activity activity;

    public HomeV3ClickListener(HomeV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The action follows the bean's index field rather than the tapped position. Example: a
        // bean with index 2 at position 0 still runs the type 2 action.
        int type = ((HomeV3Bean) activity.funcAdapter.getData().get(position)).index;

        if (type == 0) {
            String title = activity.getString(R.string.app_title_2_0);
            Analytics.logEvent("HOME_App_pic2pdf");
            // Both camera and storage write permissions are required. When either is missing, the
            // request goes through PubBaseMainActivity.activity, pendingType 2 is stored, and the
            // camera is not opened on this tap.
            if (!EasyPermissions.hasPermissions(activity, "android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
                AppUtils.requestCameraStoragePermission(PubBaseMainActivity.activity);
                activity.pendingType = 2;
            } else {
                try {
                    // The format object is stored in the shared params under camera_format before
                    // CameraActivity starts. A JSONException here means the camera is not started.
                    JSONObject cameraFormat = new JSONObject();
                    cameraFormat.put("id", 0);
                    cameraFormat.put("type", 2);
                    cameraFormat.put("more", 0);
                    cameraFormat.put("title", title);
                    cameraFormat.put("app_type", 11);
                    MainActivity.getParams(activity).put("camera_format", cameraFormat);

                    Intent camera = new Intent(activity, CameraActivity.class);
                    activity.startActivity(camera);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Types 1 and 2 call openCamera with first arguments 11 and 8. Type 3 opens PdfV2Activity
        // with showBack set, and other types do nothing.
        if (type == 1) {
            Analytics.logEvent("HOME_Custom_word");
            activity.openCamera(11, 0);
        }
        if (type == 2) {
            Analytics.logEvent("HOME_Custom_sj");
            activity.openCamera(8, 0);
        }
        if (type == 3) {
            Intent intent = new Intent(activity, PdfV2Activity.class);
            intent.putExtra("showBack", true);
            activity.startActivity(intent);
        }
    }
}
