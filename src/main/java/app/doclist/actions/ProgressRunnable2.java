package app.doclist.actions;

// Ghi chú: đối tượng theo dõi tiến trình lưu ảnh
public class ProgressRunnable2 implements Runnable {

    private final ImageSaveTask task;

    public ProgressRunnable2(ImageSaveTask imageSaveTask) {
        this.task = imageSaveTask;
    }

    /**
     * Runs on the UI thread. It increments the shared counter and reports it against the photo
     * total.
     */
    @Override
    public void run() {
        task.progress[0]++;
        task.callback.updateProgress(
                task.progress[0], task.photos.size());
    }

}
