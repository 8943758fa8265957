/*
 * Runs on the UI thread once per imported image: it increments the import's shared counter and
 * shows it against the number of paths, for example 2 of 5.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

/**
 * 进度更新
 */
public class ProgressRunnable implements Runnable {
    public final ImportThread importThread;

    public ProgressRunnable(ImportThread importThread) {
        this.importThread = importThread;
    }

    @Override
    public void run() {
        ImportThread thread = this.importThread;
        int[] counter = thread.counter;
        counter[0]++;
        thread.progressDialog.updateProgress(counter[0], thread.imagePaths.size());
    }
}
