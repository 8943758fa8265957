package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import OooO0oO.o0000O;
import OooO0oO.o00O0O;
import OooO0oO.o00Oo0;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;

/**
 * Callback for one uploaded file. Success posts the response to the UI thread, and failure only
 * counts the file, so the batch total still advances.
 */
public class UploadCallback implements o00Oo0 {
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
    public void OooO00o(o00O0O call, o0000O response) throws IOException {
        activity.runOnUiThread(new UploadResultRunnable(this, response));
    }

    @Override
    public void OooO0O0(o00O0O call, IOException e) {
        activity.convertedCount++;
    }
}
