/*
 * Opens a photo album picker as soon as the screen is created and hands the picked photos to a
 * background import. Before building the picker it sets static ListPopupDialog fields: the Glide
 * image loader, the isScreen flag from the intent, and two disabled options. Cancelling closes the
 * activity. A result with at least one photo stores the filter and crop choice in MainActivity's
 * params, shows a ProgressDialog, and starts a PhotoImportThread with that dialog.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.PhotoImportThread;
import app.scanner.util.GlideImageLoader;

import app.album.callback.AlbumSelectCallback;
import lib.album.core.setting.ListPopupDialog;
import app.common.log.Logger;

import app.view.ProgressDialog;

import android.app.Activity;
import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.Objects;

public class ImageSelectInterfaceActivity extends BaseActivity {

    public static final int startIndex;

    static {
        startIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isScreen = getIntent().getBooleanExtra("isScreen", false);
        GlideImageLoader imageLoader = GlideImageLoader.getInstance();
        // The shared loader is replaced only when it is a different instance.
        if (ListPopupDialog.imageLoader != imageLoader) {
            ListPopupDialog.imageLoader = imageLoader;
        }
        // These fields are static, so the values hold for every later use of ListPopupDialog, not
        // only this screen.
        ListPopupDialog.isScreen = isScreen;
        AlbumBuilder albumBuilder = AlbumBuilder.OooO0o0(this, AlbumBuilder.StartupType.ALBUM);
        ListPopupDialog.albumOptionEnabled = false;
        ListPopupDialog.albumExtraEnabled = false;
        albumBuilder.OooO00o(300);
        albumBuilder.OooO0O0(false, true, null);
        albumBuilder.OooO0Oo(new AlbumSelectCallback() {
            @Override
            public void onCancel() {
                Logger.log("cancel --");
                ImageSelectInterfaceActivity.this.finish();
            }

            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal, int imgFitter, boolean isCrop) {
                Logger.log("onresult --");
                // A null or empty result does nothing and leaves this activity open.
                if (photos != null && photos.size() > 0) {
                    ImageSelectInterfaceActivity selectInterfaceActivity = ImageSelectInterfaceActivity.this;
                    Activity mActivity=selectInterfaceActivity.mActivity;
                    int  startIndex=ImageSelectInterfaceActivity.startIndex;
                    Objects.requireNonNull(selectInterfaceActivity);
                    // The filter and crop choices go both into the shared params map and straight
                    // to the import thread.
                    MainActivity.getParams(mActivity).put("select_filter", Integer.valueOf(imgFitter));
                    MainActivity.getParams(mActivity).put("is_crop", isCrop);
                    ProgressDialog selectDialog = new ProgressDialog();
                    selectDialog.showDialog(selectInterfaceActivity);



                    // The thread receives the open dialog along with the photos.
                    PhotoImportThread thread = new PhotoImportThread(selectInterfaceActivity, photos, selectDialog, mActivity, imgFitter, isCrop);
                    thread.start();

                }
            }
        });
    }
}
