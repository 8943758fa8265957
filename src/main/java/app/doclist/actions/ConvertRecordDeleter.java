/*
 * Handles a choice in a popup list for one conversion record. The first option rebuilds the JSON
 * array stored under "pdf_convert_list" without entries whose "convert_key" matches, saves it back
 * as a string and reloads the activity's file list; other indices do nothing.
 */
package app.doclist.actions;

import app.dialog.PopupListDialog;
import app.helper.AppUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertRecordDeleter implements PopupListDialog.ItemSelectListener {

    public final String convertKey;
    public final ExportListActivity activity;

    public ConvertRecordDeleter(ExportListActivity activity, String convertKey) {
        this.activity = activity;
        this.convertKey = convertKey;
    }

    // Option 0 removes the record with this convert key from the stored list
    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            Objects.requireNonNull(activity);
            try {
                JSONArray records = AppUtils.getPrefJsonArray(activity, "pdf_convert_list");
                // A new array is filled rather than removing in place, and every record with a
                // matching key is dropped, duplicates included.
                JSONArray kept = new JSONArray();
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    // getString throws JSONException when a record lacks "convert_key"; the catch
                    // then skips the save, so the stored list stays as it was.
                    if (!record.getString("convert_key").equals(convertKey)) {
                        kept.put(record);
                    }
                }
                AppUtils.putPrefString(activity, "pdf_convert_list", kept.toString());
                // The reload comes after the write, so the list shows the pruned records.
                activity.loadFileList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
