/*
 * Opens whatever the stored path points to when a message arrives. Folders go to the export list,
 * the recycle list or a generic folder list. Files are parsed as JSON and opened by type, unless
 * an interstitial ad is due. Except for the export and recycle folders, the path reaches the next
 * screen through the shared params map under "open_list_path".
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.helper.AppUtils;
import core.common.util.config.AppLimits;

public class OpenDocHandler2 extends Handler {

    private final HomeV2Activity activity;
    private final String path;

    public OpenDocHandler2(HomeV2Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        File item = new File(path);
        if (item.isDirectory()) {
            // The export and recycle folders are recognised by exact string comparison with the
            // paths AppUtils builds for them.
            if (path.equals(AppUtils.getExportPath(""))) {
                activity.startActivity(new Intent(activity, ExportListActivity.class));
            } else if (path.equals(AppUtils.getRecyclePath(""))) {
                activity.startActivity(new Intent(activity, RecycleListActivity.class));
            } else {
                MainActivity.getParams(activity).put("open_list_path", path);
                activity.startActivity(new Intent(activity, DocListMoreActivity.class));
            }
        } else {
            MainActivity.getParams(activity).put("open_list_path", path);
            try {
                // The counter rises on every file open, even when the JSON then fails to parse.
                activity.pendingIndex++;
                JSONObject jo = new JSONObject(AppUtils.readFileText(path));
                // With an ad loaded, any open whose count is a multiple of the limit shows the ad
                // instead of opening the document. If the limit were 3, the 3rd, 6th and 9th opens
                // would show it.
                if (activity.isAdmobIntersLoaded() && activity.pendingIndex % AppLimits.adSpaceChaImageOne == 0)
                    activity.showAdmobIntersAd(activity);
                else
                    HomeV2Activity.openByType(activity, jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
