/*
 * Opens a tapped entry. A directory leads to the export list, the recycle list, or a nested
 * DocListMoreActivity, chosen by comparing its path with the export and recycle roots. A file is
 * read as JSON and passed to DocListActivity.openTypedActivity, except that, while an interstitial
 * is loaded, every adSpaceChaImageOne-th open shows the ad instead. The path reaches the next
 * screen through open_list_path in the shared parameter map.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

import app.helper.AppUtils;
import core.common.util.config.AppLimits;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DocOpenHandler extends Handler {
    public final DocListActivity activity;

    public final String path;

    public DocOpenHandler(DocListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        if (new File(path).isDirectory()) {
            // The special folders are matched by exact string equality, so any other spelling of
            // the same folder goes to the generic branch.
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
                // openCount grows on every file open, before parsing, so a file whose JSON fails
                // to parse still advances the ad counter.
                activity.openCount += 1;
                JSONObject json = new JSONObject(AppUtils.readFileText(path));
                if (activity.isAdmobIntersLoaded()) {
                    // Example: with adSpaceChaImageOne equal to 3, opens 3, 6 and 9 show the ad
                    // and do not call openTypedActivity here; every other open goes straight to
                    // the document.
                    if (activity.openCount % AppLimits.adSpaceChaImageOne == 0) {
                        activity.showAdmobIntersAd(activity);
                    } else {
                        DocListActivity.openTypedActivity(activity, json);
                    }
                } else DocListActivity.openTypedActivity(activity, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
