package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;

import app.dialog.PopupListDialog;
import app.scanner.util.AppUtils;

public class PintuActionListener implements PopupListDialog.ItemSelectListener {

    private final ImagePintuActivity activity;

    public PintuActionListener(ImagePintuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int which) {
        // Item 0 exports; every other item saves.
        if (which == 0) {
            activity.exportImage();
        } else {
            // saving blocks a second save while one is running.
            if (activity.saving) {
                return;
            }

            activity.saving = true;
            activity.showLoading();
            activity.pintuView.selectItem(null);
            // The save runs on PintuSaveThread under a newly generated id, reporting back to
            // PintuResultHandler.
            PintuResultHandler callback = new PintuResultHandler(activity);
            String fileName = AppUtils.generateId();
            PintuSaveThread saveThread = new PintuSaveThread(activity, fileName, callback);
            saveThread.start();
        }
    }
}
