/*
 * Handles the back button of MergeSortActivity. It returns the activity's current jsonItems as
 * JSON under "resData" with result code -1 (Activity.RESULT_OK), posts a JsonBatch carrying the
 * list and sortType, and then finishes the activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.data.JsonBatch;

import com.google.gson.Gson;

import android.content.Intent;
import android.view.View;

public class MergeSortBackListener implements View.OnClickListener {
    public final MergeSortActivity activity;

    public MergeSortBackListener(MergeSortActivity mergeSortActivity) {
        this.activity = mergeSortActivity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("resData", new Gson().toJson(this.activity.jsonItems));
        // The result must be set before finish() for the caller to receive it.
        this.activity.setResult(-1, i);

        AppUtils.postEvent(
                new JsonBatch(this.activity.jsonItems, this.activity.sortType)
        );

        this.activity.finish();
    }
}
