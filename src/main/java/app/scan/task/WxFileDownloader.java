/*
 * Downloads shared files to temp paths on a background thread, posting progress to a dialog on the
 * UI thread after each file. Once all files are handled, it dismisses the dialog on the UI thread
 * and sends the batch on by the extension of the first file that has a URL. Images go to
 * SaveImagesThread with a new loading dialog, and other types open PdfSelectInterfaceActivity.
 * cachedExtension is set in handleDownloadCompletion and read later by getAppTypeFromExtension, so
 * that order is required.
 */
package app.scan.task;

import android.content.Intent;

import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.view.ProgressDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import com.prilaria.cam.scanner.WxBean;
import com.prilaria.cam.scanner.WxEvent;
import com.yalantis.ucrop.R;

import java.io.Serializable;
import java.util.List;

public class WxFileDownloader extends Thread {
    public final List<WxBean.WxFile> files;
    public final List<String> savedPaths;
    public final ProgressDialog progressDialog;
    public final MainActivity activity;
    public final WxEvent event;

    /**
     * Null until handleDownloadCompletion runs. A null value reaching the switch in
     * getAppTypeFromExtension would throw a NullPointerException.
     */
    private String cachedExtension;

    public WxFileDownloader(MainActivity activity, List<WxBean.WxFile> files, List<String> savedPaths,
                            ProgressDialog progressDialog, WxEvent event) {
        this.activity = activity;
        this.files = files;
        this.savedPaths = savedPaths;
        this.progressDialog = progressDialog;
        this.event = event;
    }

    @Override
    public void run() {
        // A one-element array lets the lambdas change the count. Only UI-thread runnables touch
        // it, so the increments never overlap.
        final int[] processedFiles = {0};

        for (WxBean.WxFile file : files) {
            // Files without a URL are skipped but still counted below, so the progress still
            // reaches files.size().
            if (file.fileUrl != null) {
                String tempPath = FileUtils.getTempPath(file.name);
                ImageDocumentUtils.downloadFile(file.fileUrl, tempPath);
                // The file object and savedPaths both record the temp path, and the later steps
                // read these paths.
                file.savePath = tempPath;
                savedPaths.add(tempPath);
            }
            // Posted once per file, so after the second of three files the dialog shows 2 of 3.
            activity.runOnUiThread(() -> {
                processedFiles[0]++;
                progressDialog.updateProgress(processedFiles[0], files.size());
            });
        }

        // runOnUiThread from this thread posts in order, so this runs after every progress update.
        activity.runOnUiThread(() -> {
            progressDialog.dismissDialog();

            // Entries are added to savedPaths only for files with a URL, which is what the search
            // loop below relies on to find one.
            if (!savedPaths.isEmpty()) {
                handleDownloadCompletion();
            }
        });
    }

    private void handleDownloadCompletion() {
        // Only the first downloaded file's URL decides the type for the whole batch. For example
        // "h/x/report.pdf?t=1" gives "pdf?t=1" here and "pdf" after the split.
        String fileUrl = null;
        for (WxBean.WxFile file : files) {
            if (file.fileUrl != null) {
                fileUrl = file.fileUrl;
                break;
            }
        }
        // With no dot in the URL, lastIndexOf returns -1 and the whole URL becomes the extension.
        String ext = fileUrl.substring(fileUrl.lastIndexOf('.') + 1);

        // Handle URLs with parameters
        if (ext.contains("?")) {
            ext = ext.split("\\?")[0]; // Get the part before "?"
        }

        // Cache the extension for multiple uses
        cachedExtension = ext;

        // Matching is exact and case-sensitive, so "JPG" or "jpeg" falls through to the file
        // interface.
        switch (ext) {
            case "jpg":
            case "png":
            case "webp":
                // A separate dialog is needed because the progress dialog was already dismissed.
                ProgressDialog loadingDialog = showLoadingDialog();
                new SaveImagesThread(activity, savedPaths, loadingDialog).start();
                break;
            default:
                launchFileInterface();
                break;
        }
    }

    private ProgressDialog showLoadingDialog() {
        ProgressDialog loadingDialog = new ProgressDialog();
        loadingDialog.showDialog(activity);
        return loadingDialog;
    }

    private void launchFileInterface() {
        Intent intent = new Intent(activity, PdfSelectInterfaceActivity.class);
        int appType = getAppTypeFromExtension();
        intent.putExtra("app_type", appType);
        intent.putExtra("is_wx", true);
        // The whole file list from the event is passed, including entries that had no URL. The
        // cast selects the Serializable overload of putExtra and throws ClassCastException if the
        // list is not Serializable.
        intent.putExtra("showList", (Serializable) event.wxBean.files);
        intent.putExtra("title", activity.getString(R.string.wx_files));
        intent.putExtra("ext", cachedExtension);
        activity.startActivity(intent);
    }

    /**
     * "doc" gives 6, "xls" gives 7 and "ppt" gives 8. Any other value, such as "pdf" or "docx",
     * falls back to ScannerApplication.app_type.
     */
    private int getAppTypeFromExtension() {
        switch (cachedExtension) {
            case "doc":
                return 6;
            case "ppt":
                return 8; // app_type is ppt type
            case "xls":
                return 7;
            default:
                return ScannerApplication.app_type;
        }
    }
}
