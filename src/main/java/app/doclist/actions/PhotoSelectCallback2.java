/*
 * Receives the album picker's result and inserts the chosen photos into the HTML editor. A cancel
 * or an empty selection only writes a log line.
 */
package app.doclist.actions;

import app.album.callback.AlbumSelectCallback;

import app.common.log.Logger;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlEditorActivity;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class PhotoSelectCallback2 extends AlbumSelectCallback {

    private final HtmlEditorActivity activity;

    public PhotoSelectCallback2(HtmlEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Logger.log("cancel --");
    }

    @Override
    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal, int from, boolean isCaption) {
        Logger.log("onresult --");
        // Only the photo list is used; the isOriginal, from and isCaption arguments are ignored.
        if (resultPhotos != null && resultPhotos.size() > 0) {
            activity.insertImages(resultPhotos);
        }
    }

}
