/*
 * Opens the recycle bin screen from the second document list activity by starting
 * RecycleListActivity with an intent that carries no extras.
 */
package app.doclist.actions;

import android.content.Intent;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

public final class DocListV2RecycleBinClickListener implements View.OnClickListener {
    public final DocListV2Activity activity;

    public DocListV2RecycleBinClickListener(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        // The activity serves both as the context for the intent and as the starter of the new
        // screen.
        activity.startActivity(new Intent(activity, RecycleListActivity.class));
    }
}
