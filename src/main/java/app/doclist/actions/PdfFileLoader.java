/*
 * Background thread that scans MediaStore external files for paths ending in "." plus
 * activity.fileExtensions and reports each match to the handler. Each match is sent as a
 * JSONObject holding path, file name and selected 0, with what 0. Paths containing "WeiXin" or
 * "qq" also send a copy with what 1 or 2 respectively. A final empty message with what 100 marks
 * the end of the scan.
 */
package app.doclist.actions;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfFileLoader extends Thread {
    public final PdfSelectInterfaceActivity activity;
    public final Handler handler;

    public PdfFileLoader(PdfSelectInterfaceActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        String[] projection = new String[]{"_id", "mime_type", "_size", "date_modified", "_data"};
        // The selection is the prefix, the extension string and the closing quote joined; "pdf"
        // would give "(_data LIKE '%.pdf')".
        String selection = TextBuilders.appendTwoStrings(TextBuilders.newBuilder("(_data LIKE '%."), activity.fileExtensions, "')");
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), projection, selection, null, null);
        int dataIndex = 0;
        if (cursor != null) {
            // "_data" is in the projection, so getColumnIndexOrThrow finds it rather than throwing
            // IllegalArgumentException.
            dataIndex = cursor.getColumnIndexOrThrow("_data");
        }
        if (cursor != null) {
            System.out.println("CURSOR IS NOT NULL");
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                System.out.println("CURSOR IS : " + path);
                JSONObject json = new JSONObject();
                try {
                    json.put("path", path);
                    json.put("name", AppUtils.getFileName(path));
                    json.put("selected", 0);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = json;
                    handler.sendMessage(message);
                    System.out.println("CURSOR PATH:" + path);
                    // String.matches tests the whole string, so the surrounding (.*) turn this
                    // into a case-sensitive substring test. A path holding both "WeiXin" and "qq"
                    // sends three messages.
                    if (path.matches("(.*)WeiXin(.*)")) {
                        Message wxMessage = new Message();
                        wxMessage.what = 1;
                        // Reparsing the JSON gives each message its own object, so a receiver
                        // changing one does not change the others.
                        wxMessage.obj = new JSONObject(json.toString());
                        handler.sendMessage(wxMessage);
                    }
                    if (path.matches("(.*)qq(.*)")) {
                        Message qqMessage = new Message();
                        qqMessage.what = 2;
                        qqMessage.obj = new JSONObject(json.toString());
                        handler.sendMessage(qqMessage);
                    }
                } catch (JSONException e) {
                    // A JSONException skips only the rest of the current row; the loop moves on to
                    // the next one.
                    e.printStackTrace();
                }
            }
            cursor.close();
        } else {
            System.out.println("CURSOR IS NULL");
        }
        // Sent after the loop and also when the cursor is null, so the receiver gets an end signal
        // in both cases.
        handler.sendEmptyMessage(100);
    }
}
