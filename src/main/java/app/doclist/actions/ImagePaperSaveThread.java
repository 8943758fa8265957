/*
 * Copies each page image of ImagePaperActivity onto its item's "_edit" path in a background
 * thread, then sends empty message 0 once every page is done. items and pagePaths are read by the
 * same index, so pagePaths needs at least as many entries as items.
 */
package app.doclist.actions;

import app.util.text.TextBuilders;

import android.os.Handler;
import android.text.TextUtils;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

// Ghi chú: luồng lưu ảnh giấy
public class ImagePaperSaveThread extends Thread {

    // Ghi chú: activity cha
    private final ImagePaperActivity activity;
    // Ghi chú: handler
    private final Handler handler;

    // Ghi chú: constructor của lớp ImagePaperSaveThread
    public ImagePaperSaveThread(
            ImagePaperActivity imagePaperActivity, Handler handler) {
        this.activity = imagePaperActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.items.size(); i++) {  // duyệt items
            String destPath = activity.items.get(i).path;
            // A trailing "_sj" is cut from the destination first, e.g. "p_sj" becomes "p", which
            // then gets the suffix to give "p_edit".
            if (destPath.endsWith("_sj")) {
                destPath = destPath.substring(0, destPath.lastIndexOf("_"));
            }
            // startsWith at offset length minus 5 acts as endsWith("_edit"); a path shorter than
            // five characters gives a negative offset, returns false and gets the suffix.
            if (!destPath.startsWith("_edit", destPath.length() - 5)) {
                destPath = TextBuilders.concatTwo(destPath, "_edit");
            }
            String srcPath = activity.pagePaths.get(i);
            String editPath;
            // An "_edit" source is reduced to its base path, and the existing edit file is copied
            // to the same path plus "2" before any copy onto pages runs.
            if (srcPath.endsWith("_edit")) {
                srcPath = srcPath.substring(0, srcPath.lastIndexOf("_"));
                editPath = TextBuilders.concatTwo(srcPath, "_edit");
            } else {
                editPath = "";
            }
            if (!TextUtils.isEmpty(editPath)) {  // not empty edit path
                AppUtils.copyFile(editPath, editPath + "2");
            }
            // The copy source is "<base>_sj" when checkStringValid accepts that path, otherwise
            // the base file itself.
            if (app.helper.AppUtils.checkStringValid(srcPath + "_sj")) {  // tồn tại file
                srcPath = TextBuilders.concatTwo(srcPath, "_sj");
            }
            AppUtils.copyFile(srcPath, destPath);
        }
        handler.sendEmptyMessage(0);
    }

}
