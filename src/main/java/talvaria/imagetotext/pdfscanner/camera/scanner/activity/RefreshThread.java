/*
 * Background thread that waits 300 ms and then posts a NotifyRunnable to the activity's UI thread.
 * That runnable switches the given page item to the new path and redraws the pager.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

public class RefreshThread extends Thread {

    public final ImagePaperActivity activity;
    public final ImagePaperActivity.PaperItem paperItem;
    public final String path;

    public RefreshThread(ImagePaperActivity activity, ImagePaperActivity.PaperItem paperItem, String path) {
        super();
        this.activity = activity;
        this.paperItem = paperItem;
        this.path = path;

    }

    @Override
    public void run() {
        super.run();

        try {
            // An interrupted sleep is only logged; the UI update is still posted.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new NotifyRunnable(this));
    }

}
