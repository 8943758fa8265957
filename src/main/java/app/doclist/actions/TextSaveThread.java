/*
 * Writes the given text to filePath on a worker thread, then sends an empty message with what 0 to
 * the handler. The activity argument is not kept.
 */
package app.doclist.actions;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextViewActivity;

import java.util.HashMap;
import java.util.Map;

import app.helper.AppUtils;

public class TextSaveThread extends Thread {

    private final String text;
    private final String filePath;
    private final Handler handler;

    public TextSaveThread(TextViewActivity activity, String text, String filePath, Handler handler) {
        this.text = text;
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> tempData = new HashMap<>();
        tempData.put("text", text);

        AppUtils.writeStringToFile(filePath, text);
        // Sent only after writeStringToFile returns, so the handler runs after the write call has
        // finished.
        handler.sendEmptyMessage(0);
    }
}
