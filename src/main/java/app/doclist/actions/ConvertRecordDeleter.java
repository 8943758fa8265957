package app.doclist.actions;

import app.dialog.PopupListDialog;
import app.helper.AppUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List-dialog handler that holds the convert key of one export record.
 */
public class ConvertRecordDeleter implements PopupListDialog.ItemSelectListener {

    public final String convertKey;
    public final ExportListActivity activity;

    public ConvertRecordDeleter(ExportListActivity exportListActivity, String str) {
        this.activity = exportListActivity;
        this.convertKey = str;
    }

    // Option 0 removes the record with this convert key from the stored list
    @Override
    public void onItemSelected(int i) {
        if (i == 0) {
            ExportListActivity exportListActivity = this.activity;
            String str = this.convertKey;
            int i2 = ExportListActivity.DEFAULT_INDEX;
            Objects.requireNonNull(exportListActivity);
            try {
                // Builds a new array instead of removing in place. Every record whose key matches
                // is dropped, not just the first.
                JSONArray jSONArray = AppUtils.getPrefJsonArray(exportListActivity, "pdf_convert_list");
                JSONArray jSONArray2 = new JSONArray();
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i3);
                    // A record without "convert_key" throws JSONException, which aborts the
                    // deletion and leaves the stored list unchanged.
                    if (!jSONObject.getString("convert_key").equals(str)) {
                        jSONArray2.put(jSONObject);
                    }
                }
                // The filtered list is saved back as a string before loadFileList rereads it.
                AppUtils.putPrefString(exportListActivity, "pdf_convert_list", jSONArray2.toString());
                exportListActivity.loadFileList();
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
        }
    }
}
