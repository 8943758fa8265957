/*
 * When run, calls selectMenuItem(2) on the TestCameraActivity given at construction.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TestCameraActivity;

public final class TestCameraDelayTask implements Runnable {

    public final TestCameraActivity activity;

    public TestCameraDelayTask(TestCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.selectMenuItem(2);
    }

}
