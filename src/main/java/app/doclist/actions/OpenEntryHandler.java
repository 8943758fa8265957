/*
 * Opens one entry from the document list screen. A directory equal to the export path or the
 * recycle path opens the export list or the recycle list. Any other directory stores its path
 * under open_list_path in the shared params and opens the folder view. A file also stores
 * open_list_path, and its text is parsed as JSON. That JSON is passed to openFunction unless an
 * interstitial is loaded and the open count hits the ad interval.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;
import core.common.util.config.AppLimits;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenEntryHandler extends Handler {

    public final DocListV2Activity activity;
    public final String path;

    public OpenEntryHandler(DocListV2Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message message) {
        if (new File(this.path).isDirectory()) {
            if (path.equals(AppUtils.getExportPath(""))) {
                activity.startActivity(new Intent(activity, ExportListActivity.class));
            } else if (path.equals(AppUtils.getRecyclePath(""))) {
                activity.startActivity(new Intent(activity, RecycleListActivity.class));
            } else {
                MainActivity.getParams(activity).put("open_list_path", this.path);
                activity.startActivity(new Intent(activity, DocListMoreActivity.class));
            }
        } else {
            MainActivity.getParams(activity).put("open_list_path", this.path);
            try {
                // pendingSortFlag counts file opens and is incremented before parsing, so a file
                // whose text fails to parse still advances it. If adSpaceChaImageOne were 3, opens
                // 3, 6 and 9 would show the ad when one is loaded and skip openFunction for that
                // tap.
                this.activity.pendingSortFlag++;
                JSONObject val = new JSONObject(AppUtils.readFileText(this.path));
                if (this.activity.isAdmobIntersLoaded() && this.activity.pendingSortFlag % AppLimits.adSpaceChaImageOne == 0) {
                    this.activity.showAdmobIntersAd(this.activity);
                } else {
                    DocListV2Activity.openFunction(this.activity, val);
                }
            } catch (JSONException e) {
                // Invalid JSON is only logged, so the user sees nothing happen.
                e.printStackTrace();
            }
        }
    }
}
