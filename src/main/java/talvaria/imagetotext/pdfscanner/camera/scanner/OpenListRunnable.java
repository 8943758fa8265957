/*
 * Final UI-thread step of an image import: it dismisses the import's progress dialog and starts
 * ImageListActivity with "isNewDoc" set to true. By this point ImportThread has already stored the
 * new document's path under "open_list_path".
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import com.obmeren.publicklib.model.PubBaseMainActivity;

/**
 * 跳转到图片列表界面
 */
public class OpenListRunnable implements Runnable {
    public final ImportThread importThread;

    public OpenListRunnable(ImportThread importThread) {
        this.importThread = importThread;
    }

    @Override
    public void run() {
        this.importThread.progressDialog.dismissDialog();
        Intent intent = new Intent(PubBaseMainActivity.activity, ImageListActivity.class);
        intent.putExtra("isNewDoc", true);
        this.importThread.activity.startActivity(intent);
    }
}
