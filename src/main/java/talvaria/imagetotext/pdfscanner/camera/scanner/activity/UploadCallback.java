package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;

/**
 * Callback for one uploaded file. Success posts the response to the UI thread, and failure only
 * counts the file there, so the batch total still advances and the loading hides after the last.
 */
public class UploadCallback implements Callback {
    public final String filePath;
    public final DateFormat dateFormat;
    public final String extension;
    public final PdfSelectInterfaceActivity activity;
    public final List list;

    public UploadCallback(PdfSelectInterfaceActivity activity, List list, String filePath, String name, DateFormat date) {
        this.activity = activity;
        this.list = list;
        this.filePath = filePath;
        this.extension = name;
        this.dateFormat = date;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        activity.runOnUiThread(new UploadResultRunnable(this, response));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.convertedCount++;
                if (activity.convertedCount == list.size()) {
                    activity.hiddenLoading();
                }
            }
        });
    }
}
