/*
 * On a background thread, queries MediaStore's external files for paths ending in .pdf. Each hit
 * is sent to the given handler as a message whose obj is a JSONObject with the path, its file name
 * and a selected value of 0. After the cursor is drained and closed, or when the query returns
 * null, it sends an empty message with what equal to 1 to mark the end. Result messages keep the
 * default what of 0, which is how PdfListHandler tells them apart from the end marker.
 */
package app.doclist.actions;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfScanThread extends Thread {

    public final DocListV2Activity activity;
    public final Handler handler;

    public PdfScanThread(DocListV2Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        String[] columns = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA
        };

        // search parameters
        String selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE " + "'%.pdf'" + ")";
        int file_path_column = 0;

        Cursor cursor = this.activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection, null, null);
        // The DATA column index is resolved once, outside the loop, and reused for every row.
        if (cursor != null) file_path_column = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(file_path_column);
                System.out.println("CURSOR IS : " + path);
                JSONObject val = new JSONObject();
                try {
                    val.put("path", path);
                    val.put("name", AppUtils.getFileName(path));
                    val.put("selected", 0);
                    Message message = new Message();
                    message.obj = val;
                    // A new Message is created for each row, so each row is delivered as a
                    // separate message.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        handler.sendEmptyMessage(1);
    }
}
