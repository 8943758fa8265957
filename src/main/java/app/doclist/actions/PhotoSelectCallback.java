/*
 * Receives the album picker's result. Any non-empty selection is passed, with its type and flag,
 * to the camera activity's importPhotos, and a cancel only writes a log line.
 */
package app.doclist.actions;

import app.album.callback.AlbumSelectCallback;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

import app.common.log.Logger;

/**
 * 处理从相册选择图片的回调类，监听取消选择的操作，把选择的图片交给拍照界面继续处理
 */
public class PhotoSelectCallback extends AlbumSelectCallback {

    public final CameraActivity cameraActivity;

    @Override // app.album.select.callback.AlbumSelectCallback
    public void onResult(ArrayList<Photo> photos, boolean original, int type, boolean flag) {
        // A null or empty list is ignored, so nothing is imported.
        if (photos != null && photos.size() > 0) {
            this.cameraActivity.importPhotos(this.cameraActivity.mActivity, photos, type, flag);
        }
    }

    public PhotoSelectCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override // app.album.select.callback.AlbumSelectCallback
    public void onCancel() {
        Logger.log("cancel --");
    }
}
