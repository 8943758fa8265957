/*
 * Runs on the UI thread after RefreshThread's delay, copying the thread's path into its page item
 * and redrawing the activity's pager.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

public class NotifyRunnable implements Runnable {

    public final RefreshThread refreshThread;

    public NotifyRunnable(RefreshThread refreshThread) {

        this.refreshThread = refreshThread;
    }

    @Override
    public void run() {


        refreshThread.paperItem.path = refreshThread.path;

        refreshThread.activity.viewPager.adapter.notifyDataSetChanged();
    }
}
