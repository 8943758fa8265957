/*
 * Writes the given text to path with writeStringToFile on a background thread, then sends 0 to the
 * handler to signal completion. The activity argument is not stored.
 */
package app.doclist.actions;

import android.os.Handler;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import java.util.HashMap;

public class SaveTextThread extends Thread {
    public final String text;
    public final String path;
    public final Handler handler;

    public SaveTextThread(ImageListTwo activity, String text, String path, Handler handler) {
        this.text = text;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        HashMap<String, Object> postData = new HashMap<String, Object>();
        postData.put("text", text);
        AppUtils.writeStringToFile(path, text);
        handler.sendEmptyMessage(0);
    }
}
