package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;

import app.dialog.PopupListDialog;
import app.helper.AppUtils;

public class PintuActionListener implements PopupListDialog.ItemSelectListener {

    private final ImagePintuActivity activity;

    public PintuActionListener(ImagePintuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int which) {
        // Item 0 exports; every other item saves.
        if (which == 0) {
            activity.exportPages();
        } else {
            // exporting blocks a second save while one is running.
            if (activity.exporting) {
                return;
            }

            activity.exporting = true;
            activity.showLoading();
            activity.scrollView.selectItem(null);
            // The save runs on ImagePintuSaveThread under a newly generated id, reporting back to
            // PintuHandler.
            PintuHandler callback = new PintuHandler(activity);
            String fileName = AppUtils.generateId();
            ImagePintuSaveThread saveThread = new ImagePintuSaveThread(activity, fileName, callback);
            saveThread.start();
        }
    }
}
