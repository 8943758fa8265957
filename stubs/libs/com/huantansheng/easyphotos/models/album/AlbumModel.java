// Stand-in for EasyPhotos' AlbumModel: reads the device's images from the MediaStore, newest first.
package com.huantansheng.easyphotos.models.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one flat list of all images, unlike the library's model, which also sorts them into albums
 * for the picker to switch between.
 */
public class AlbumModel {

    public interface CallBack {
        void onAlbumWorkedCallBack();
    }

    private static final AlbumModel INSTANCE = new AlbumModel();

    private volatile List<Photo> photos = Collections.emptyList();

    public static AlbumModel getInstance() {
        return INSTANCE;
    }

    /** Loads the images on a background thread; the callback, if any, then runs on the main thread. */
    public void query(Context context, final CallBack callBack) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            photos = load(appContext);
            if (callBack != null) {
                new Handler(Looper.getMainLooper()).post(callBack::onAlbumWorkedCallBack);
            }
        }, "album-query").start();
    }

    /** The images found by the last query. */
    public List<Photo> getPhotos() {
        return photos;
    }

    private static List<Photo> load(Context context) {
        List<Photo> list = new ArrayList<>();
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
        };
        try (Cursor cursor = context.getContentResolver().query(base, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Duration stays 0 because only images are read; the library can also list videos
                // and fills it for them.
                list.add(new Photo(cursor.getString(1), ContentUris.withAppendedId(base, id),
                        cursor.getString(2), cursor.getLong(3), cursor.getInt(4), cursor.getInt(5),
                        cursor.getInt(6), cursor.getLong(7), 0L, cursor.getString(8)));
            }
        } catch (RuntimeException e) {
            // No permission or no media provider: no images to offer.
        }
        return list;
    }
}
