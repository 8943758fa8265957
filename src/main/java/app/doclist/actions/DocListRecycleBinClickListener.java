/*
 * Opens the recycle bin screen when the view it is attached to in the document list is clicked,
 * starting RecycleListActivity from the held activity.
 */
package app.doclist.actions;

import android.content.Intent;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

public final class DocListRecycleBinClickListener implements View.OnClickListener {
    public final DocListActivity activity;

    public DocListRecycleBinClickListener(DocListActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        // No extras are added, so the recycle bin screen gets no information from the document
        // list.
        activity.startActivity(new Intent(activity, RecycleListActivity.class));
    }
}
