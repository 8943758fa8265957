/*
 * An activity that lets the user set crop corners on one image from a list of image ids, rotate
 * it, and pass it on to the next step. It shares state with other screens through the
 * MainActivity.getParams map. onCreate reads image_clip_list, go_image_list, sign_get_type and
 * image_clip_listner from that map, and onBackPressed removes or resets those entries. When a sign
 * type is present, the first onResume opens the camera or album instead of loading an image, and
 * later resumes load the selected image. Cropping and saving are handed to helper threads that
 * report back through handlers built with this activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.album.callback.AlbumSelectCallback;
import lib.album.core.setting.ListPopupDialog;
import app.doclist.actions.ClipPageHandler;
import app.doclist.actions.EditedBitmapSaver;
import app.doclist.actions.ImageClipSwitchListener;
import app.doclist.actions.ImageWhitenThread;
import app.doclist.actions.NextImageHandler;
import app.common.log.Logger;
import app.scanner.util.BitmapUtils;
import app.scanner.util.FileUtils;
import app.scanner.util.GlideImageLoader;
import app.scanner.util.ImageDocumentUtils;
import app.statusbar.StatusBarUtil;
import app.ui.store.SettingStore;
import app.util.text.TextBuilders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageClipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the id that startCamera puts into the camera_format JSON as "is_sign"; with 0 that
     * is always the first id in imagePaths2.
     */
    public static final int defaultPosition = 0;

    // 剪切的图片列表
    public List<String> imagePaths2;
    public ScannerImageLayout clipLayout;
    /**
     * The image currently shown. It is set by loadImage on the UI thread and by the rotation
     * worker thread, and the UI-thread runnable then reads it back.
     */
    public Bitmap bitmap;

    // 进入image列表或选择图片
    public boolean goToImageList = false;

    // 编辑图片索引
    public int currentIndex = 0;

    // 选中图片索引
    public int selectedIndex = 0;

    // rect模式
    public boolean rectMode = false;

    /**
     * True when SettingStore's clip size is 1; the size switch is shown checked when this is
     * false.
     */
    public boolean switchOn = false;

    // 取得文件方式
    public String signGetType = null;

    // 监听
    public ClipListener clipListener = null;

    // onResume
    public boolean resumed = false;

    // 图片变化监听
    public interface ClipListener {
        void onImagesChanged(List<String> imagePaths);
        /**
         * Called from the h8 click with the live imagePaths2 list, only when no sign type is set
         * and just before onBackPressed.
         */
        void onImagesConfirmed(List<String> imagePaths);
    }

    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.camera_bg_black));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.camera_bg_black));
    }

    @Override
    public void onBackPressed() {
        // If any map call throws, the trace is printed and super.onBackPressed is never reached,
        // so the activity stays open.
        try {
            // The go_image_list entry is removed before goToImageList is consulted, because the
            // field already holds the value read in onCreate; the next screen to open this
            // activity starts without the flag.
            MainActivity.getParams(this).remove("go_image_list");
            if (goToImageList) {
                Intent intent = new Intent(this, ImageListActivity.class);
                intent.putExtra("isNewDoc", true);
                startActivity(intent);
            }
            // Clearing these entries keeps the sign mode and listener from reaching a later
            // instance, and both list positions go back to 0.
            MainActivity.getParams(this).remove("sign_get_type");
            MainActivity.getParams(this).remove("image_clip_listner");

            MainActivity.getParams(this).put("image_list_current", 0);
            MainActivity.getParams(this).put("open_list_current", 0);
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载裁剪图片
    public final void loadImage() {

        // post queues the load on clipLayout's message queue, so it runs on the UI thread after
        // the current callback (onResume or the album result) returns.
        clipLayout.post(new Runnable() {
            @Override
            public void run() {
                String path;
                // Only the "camera" sign type reads from the temp dir; null and every other type
                // read from the image dir, matching where the rotation handler writes.
                if ("camera".equals(signGetType)) {
                    path = FileUtils.getTempImagePath(imagePaths2.get(selectedIndex));
                } else {
                    path = FileUtils.getImagePath(imagePaths2.get(selectedIndex));
                }

                // A missing file closes the activity rather than showing an empty layout.
                if (TextBuilders.fileExists(path)) {
                    bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        clipLayout.setImage(bitmap);
                        // Automatic corner detection runs only with no sign type and rect mode
                        // off; every other case starts with reset corners.
                        if (!rectMode && signGetType == null) {
                            clipLayout.autoDetectCorners();
                        } else {
                            clipLayout.resetCorners();
                        }
                    } else {
                        // A file that exists but cannot be decoded shows a toast and leaves the
                        // activity open.
                        Logger.error("error --- bitmapOriginal is null");
                        FileUtils.showToastRes(mActivity, R.string.load_error);
                    }

                } else {
                    finish();
                }
            }
        });

    }

    // 打开摄影机
    public final void startCamera() {
        System.out.println("ImageClip:startCamera");
        try {
            // Describes the capture for CameraActivity: id 0, type 2, more 0, a title string, and
            // the first image id under "is_sign".
            JSONObject params = new JSONObject();
            params.put("id", 0);
            params.put("type", 2);
            params.put("more", 0);
            params.put("title",getString( R.string.sign_create_1));
            params.put("is_sign", imagePaths2.get(defaultPosition));
            MainActivity.getParams(this).put("camera_format", params);
            // Only the shared map entry is overwritten; this instance's signGetType field keeps
            // its value.
            MainActivity.getParams(this).put("sign_get_type", "");
            startActivity(new Intent(this, CameraActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 添加图片
    public final void addPhotos(ArrayList<Photo> photos) {
        // An empty result leaves the list untouched. Otherwise the list is replaced by fresh ids,
        // each photo is copied synchronously to its new path, and a load is posted for each one.
        // Every posted load reads imagePaths2.get(selectedIndex), so with one photo and
        // selectedIndex 0 the copied photo is shown.
        if (photos.size() > 0) {
            imagePaths2.clear();
            for (int i = 0; i < photos.size(); i++) {
                String id = FileUtils.generateId();
                imagePaths2.add(id);
                String newFile = FileUtils.getImagePath(id);
                FileUtils.copyFile(photos.get(i).path, newFile);
                loadImage();
            }
        }
    }
    public final void openAlbum() {
        AlbumBuilder albumBuilder = BitmapUtils.createAlbum(this, false, false, GlideImageLoader.getInstance());
        // ListPopupDialog.enabled is cleared before the album builder is configured and opened.
        ListPopupDialog.enabled = false;
        albumBuilder.OooO00o(1);
        albumBuilder.OooO0O0(false, true, null);
        albumBuilder.OooO0Oo(new AlbumSelectCallback() {
            @Override
            public void onCancel() {
                Logger.debug("cancel --");
            }

            @Override
            public void onResult(ArrayList<Photo> photos, boolean original, int type, boolean flag) {
                Logger.debug("onresult --");
                // A null or empty result is ignored, so the current image stays as it is.
                if (photos != null && photos.size() > 0) {
                    addPhotos(photos);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示布局
        setContentView(com.prilaria.cam.scanner.light.R.layout.w);

        // 取得路径列表
        if (MainActivity.getParams(this).get("image_clip_list") != null) {
            // A list in the shared map takes precedence. Otherwise an existing field is kept, and
            // a null field becomes a one-element list with a fresh id.
            imagePaths2 = (List<String>) MainActivity.getParams(this).get("image_clip_list");
        } else if (imagePaths2 == null) {
            imagePaths2 = new ArrayList<>();
            imagePaths2.add(FileUtils.generateId());
        }

        if (MainActivity.getParams(this).get("go_image_list") != null) {
            goToImageList = (boolean) MainActivity.getParams(this).get("go_image_list");
        }

        if (MainActivity.getParams(this).get("sign_get_type") != null) {
            // Any sign type hides top_layout and h4, so the mode toggle cannot be reached. Only
            // "photo" changes the h8 text.
            signGetType = (String) MainActivity.getParams(this).get("sign_get_type");
            findViewById(R.id.top_layout).setVisibility(View.GONE);
            findViewById(com.prilaria.cam.scanner.light.R.id.h4).setVisibility(View.GONE);
            if (signGetType.equals("photo")) {
                ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.h8)).setText(R.string.image_clip_rechange);
            }
        }

        if (MainActivity.getParams(this).get("image_clip_listner") != null) {
            clipListener = (ClipListener) MainActivity.getParams(this).get("image_clip_listner");
        }

        // 显示图片裁剪布局
        clipLayout = findViewById(com.prilaria.cam.scanner.light.R.id.a2d);

        // 确定
        findViewById(com.prilaria.cam.scanner.light.R.id.h8).setOnClickListener(this);

        // 切换
        findViewById(com.prilaria.cam.scanner.light.R.id.h4).setOnClickListener(this);

        // 旋转
        findViewById(com.prilaria.cam.scanner.light.R.id.ha).setOnClickListener(this);

        // 确定
        findViewById(com.prilaria.cam.scanner.light.R.id.ek).setOnClickListener(this);

        // 大小
        switchOn = SettingStore.getInstance(this).getClipSize() == 1;

        // 尺寸
        Switch sizeSwitch = findViewById(com.prilaria.cam.scanner.light.R.id.ht);
        // The checked state is the inverse of switchOn; changes are handled by
        // ImageClipSwitchListener, which receives this activity.
        sizeSwitch.setChecked(!switchOn);
        sizeSwitch.setOnCheckedChangeListener(new ImageClipSwitchListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each id is tested on its own with no else, so a click runs only the block whose id matches.
     */
    @Override
    public void onClick(View v) {

        // 确定
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.h8) {
            // 打开摄影机或相册
            if (signGetType != null) {
                // Only "camera" opens the camera; any other non-null type opens the album. The
                // return skips both the listener and the back navigation.
                if (signGetType.equals("camera")) {
                    startCamera();
                } else {
                    openAlbum();
                }
                return;
            }
            if (clipListener != null) {
                clipListener.onImagesConfirmed(imagePaths2);
            }
            onBackPressed();
        }

        // 切换裁剪模式
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.h4) {
            // Ignored while clipLayout.detecting is set, so rectMode and the shown selection
            // stay in step.
            if (!clipLayout.detecting) {
                rectMode = !rectMode;
                ImageView image = findViewById(com.prilaria.cam.scanner.light.R.id.h4);
                image.setImageResource(rectMode ? R.drawable.ic_rect_in : R.drawable.ic_rect_out);
                // Turning rect mode on resets the corners, and turning it off runs detection
                // again, which matches the rule loadImage uses.
                if (rectMode) {
                    clipLayout.resetCorners();
                } else {
                    clipLayout.autoDetectCorners();
                }
            }
        }

        // 图片旋转
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ha) {
            // The loading indicator is hidden in the UI-thread runnable after the file has been
            // written.
            showLoading();
            new Thread() {
                @Override
                public void run() {
                    // Runs off the UI thread. The result overwrites the file for the selected id
                    // in the dir that loadImage reads from. The selection is then redone on the UI
                    // thread according to the current mode.
                    bitmap = ImageDocumentUtils.rotateBitmap(clipLayout.getBitmap(), -90, false);
                    // The id is read on the worker thread using the selectedIndex in effect at
                    // that moment.
                    String imageId= imagePaths2.get(selectedIndex);
                    if ("camera".equals(signGetType)) {
                        FileUtils.saveBitmapAsJpeg(bitmap, FileUtils.getTempImagePath(imageId));
                    } else {
                        FileUtils.saveBitmapAsJpeg(bitmap, FileUtils.getImagePath(imageId));
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hiddenLoading();
                            clipLayout.setImage(bitmap);
                            if (rectMode) {
                                clipLayout.resetCorners();
                            } else {
                                clipLayout.autoDetectCorners();
                            }
                        }
                    });
                }
            }.start();

        }

        // 截取裁剪图片
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ek) {
            // Clicks while corner detection is running are dropped.
            if (!clipLayout.detecting) {
                // In sign mode the whitening thread runs and reports to NextImageHandler;
                // otherwise ClipPageHandler is used.
                if (signGetType != null) {
                    NextImageHandler handler = new NextImageHandler(this);

                    showLoading();
                    new ImageWhitenThread(this, handler).start();
                } else {

                    Handler handler = new ClipPageHandler(this);

                    System.out.println("IMG CLIP:image");

                    // If the corners sit exactly on the image bounds, there is nothing to crop, so
                    // saving is skipped and message 0 goes straight to the handler without the
                    // loading indicator.
                    if (!clipLayout.isCornersAtImageBounds()) {
                        showLoading();
                        new EditedBitmapSaver(this, handler).start();
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("ImageClip:" + resumed);
        // Trace: onCreate in sign mode, then the first onResume with resumed false launches the
        // camera or album and returns. When the user comes back, onResume sees resumed true and
        // calls loadImage instead of launching again.
        if (signGetType != null && resumed == false) {
            if (signGetType.equals("camera")) {
                startCamera();
            } else {
                openAlbum();
            }
            resumed = true;
            return;
        }
        resumed = true;
        loadImage();
    }
}
