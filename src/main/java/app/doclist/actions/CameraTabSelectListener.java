/*
 * Forwards a selection from a text list to the camera activity, which maps the selected index to a
 * camera type and switches to it.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import app.guide.adapter.TextListAdapter;

public final class CameraTabSelectListener implements TextListAdapter.OnItemSelectedListener {
    public final CameraActivity activity;

    public CameraTabSelectListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override public final void onSelected(int p) {
        // The index is first turned into a camera type by the activity itself, and 0 is always
        // passed as the second argument.
        activity.switchCameraType(activity.cameraTypeForIndex(p), 0);
    }
}
