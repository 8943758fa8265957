/*
 * Runs a camera capture screen. It shows a live preview on a texture view and lets the user choose
 * a capture type from a horizontal list or by swiping. Photos come from the shutter, from
 * auto-capture or from an album, and each is stored as an image id in capturedPaths with a
 * matching thumbnail strip. On submit it writes a document JSON and starts the next screen, chosen
 * by the format's app_type or else by cameraType. onCreate reads the format and builds the views;
 * onResume opens the camera and starts listening to the accelerometer; onPause turns the torch
 * off, closes the camera and stops the timers. Helper listeners and threads are given this
 * activity and call back into its public fields and methods.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import app.helper.AppUtils;

import app.guide.adapter.ItemSpacingDecoration;
import app.guide.adapter.TextListAdapter;
import app.doclist.actions.CameraPointsHandler;
import app.doclist.actions.CropScanThread;
import app.doclist.actions.CameraInitCallback;
import app.doclist.actions.ToolListHandler;
import app.doclist.actions.CameraSizeSelectListener;
import app.doclist.actions.CameraTabSelectListener;
import app.doclist.actions.CameraTextureListener;
import app.doclist.actions.SaveAndOpenListRunnable;
import app.doclist.actions.FlyAnimationListener;
import app.doclist.actions.ProgressBitmapRunnable;
import app.doclist.actions.ProgressRunnable;
import app.doclist.actions.LoadFormatDataThread;
import app.doclist.actions.PhotoSelectCallback;
import app.doclist.actions.CameraPreviewResizeListener;
import app.doclist.actions.RotateOptionListener;
import app.statusbar.StatusBarUtil;
import app.scanner.util.AppUtils2;
import app.scanner.util.BitmapUtils;
import app.scanner.util.CameraController;
import app.scanner.util.FileUtils;
import app.scanner.util.GlideImageLoader;
import app.ui.store.SettingStore;
import app.scanner.util.SkinHelper;
import app.view.PointAnimationTask;
import app.view.ProgressDialog;

import app.common.log.Logger;
import app.net.api.Analytics;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureRequest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.cameraUtils.CenterLayoutManager;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHD;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AutoFitTextureView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImagePointView;

import cn.smssdk.gui.R;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.module.zjz.ZjzTypesActivity;
import com.obmeren.channel.activity.LibBaseActivity;
import com.obmeren.publicklib.model.PubDevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from every button and thumbnail through onClick, and accelerometer readings
 * through onSensorChanged, which turn the on-screen controls to match how the phone is held.
 */
public class CameraActivity extends LibBaseActivity implements View.OnClickListener, SensorEventListener {

    /**
     * Set to 0 in the static block. It is the request code for two things: the camera permission
     * request and the document import started for a result. onRequestPermissionsResult and
     * onActivityResult both test for it.
     */
    public static final int DEFAULT_CODE;
    /**
     * Created in onCreate with a CameraInitCallback as its sizeProvider. openCameraIfPermitted
     * opens it, and onPause closes it; the flash, auto-capture and shutter code all reach the
     * camera through it.
     */
    public CameraController cameraController;
    public LinearSnapHelper snapHelper;
    public CenterLayoutManager typeLayoutManager;
    public AutoFitTextureView textureView;
    public ScannerImagePointView pointView;

    public HorizontalScrollView formScroll;
    public HorizontalScrollView pictureScroll;
    public RecyclerView typeRecycler;
    public LinearLayout thumbContainer;
    public Button clearButton;
    public TextView titleView;
    public ImageView sampleImage;
    public ImageView hintImage;
    public LinearLayout typeLayout;
    public RelativeLayout cameraLayout;

    /**
     * Position of the selected entry in typeNames. A swipe moves it by one step and clamps it to
     * 0..typeNames.size()-1; cameraTypeForIndex then turns it into a type.
     */
    public int typeIndex;
    /**
     * Current capture type code. Type 3 works from the pages of selectedFormat, types 12 and 13
     * take a single shot, and type 4 submits after each capture.
     */
    public int cameraType;
    /**
     * Width limit for imported photos. openCameraIfPermitted sets it to the shorter side of the
     * chosen picture size, and CameraCaptureTask scales down any photo wider than this. It stays
     * 640 until a camera has been set up.
     */
    public int maxImageWidth = 640;

    /**
     * Tracks the torch state shown on the f9 icon. setFlashMode writes it, and onClick flips it.
     */
    public boolean flashOn = false;
    /**
     * When false, and the type is not 3, onCaptureFinished submits after a single capture. The ge
     * toggle and setVipStyle set it, and so do switchCameraType and importPhotos through
     * setVipStyle.
     */
    public boolean multiMode = false;
    public boolean gridOn = false;
    /**
     * Toggled by the dy button. While true, onResume restarts the auto-capture timers after the
     * camera reopens.
     */
    public boolean autoCapture = false;
    /**
     * Picks which camera openCameraIfPermitted opens. It also picks which preference keys hold
     * that camera's first-run flag and chosen size.
     */
    public boolean useFrontCamera;
    /**
     * Set when the format's app_type is "3001". In that case onPictureTaken returns the saved path
     * to the caller through setResult and finishes, instead of keeping the shot.
     */
    public boolean fromExternal;
    /**
     * Set while refreshThumbnails has a background load running. The completion message clears it;
     * any refresh requested in the meantime is retried every 100 ms until then.
     */
    public boolean thumbsLoading;

    /**
     * Items of every page of selectedFormat, flattened into one list. For type 3 its size is how
     * many shots the form expects, and an index into it picks the sample image shown for the next
     * shot.
     */
    public ArrayList<JSONObject> pageItems;
    public JSONObject selectedFormat;
    /**
     * Holds image ids rather than file paths; FileUtils.getImagePath(id) gives the file. Thumbnail
     * views are tagged with these same ids, which is how refreshThumbnails matches them.
     */
    public ArrayList<String> capturedPaths;
    public ArrayList<JSONObject> extraItems;
    /**
     * Index into pageItems of the sample shown for the next shot. -1 means none, and
     * updateSampleImage hides the sample for it.
     */
    public int currentIndex = -1;
    /**
     * Makes the first switch to type 3 auto-select the first form tile, once only.
     */
    public boolean firstTabSelect = true;

    /**
     * Divisors used by scalePoint to map a point from this coordinate space onto the texture
     * view's pixel size.
     */
    public float previewScaleX;
    public float previewScaleY;
    /**
     * Touch-down position, kept from ACTION_DOWN so that ACTION_UP can measure a horizontal swipe.
     */
    public float touchStartX;
    public float touchStartY;
    public ImageView flyImage;
    public LinearLayout tipLayout1;
    public TextView titleLink;
    public CheckBox autoCheckBox;
    /**
     * The auto-capture handler starts a scan only while this is false, and sets it to true before
     * starting one, so later timer ticks do not start a second scan.
     */
    public boolean cameraOpened = false;
    public TextListAdapter typeAdapter;

    /**
     * Selected entry of the orientation dialog. onSensorChanged turns the controls only while it
     * is 0, the option shown with the auto icon.
     */
    public int fxIndex = 0;
    public int reservedValue = 0;

    static {
        DEFAULT_CODE = 0;
    }

    // 拍照完成：保存图片，外部调用直接返回结果，否则播放飞入缩略图的动画
    public static void onPictureTaken(CameraActivity activity, Bitmap bitmap, boolean animate) {
        String id = FileUtils.generateId();
        String path = FileUtils.getImagePath(id);
        FileUtils.saveBitmap(bitmap, path);
        activity.capturedPaths.add(id);
        if (activity.fromExternal) {
            Intent intent = new Intent();
            intent.putExtra("image_path", path);
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        } else {
            activity.onCaptureFinished();
            if (animate) {
                AnimationSet set = new AnimationSet(true);
                // Pivot (0,0) shrinks the image to 10% toward its top-left corner, so the
                // translation below only has to carry that corner to the target.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, 0.0f, 0.0f);
                scaleAnimation.setDuration(300L);
                // Opacity goes from 1 to 1, so the image stays fully visible; this animation
                // carries FlyAnimationListener.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
                alphaAnimation.setDuration(300L);
                Point point = FileUtils.getViewLocation(activity.findViewById(R.id.btn_next));
                // Horizontal distance from the preview's left edge to btn_next, less 20 dp.
                // Example: button at x=900, preview left 0, 20 dp = 60 px at density 3, so toX =
                // 840.
                float toX = point.x - activity.textureView.getLeft() - PubDevice.dip2px(activity, 20.0f);
                // The container's top margin is set below to the preview top plus the top bar's
                // bottom, so both are subtracted here to make the offset relative to that
                // container; 40 dp more is taken off.
                float toY = point.y - activity.findViewById(com.yalantis.ucrop.R.id.top_layout).getBottom()
                        - activity.textureView.getTop() - PubDevice.dip2px(activity, 40.0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, toX, 0.0f, toY);
                translateAnimation.setDuration(300L);
                alphaAnimation.setAnimationListener(new FlyAnimationListener(activity));
                set.addAnimation(scaleAnimation);
                set.addAnimation(alphaAnimation);
                set.addAnimation(translateAnimation);
                // The flight starts 500 ms after the capture and then lasts 300 ms.
                set.setStartOffset(500L);
                // Places the p_ container exactly over the preview, with the same left, top, width
                // and height, so the flying copy starts where the live image was.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity
                        .findViewById(com.prilaria.cam.scanner.light.R.id.p_).getLayoutParams();
                layoutParams.leftMargin = activity.textureView.getLeft();
                int bottom = activity.findViewById(com.yalantis.ucrop.R.id.top_layout).getBottom();
                layoutParams.topMargin = activity.textureView.getTop() + bottom;
                layoutParams.width = activity.textureView.getWidth();
                layoutParams.height = activity.textureView.getHeight();
                activity.findViewById(com.prilaria.cam.scanner.light.R.id.p_).setLayoutParams(layoutParams);
                activity.flyImage.setImageBitmap(bitmap);
                ((View) activity.flyImage.getParent()).setVisibility(View.VISIBLE);
                ((View) activity.flyImage.getParent()).startAnimation(set);
            }
        }
    }

    /**
     * Changes the given Point in place and returns the same object. Each axis is scaled by view
     * size over preview scale using float math. Example: view width 1080, previewScaleX 1920,
     * x=960 gives 1080/1920*960 = 540.
     */
    public static Point scalePoint(CameraActivity activity, Point point) {
        point.x = (int) (activity.textureView.getWidth() / activity.previewScaleX * point.x);
        point.y = (int) (activity.textureView.getHeight() / activity.previewScaleY * point.y);
        return point;
    }

    /**
     * Labels of the type list, filled in onCreate. Their order is the index order that
     * cameraTypeForIndex and switchCameraType translate to and from types.
     */
    public List<String> typeNames = new ArrayList<>();
    /**
     * The size or orientation dialog opened last. rotateControls gives it the new orientation and
     * shows it again.
     */
    public DialogHD optionDialog = null;

    /**
     * Passed to the clip screen through the shared params under "image_clip_listner". When the
     * clip screen reports its list, ids not yet in capturedPaths are appended in order and ids
     * already present are skipped. onCaptureFinished then refreshes the strip and, outside multi
     * mode, submits.
     */
    public ImageClipActivity.ClipListener clipListener = new ImageClipActivity.ClipListener() {
        @Override
        public void onImagesChanged(List<String> imageList) {
            for (String c : imageList) {
                boolean findout = false;
                for (String old : capturedPaths) {
                    if (old.equals(c)) {
                        findout = true;
                    }
                }
                if (!findout) {
                    capturedPaths.add(c);
                }
            }
            onCaptureFinished();
        }

        @Override
        public void onImagesConfirmed(List<String> imageList) {
        }
    };

    /**
     * Click handler for form tiles. onFormatSelected reads the format JSON from the tapped view's
     * tag.
     */
    public View.OnClickListener formClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onFormatSelected(view);
        }
    };

    /**
     * Rotation currently applied to the controls, one of 0, 90 or 270, as set by rotateControls
     * from sensor readings. onSensorChanged uses it to decide which readings to ignore.
     */
    public int displayRotation = 0;

    /**
     * Shows the asset named by the "parent" field of pageItems[index]. An index outside the list,
     * including -1, hides the sample. A missing key or asset is only printed, and the view stays
     * visible with whatever bitmap it had.
     */
    public final void updateSampleImage(int index) {
        if (index < 0 || index >= pageItems.size()) {
            sampleImage.setVisibility(View.GONE);
            return;
        }
        sampleImage.setVisibility(View.VISIBLE);
        JSONObject item = pageItems.get(index);
        try {
            String parent = item.getString("parent");
            InputStream is = getAssets().open(parent);
            Bitmap bm = BitmapFactory.decodeStream(is);
            sampleImage.setImageBitmap(bm);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any running timers are cancelled first, so repeated calls, for example from onResume and the
     * dy toggle, do not stack. A one-second timer asks a handler to start a CropScanThread, and a
     * second timer drives the recognition frame overlay.
     */
    public void startAutoCapture() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        // A Handler built with no Looper argument binds to the calling thread's Looper. Calls made
        // from the UI thread therefore run the permission check and scan start on the UI thread,
        // not on the Timer thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A scan starts only if none has been started (cameraOpened), the preview surface
                // exists and the camera permission is granted.
                if (!cameraOpened
                        && textureView.getSurfaceTexture() != null
                        && androidx.core.content.ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraOpened = true;
                    CameraPointsHandler autoCaptureHandler = new CameraPointsHandler(CameraActivity.this);
                    new CropScanThread(CameraActivity.this, autoCaptureHandler).start();
                }
            }
        };
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // Timer(true) runs on a daemon thread. The first tick comes after 1000 ms and later ticks
        // every 1000 ms.
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 1000L, 1000L);

        // 启动识别框的绘制定时器
        if (pointView.blinkTimer != null) {
            pointView.blinkTimer.cancel();
            pointView.blinkTimer = null;
        }
        if (pointView.blinkTask != null) {
            pointView.blinkTask.cancel();
            pointView.blinkTask = null;
        }
        // The overlay draws its frame while ready is true; stopAutoCapture sets it back to false.
        pointView.ready = true;
        pointView.blinkTask = new PointAnimationTask(pointView);
        pointView.blinkTimer = new Timer(true);
        // The frame overlay repaints every 40 ms, which is 25 frames per second, until
        // stopAutoCapture clears ready.
        pointView.blinkTimer.schedule(pointView.blinkTask, 40L, 40L);
    }

    /**
     * Stops both timers. Each cancel is guarded by a null check, so when nothing runs the only
     * effect is clearing pointView.ready.
     */
    public void stopAutoCapture() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (pointView.blinkTimer != null) {
            pointView.blinkTimer.cancel();
            pointView.blinkTimer = null;
        }
        if (pointView.blinkTask != null) {
            pointView.blinkTask.cancel();
            pointView.blinkTask = null;
        }
        pointView.ready = false;
    }

    /**
     * Timer and task of the one-second auto-capture tick. startAutoCapture replaces them, and
     * stopAutoCapture cancels and clears them.
     */
    public Timer mTimer;
    public TimerTask mTimerTask;

    /**
     * Picture sizes reported by cameraController for the current facing. sizeIndex points into
     * this list, and the fw dialog builds one label per entry.
     */
    public List<Size> previewSizes = null;
    public int sizeIndex = 0;
    /**
     * Height left for the preview: screen height minus the top bar, the type list and the bottom
     * bar va. Computed once; 0 means not yet.
     */
    public int availableHeight = 0;

    /**
     * Requests the camera permission when it is missing; the answer comes back to
     * onRequestPermissionsResult, which calls this again. With no surface texture yet it does
     * nothing. Otherwise it closes any open camera, measures the layout once, picks a picture size
     * and opens the camera, so switching facing goes through here too.
     */
    public final void openCameraIfPermitted() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, DEFAULT_CODE);
            return;
        }

        if (textureView.getSurfaceTexture() != null) {
            cameraController.closeCamera();

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, DEFAULT_CODE);
                return;
            }

            // Measured on the first call that reaches here, once layout has sizes. helperHeight is
            // the gap between the top bar and the type list, or between the top bar and the bottom
            // bar va when the list is hidden. helperTotalHeight is the list height plus the bar
            // height.
            if (helperWidth == 0) {
                helperWidth = findViewById(com.yalantis.ucrop.R.id.top_layout).getWidth();
                if (typeRecycler.getVisibility() == View.VISIBLE) {
                    helperHeight = typeRecycler.getTop() - findViewById(com.yalantis.ucrop.R.id.top_layout).getBottom();
                } else {
                    helperHeight = findViewById(com.prilaria.cam.scanner.light.R.id.va).getTop()
                            - findViewById(com.yalantis.ucrop.R.id.top_layout).getBottom();
                }
                int bottomBarHeight = findViewById(com.prilaria.cam.scanner.light.R.id.va).getHeight();
                helperTotalHeight = typeRecycler.getHeight() + bottomBarHeight;
            }

            // Also stores the screen height in AppUtils.screenHeight. Limits the texture view's
            // height and gives the controller the same value as minHeight.
            if (availableHeight == 0) {
                AppUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
                availableHeight = AppUtils.screenHeight
                        - findViewById(com.yalantis.ucrop.R.id.top_layout).getHeight()
                        - typeRecycler.getHeight()
                        - findViewById(com.prilaria.cam.scanner.light.R.id.va).getHeight();

                textureView.setmaxHeight(availableHeight);
                cameraController.minHeight = availableHeight;
            }

            cameraController.setUseFrontCamera(useFrontCamera);
            previewSizes = cameraController.getPictureSizes();

            // Front and back cameras use separate keys, so each keeps its own first-run flag and
            // chosen size index.
            String isFirstKey = useFrontCamera ? "isfirst_initcam_front" : "isfirst_initcam";
            String sizeKey = useFrontCamera ? "camera_hd_front" : "camera_hd";

            int isFirstLoad = AppUtils.getPrefInt(mActivity, isFirstKey);

            // On a facing's first run, the size is chosen by the view's aspect ratio among the
            // first min(4, count) sizes. The result is saved, and the flag is set so later runs
            // read the saved index. Example: helperWidth 1080 and helperHeight 1440 give
            // viewPercent 0.75; with 6 sizes only indices 0..3 are compared.
            if (isFirstLoad == 0) {
                float viewPercent = helperWidth * 1.0f / helperHeight * 1.0f;
                sizeIndex = AppUtils2.findClosestSizeIndex(viewPercent,
                        previewSizes.subList(0, previewSizes.size() <= 4
                                ? previewSizes.size()
                                : 4
                        ));

                AppUtils.putPrefInt(CameraActivity.this, sizeKey, sizeIndex);
                AppUtils.putPrefInt(mActivity, isFirstKey, 1);

                Logger.info("viewPercent : " + viewPercent + ", helperWidth = :" + helperWidth
                        + ", helperHeight:" + helperHeight
                        + ", current:" + sizeIndex
                );
            } else {
                sizeIndex = getSharedPreferences("user_settings", MODE_PRIVATE).getInt(sizeKey, 0);
            }
            // A saved index can point past this camera's list, for example 5 saved but only 4
            // sizes reported; the index then falls back to 0.
            if (sizeIndex >= previewSizes.size()) {
                sizeIndex = 0;
            }
            try {
                Size size = previewSizes.get(sizeIndex);
                // The shorter side becomes the import width limit; a 4000x3000 size gives 3000.
                maxImageWidth = Math.min(size.getWidth(), size.getHeight());
                cameraController.initCamera(textureView, cameraLayout,
                        helperWidth, helperHeight, helperTotalHeight,
                        size
                );

                // The camera opens with the facing after initCamera, and both live inside the try, so a failure
                // in either is only logged.
                cameraController.openCamera(useFrontCamera);
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Layout measurements used to size the preview. 0 means openCameraIfPermitted has not measured
     * them yet.
     */
    public int helperWidth, helperHeight, helperTotalHeight;

    /**
     * Always updates the flag and the icon. Torch on or off is sent only when a camera device, a
     * preview builder and a capture session all exist. The repeating preview request is rebuilt
     * and resubmitted on the controller's background handler, so the change reaches the live
     * preview; errors are only printed.
     */
    public final void setFlashMode(boolean open) {
        flashOn = open;
        ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.f9)).setImageResource(flashOn
                ? com.yalantis.ucrop.R.drawable.btn_flash_off
                : com.yalantis.ucrop.R.drawable.btn_flash
        );

        if (cameraController.cameraDevice != null) {
            CaptureRequest.Builder builder = cameraController.previewRequestBuilder;
            if (builder != null && cameraController.captureSession != null) {
                try {
                    builder.set(CaptureRequest.FLASH_MODE, flashOn
                            ? CaptureRequest.FLASH_MODE_TORCH
                            : CaptureRequest.FLASH_MODE_OFF);
                    cameraController.captureSession.setRepeatingRequest(cameraController.previewRequestBuilder.build(), null,
                            cameraController.backgroundHandler);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the camera, restarts auto-capture if it is on, and listens to the accelerometer at UI
     * rate. onPause unregisters the listener. Configuration, top-resumed and multi-window changes
     * call this method directly, and the camera and timer code close or cancel what was running
     * before starting again.
     */
    @Override
    public void onResume() {
        super.onResume();
        openCameraIfPermitted();
        if (autoCapture) {
            startAutoCapture();
        }
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * The torch-off request is sent while the session is still open, before closeCamera. Timers
     * stop and the sensor listener is removed so nothing runs while paused.
     */
    @Override
    public void onPause() {
        setFlashMode(false);
        cameraController.closeCamera();
        stopAutoCapture();

        super.onPause();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }

    /**
     * Calls onResume to reopen the camera and measure again for the new configuration; onPause is
     * not called first.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        onResume();
    }

    /**
     * Reopens the camera when this activity becomes the top resumed one again, for example in
     * multi-window use.
     */
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        if (isTopResumedActivity) {
            onResume();
        }
    }

    /**
     * Binds the views and click handlers, builds the type list, and reads the format: the intent
     * extra first, then the shared params, else a default with type 2. It then sets up the camera
     * controller and applies the format's title and hidden controls. Last, it selects the capture
     * type and starts loading the format data in the background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar();

        setContentView(com.prilaria.cam.scanner.light.R.layout.f);
        pointView = findViewById(com.prilaria.cam.scanner.light.R.id.zy);
        // The point overlay is display-only on this screen; its corners cannot be dragged.
        pointView.setCanEdit(false);

        clearButton = findViewById(com.prilaria.cam.scanner.light.R.id.fs);
        clearButton.setOnClickListener(this);
        formScroll = findViewById(com.prilaria.cam.scanner.light.R.id.a2f);
        pictureScroll = findViewById(com.prilaria.cam.scanner.light.R.id.a2i);
        sampleImage = findViewById(com.prilaria.cam.scanner.light.R.id.zk);
        hintImage = findViewById(com.prilaria.cam.scanner.light.R.id.a2z);
        typeLayout = findViewById(com.prilaria.cam.scanner.light.R.id.ub);
        thumbContainer = findViewById(com.prilaria.cam.scanner.light.R.id.ui);
        textureView = findViewById(com.prilaria.cam.scanner.light.R.id.jl);
        titleView = findViewById(com.yalantis.ucrop.R.id.text_title);
        flyImage = findViewById(com.prilaria.cam.scanner.light.R.id.p9);
        tipLayout1 = findViewById(com.prilaria.cam.scanner.light.R.id.vt);
        titleLink = findViewById(com.prilaria.cam.scanner.light.R.id.a9s);
        autoCheckBox = findViewById(com.prilaria.cam.scanner.light.R.id.jq);

        findViewById(com.prilaria.cam.scanner.light.R.id.f9).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.h4).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.dy).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.fw).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ft).setOnClickListener(this);
        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.er).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gy).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ge).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e7).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        cameraLayout = findViewById(com.prilaria.cam.scanner.light.R.id.a1_);

        // Closes the tip. If the checkbox is ticked it stores "sj_tx", and switchCameraType then
        // no longer shows the tip for type 8.
        titleLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoCheckBox.isChecked()) {
                    getSharedPreferences("user_settings", MODE_PRIVATE).edit().putBoolean("sj_tx", true).apply();
                }
                tipLayout1.setVisibility(View.GONE);
            }
        });

        // Order sets each type's list position: index 0 is type 3, 1 is 2, 2 is 6, 3 is 1, 4 is 4,
        // 5 is 5, 6 is 10, 7 is 8, 8 is 11, 9 is 13. cameraTypeForIndex follows the same table.
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_1));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_2));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_batch));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_3));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_4));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_zjz));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_0));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_5));
        typeNames.add(getString(com.yalantis.ucrop.R.string.doc_img_word));
        typeNames.add(getString(com.yalantis.ucrop.R.string.camera_type_66));

        typeRecycler = findViewById(com.prilaria.cam.scanner.light.R.id.a1r);

        // Snaps the list so an entry comes to rest centred. CenterLayoutManager handles scrolling
        // to a position, and the decoration spaces the entries.
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(typeRecycler);
        typeRecycler.addItemDecoration(new ItemSpacingDecoration());

        typeLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        typeRecycler.setLayoutManager(typeLayoutManager);

        typeAdapter = new TextListAdapter(SkinHelper.getSkinColor(this, "color_main_function"), typeNames);
        typeRecycler.setAdapter(typeAdapter);
        // Tapping an entry goes through CameraTabSelectListener.
        typeAdapter.listener = new CameraTabSelectListener(this);

        {
            // A format string in the intent takes priority over the shared params; if parsing
            // fails only the error is logged.
            String formatJson = getIntent().getStringExtra("camera_format");
            if (!TextUtils.isEmpty(formatJson)) {
                try {
                    mFormat = new JSONObject(formatJson);
                    String app_type = mFormat.optString("app_type");
                    // app_type "3001" marks an external caller. That caller gets the front camera,
                    // and the two views that setVipStyle tints are hidden, so multi mode cannot be
                    // switched on.
                    if ("3001".equals(app_type)) {
                        this.fromExternal = true;
                        this.useFrontCamera = true;
                        findViewById(com.prilaria.cam.scanner.light.R.id.ou).setVisibility(View.GONE);
                        findViewById(com.prilaria.cam.scanner.light.R.id.a5o).setVisibility(View.GONE);
                    } else {
                        this.fromExternal = false;
                        this.useFrontCamera = false;
                    }
                } catch (Throwable err) {
                    Logger.error(err.getMessage());
                }
            } else {
                // With no format anywhere, a default {"id":0,"type":2,"more":0} is used; type 2 is
                // the plain scan.
                if (MainActivity.getParams(this).get("camera_format") == null) {
                    try {
                        Logger.info("mFormat 1:" + mFormat);
                        JSONObject format = new JSONObject();
                        format.put("id", 0);
                        format.put("type", 2);
                        format.put("more", 0);
                        mFormat = format;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.error("报错啦：" + e.getMessage());
                    }
                } else {
                    mFormat = (JSONObject) MainActivity.getParams(this).get("camera_format");
                    String app_type = mFormat.optString("app_type");
                    if ("3001".equals(app_type)) {
                        this.fromExternal = true;
                        this.useFrontCamera = true;
                        findViewById(com.prilaria.cam.scanner.light.R.id.ou).setVisibility(View.GONE);
                        findViewById(com.prilaria.cam.scanner.light.R.id.a5o).setVisibility(View.GONE);
                    } else {
                        this.fromExternal = false;
                        this.useFrontCamera = false;
                    }
                }
            }
        }

        // Created before switchCameraType runs below, because it clears capturedPaths and
        // refreshes the thumbnails from it.
        pageItems = new ArrayList<>();
        capturedPaths = new ArrayList<>();
        extraItems = new ArrayList<>();

        cameraController = new CameraController(this, false);
        cameraController.sizeProvider = new CameraInitCallback(this);
        // The texture listener and the resize listener receive surface and layout events for the
        // preview.
        textureView.setSurfaceTextureListener(new CameraTextureListener(this));
        textureView.setOnLayoutChangeListener(new CameraPreviewResizeListener(this));

        try {
            int type = mFormat.getInt("type");

            // An "is_add" format hides the type list with INVISIBLE, which keeps its space, so
            // layout measurements that use the list's height still hold.
            if (mFormat.has("is_add")) {
                findViewById(com.prilaria.cam.scanner.light.R.id.a1r).setVisibility(View.INVISIBLE);
            }
            // Type 1 with an api_url replaces the type list with the format's title.
            if (type == 1 && mFormat.has("api_url")) {
                showTitle(mFormat.getString("title"));
            } else {
                // Signature and replace formats hide the import button er and the multi toggle,
                // and disable the toggle's children, so only one image is taken.
                if (mFormat.has("is_sign") || mFormat.has("is_replace")) {
                    findViewById(com.prilaria.cam.scanner.light.R.id.er).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.ge).getParent()).setVisibility(View.INVISIBLE);
                    FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.ge), false);
                    showTitle(mFormat.getString("title"));
                } else if (mFormat.has("is_html")) {
                    findViewById(com.prilaria.cam.scanner.light.R.id.er).setVisibility(View.GONE);
                    showTitle(mFormat.getString("title"));
                } else if (mFormat.has("app_type")) {
                    Logger.info("app_type: " + mFormat.getInt("app_type"));
                    findViewById(com.prilaria.cam.scanner.light.R.id.er).setVisibility(View.GONE);
                    showTitle(mFormat.getString("title"));
                    if (mFormat.getInt("app_type") == 12) {
                        ((LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.ge).getParent()).setVisibility(View.INVISIBLE);
                        FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.ge), false);
                    } else if (mFormat.getInt("app_type") == 21) {
                        ((LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.ge).getParent()).setVisibility(View.INVISIBLE);
                        FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.ge), false);
                    } else if (mFormat.getInt("app_type") == 22) {
                        cameraType = 12;
                        ((LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.ge).getParent()).setVisibility(View.INVISIBLE);
                        FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.ge), false);
                    }
                }
            }

            // 设置类型和标题
            switchCameraType(type, 500);
            {
                // 加载数据
                if (type == 3) {
                    selectedFormat = mFormat;
                    pageItems.clear();
                    JSONArray pages = selectedFormat.optJSONArray("page");
                    if (pages != null) {
                        for (int i = 0; i < pages.length(); i++) {
                            JSONObject page = pages.optJSONObject(i);
                            JSONArray items = page.optJSONArray("items");
                            if (items != null) {
                                for (int j = 0; j < items.length(); j++) {
                                    JSONObject item = items.optJSONObject(j);
                                    pageItems.add(item);
                                }
                                String sampleImg = selectedFormat.getString("simple");
                                showSampleImage(sampleImg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("报错了：" + e.getMessage());
        }

        // Format data loads on a background thread after the view setup. Results come back through
        // ToolListHandler.
        ToolListHandler cameraListHandler = new ToolListHandler(this);
        LoadFormatDataThread loadFormatDataThread = new LoadFormatDataThread(this, cameraListHandler);
        loadFormatDataThread.start();
    }

    /**
     * Reopens the camera at the new window size after entering or leaving multi-window mode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        onResume();
    }

    /**
     * Logs an event named after the type. It then shows the multi toggle again, except for
     * single-shot types 12 and 13, and hides the tip. Type 5 opens ZjzTypesActivity and returns
     * before cameraType changes. An unchanged type returns after those resets. Otherwise it
     * selects the list entry, clears captures, sets the strips, sample and multi mode, and stores
     * filter params.
     */
    public final void switchCameraType(int type, int delay) {
        Analytics.logEvent(
                type == 1 ? "CAMERA_txt"
                        : type == 8 ? "CAMERA_sjhy"
                        : type == 13 ? "CAMERA_work_check"
                        : type == 3 ? "CAMERA_zhengjian"
                        : type == 4 ? "CAMERA_excel"
                        : type == 5 ? "CAMERA_zjz"
                        : type == 6 ? "CAMERA_batch"
                        : type == 10 ? "CAMERA_mingpian"
                        : type == 11 ? "CAMERA_word"
                        : "CAMERA_scan"
        );
        tipLayout1.setVisibility(View.GONE);
        ((LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.ge).getParent()).setVisibility(View.VISIBLE);
        FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.ge), true);
        if (type == 13 || type == 12) {
            this.multiMode = false;
            ((LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.ge).getParent()).setVisibility(View.INVISIBLE);
            FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.ge), false);
        }
        if (type == 5) {
            startActivity(new Intent(CameraActivity.this, ZjzTypesActivity.class));
            return;
        }
        if (type == cameraType) {
            return;
        }
        this.cameraType = type;
        // Reverse of cameraTypeForIndex: for example, type 6 gives index 2, and
        // cameraTypeForIndex(2) gives 6. Any type not listed gives index 1, which maps back to
        // type 2.
        int index = type == 1 ? 3
                : type == 8 ? 7
                : type == 13 ? 9
                : type == 3 ? 0
                : type == 4 ? 4
                : type == 5 ? 5
                : type == 6 ? 2
                : type == 10 ? 6
                : type == 11 ? 8
                : 1;

        // With a delay the selection is posted to the list; the index is copied into a final local
        // for the lambda.
        if (delay > 0) {
            int transIndex = index;
            typeRecycler.postDelayed(() -> selectTypeIndex(transIndex), delay);
        } else {
            selectTypeIndex(index);
        }

        // Switching type drops every captured id and its thumbnail.
        clearCapturedPaths();

        if (cameraType == 8
                && !getSharedPreferences("user_settings", MODE_PRIVATE).getBoolean("sj_tx", false)) {
            tipLayout1.setVisibility(View.VISIBLE);
        }
        // Type 2 shows the picture strip. Type 3 auto-selects the first form tile, only on its
        // first visit and only when tiles exist, then shows the form strip.
        if (cameraType == 2) {
            showScroll(pictureScroll);
        } else if (cameraType == 3) {
            if (firstTabSelect && typeLayout.getChildCount() > 0) {
                onFormatSelected(typeLayout.getChildAt(0));
                firstTabSelect = false;
            }
            showScroll(formScroll);
        }
        if (cameraType == 3
                && selectedFormat != null) {
            try {
                String sampleImgName = selectedFormat.getString("simple");
                showSampleImage(sampleImgName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hideHintImage();
        }
        // Type 6 turns multi mode on and type 2 turns it off. app_type 13 is checked last, so it
        // turns multi mode on whatever the type.
        if (cameraType == 6) {
            setVipStyle(true);
        }
        if (cameraType == 2) {
            setVipStyle(false);
        }
        if (mFormat.has("app_type")) {
            try {
                if (mFormat.getInt("app_type") == 13) {
                    setVipStyle(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        updateSampleImage(-1);

        // The multi toggle ge is hidden for type 3, which follows the form's item count, and for
        // type 4, which submits each shot.
        findViewById(com.prilaria.cam.scanner.light.R.id.ge).setVisibility(
                cameraType != 3 && cameraType != 4 ? View.VISIBLE : View.GONE);

        // Type 3 gives filter index 3; types 2, 6 and 10 give 1. Other types keep -1, and the
        // shared "select_filter" and "useto_all" params are left unchanged.
        int paramIndex = -1;
        if (cameraType == 3) {
            paramIndex = 3;
        } else if (cameraType == 2
                || cameraType == 6
                || cameraType == 10) {
            paramIndex = 1;
        }
        if (paramIndex > 0) {
            MainActivity.getParams(this).put("select_filter", paramIndex);
            MainActivity.getParams(this).put("useto_all", Boolean.TRUE);
        }
    }

    /**
     * Returns early when the rotation has not changed. Each control gets the new rotation, and six
     * of them also play a 300 ms animation from (old - new) degrees back to 0 around their centre.
     * Example: going from 0 to 90, the view is set to 90 and animated from -90, so it appears to
     * turn from upright to 90. displayRotation is updated last because the animation needs the old
     * value.
     */
    public final void rotateControls(int orientation) {
        if (orientation == displayRotation) {
            return;
        }
        findViewById(com.prilaria.cam.scanner.light.R.id.er).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.gy).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.ge).setRotation(orientation);
        findViewById(R.id.btn_next).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.f9).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.h4).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.dy).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.fw).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.ft).setRotation(orientation);
        findViewById(com.prilaria.cam.scanner.light.R.id.ot).setRotation(orientation);

        // 动画
        RotateAnimation animation = new RotateAnimation(displayRotation - orientation, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300L);

        findViewById(com.prilaria.cam.scanner.light.R.id.f9).startAnimation(animation);
        findViewById(com.prilaria.cam.scanner.light.R.id.h4).startAnimation(animation);
        findViewById(com.prilaria.cam.scanner.light.R.id.dy).startAnimation(animation);
        findViewById(com.prilaria.cam.scanner.light.R.id.fw).startAnimation(animation);
        findViewById(com.prilaria.cam.scanner.light.R.id.ft).startAnimation(animation);
        findViewById(com.prilaria.cam.scanner.light.R.id.ot).startAnimation(animation);

        // An open dialog gets the new orientation. It is shown again only when its option views
        // have been built.
        if (optionDialog != null) {
            optionDialog.orientation = orientation;
            if (optionDialog.optionViews != null) {
                optionDialog.show();
            }
        }

        displayRotation = orientation;
    }

    /**
     * Brings the strip in line with capturedPaths. Ids with no view are loaded; views whose tagged
     * id is gone are removed. If a load is already running it retries in 100 ms instead. A
     * background thread decodes the new images and posts each one to a UI handler, followed by a
     * completion message that updates the counts and controls.
     */
    public final void refreshThumbnails() {
        if (thumbsLoading) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshThumbnails();
                }
            };
            handler.sendEmptyMessageDelayed(0, 100);
            return;
        }
        thumbsLoading = true;

        // 检查是否需要添加
        List<String> pathsToAdd = new ArrayList<String>();
        // The labelled continue skips an id as soon as a view tagged with it is found, so only ids
        // with no view reach pathsToAdd.
        paths:
        for (String path : capturedPaths) {
            for (int i = 0; i < thumbContainer.getChildCount(); i++) {
                View view = thumbContainer.getChildAt(i);
                ImageView imageView = view.findViewById(com.prilaria.cam.scanner.light.R.id.s3);
                String existingPath = (String) imageView.getTag();
                if (path.equals(existingPath)) {
                    continue paths;
                }
            }
            pathsToAdd.add(path);
        }
        // 删除已不在列表中的缩略图
        for (int i = thumbContainer.getChildCount() - 1; i >= 0; i--) {
            View view = thumbContainer.getChildAt(i);
            ImageView imageView = view.findViewById(com.prilaria.cam.scanner.light.R.id.s3);

            String existingPath = (String) imageView.getTag();
            boolean isExists = false;
            for (String path : capturedPaths) {
                if (path.equals(existingPath)) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                thumbContainer.removeView(view);
            }
        }

        // Each thumbnail is a square one seventh of the screen width, for example 1080/7 = 154 px,
        // with 2 dp margins on top, left and bottom.
        int itemSize = PubDevice.width(this) / 7;
        int paddingSp = PubDevice.dip2px(this, 2);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemParams.topMargin = paddingSp;
        itemParams.leftMargin = paddingSp;
        itemParams.bottomMargin = paddingSp;

        Handler thumbHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 1 comes after all image messages, because one thread sends them in order
                // to the same handler. With no captures the strip falls back to the form strip for
                // type 3, or to none. The count label and the next button follow the number of
                // ids.
                if (message.what == 1) {
                    // 完成
                    HorizontalScrollView prevScrollView = cameraType == 3 ? formScroll : null;
                    showScroll(capturedPaths.size() != 0 ? pictureScroll : prevScrollView);
                    ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5f)).setText("" + capturedPaths.size());
                    findViewById(R.id.btn_next).setVisibility(capturedPaths.size() > 0 ? View.VISIBLE : View.INVISIBLE);

                    findViewById(com.prilaria.cam.scanner.light.R.id.ge).setVisibility(capturedPaths.size() == 0
                            && cameraType != 3 && cameraType != 4
                            ? View.VISIBLE : View.GONE);

                    // For type 3 the next sample is the item at the capture count. When nothing is
                    // captured it is -1; a count equal to pageItems.size() is out of range and
                    // hides the sample.
                    if (cameraType == 3
                            && selectedFormat != null) {
                        currentIndex = capturedPaths.size();
                        if (capturedPaths.size() == 0) {
                            currentIndex = -1;
                        }
                        updateSampleImage(currentIndex);
                    }

                    // Cleared only here, which lets a waiting or later refresh run.
                    thumbsLoading = false;
                    return;
                }

                @SuppressWarnings("unchecked")
                Map<String, Object> data = (Map<String, Object>) message.obj;
                String path = (String) data.get("name");
                Bitmap image = (Bitmap) data.get("bitmap");

                // Each thumbnail view tags the id on both the image (s3, opens the clip screen)
                // and the delete button (s8). onClick reads the id back from either tag.
                View itemView = View.inflate(CameraActivity.this, com.prilaria.cam.scanner.light.R.layout.ef, null);
                itemView.setLayoutParams(itemParams);

                ImageView thumb = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.s3);
                thumb.setTag(path);
                thumb.setImageBitmap(image);
                thumb.setOnClickListener(CameraActivity.this);

                itemView.findViewById(com.prilaria.cam.scanner.light.R.id.s8).setTag(path);
                itemView.findViewById(com.prilaria.cam.scanner.light.R.id.s8).setOnClickListener(CameraActivity.this);

                thumbContainer.addView(itemView);
            }
        };

        // 后台缩略图加载
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (String path : pathsToAdd) {
                    // An edited copy with the "_edit" suffix is shown in preference to the
                    // original. Decoding uses a sampled size of 100.
                    String thumbPath = FileUtils.getImagePath(path);
                    String editPath = thumbPath + "_edit";
                    if (new File(editPath).exists()) {
                        thumbPath = editPath;
                    }
                    Bitmap image = FileUtils.decodeSampledBitmap(thumbPath, 100);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("bitmap", image);
                    data.put("name", path);
                    Message message = new Message();
                    message.obj = data;
                    thumbHandler.sendMessage(message);
                }
                // 完成通知
                thumbHandler.sendEmptyMessage(1);
            }
        };
        thread.start();
    }

    /**
     * Hides the sample image and the clear button together; showSampleImage shows both.
     */
    public final void hideHintImage() {
        hintImage.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Empties capturedPaths and refreshes the strip, which removes every thumbnail. For type 3
     * with a chosen form it also puts back the sample, resets the index to -1 and shows the form
     * strip.
     */
    public final void clearCapturedPaths() {
        capturedPaths.clear();
        refreshThumbnails();
        if (cameraType == 3
                && selectedFormat != null) {
            try {
                String sampleImgName = selectedFormat.getString("simple");
                showSampleImage(sampleImgName);
                currentIndex = -1;
                updateSampleImage(-1);

                showScroll(formScroll);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 3 moves the sample to the next item: the capture count, or -1 once every item has a
     * shot. Example: with 3 items, after 2 shots index 2 shows the third sample; after 3 it is -1.
     * Other types submit at once unless multi mode is on, and type 4 submits even in multi mode.
     */
    public final void onCaptureFinished() {
        refreshThumbnails();
        if (cameraType == 3) {
            currentIndex = capturedPaths.size();
            if (currentIndex >= pageItems.size()) {
                currentIndex = -1;
            }
            updateSampleImage(currentIndex);
            hideHintImage();
        } else if (!multiMode || cameraType == 4) {
            submitCapturedResult();
        }
    }

    /**
     * Format of this session, read in onCreate. Its keys (type, title, api_url, is_sign, is_html,
     * is_replace, is_add, pintu, app_type) decide the title, the hidden controls and what
     * submitting does.
     */
    public JSONObject mFormat;

    /**
     * Builds {"type", "img": ids, "text": {}}. Signature, HTML, replace and add formats each
     * handle the images themselves and go back. Otherwise temp images are moved into place, the
     * document is written and its path put in the shared params. The next screen is then started,
     * chosen by app_type or by cameraType, and this activity finishes. A JSON error only prints
     * and leaves the screen open.
     */
    public final void submitCapturedResult() {
        // Used only by the add branch to tell whether the target document is the temp file.
        String tempPath = FileUtils.getTempImagePath("camera_file");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", cameraType);
            JSONArray images = new JSONArray();
            for (String id : capturedPaths) {
                images.put(id);
            }
            jsonObject.put("img", images);
            jsonObject.put("text", new JSONObject());

            if (mFormat.getInt("type") == 1
                    && mFormat.has("api_url")) {
                jsonObject.put("api_title", mFormat.getString("title"));
                jsonObject.put("api_url", mFormat.getString("api_url"));
            }
            // Copies the first captured image to the temp file named by "is_sign"; at least one id
            // is expected. It then goes back without writing a document.
            if (mFormat.has("is_sign")) {
                String id = capturedPaths.get(0);
                String path = FileUtils.getImagePath(id);
                String filePath = mFormat.getString("is_sign");
                FileUtils.copyFile(path, FileUtils.getTempImagePath(filePath));
                onBackPressed();
                return;
            }
            // Passes full image paths, each edited version where one exists, under "html_image"
            // and goes back.
            if (mFormat.has("is_html")) {
                ArrayList<String> htmlList = new ArrayList<>();
                for (String id : capturedPaths) {
                    String path = FileUtils.getImagePath(id);
                    if (new File(path + "_edit").exists()) {
                        path = path + "_edit";
                    }
                    htmlList.add(path);
                }

                MainActivity.getParams(this).put("html_image", htmlList);
                onBackPressed();
                return;
            }
            // Copies the first image over the file named by "is_replace". When that name has
            // "_edit", the image is also moved onto the name without it, so "x_edit" and "x" are
            // both replaced.
            if (mFormat.has("is_replace")) {
                String filePath = mFormat.getString("is_replace");

                String id = capturedPaths.get(0);
                FileUtils.copyFile(FileUtils.getImagePath(id), filePath);

                if (filePath.contains("_edit")) {
                    String originPath = filePath.replace("_edit", "");
                    FileUtils.moveFile(FileUtils.getImagePath(id), originPath);
                }

                onBackPressed();
                return;
            }
            // Adds the ids to the "img" array of the existing document at "is_add". Normally they
            // go after its current ids. With "from_only_one" set the array starts empty, new ids
            // go first and the old ones follow, and afterwards ImageListActivity opens as an
            // existing document. Temp files are moved unless the document itself is the temp file.
            if (mFormat.has("is_add")) {
                String filePath = mFormat.getString("is_add");

                String content = FileUtils.readFileText(filePath);
                JSONObject json = new JSONObject(content);
                JSONArray array = new JSONArray();
                if (MainActivity.getParams(this).get("from_only_one") == null) {
                    array = json.optJSONArray("img");
                }

                for (String id : capturedPaths) {
                    if (!filePath.equals(tempPath)) {
                        FileUtils.moveFile(FileUtils.getTempImagePath(id), FileUtils.getImagePath(id));
                        FileUtils.moveFile(FileUtils.getTempImagePath(id + "_edit"), FileUtils.getImagePath(id + "_edit"));
                    }
                    array.put(id);
                }
                if (MainActivity.getParams(this).get("from_only_one") != null) {
                    JSONArray have = json.optJSONArray("img");
                    for (int i = 0; i < have.length(); i++) {
                        array.put(have.getString(i));
                    }
                }
                json.put("img", array);
                FileUtils.writeStringToFile(filePath, json.toString());
                onBackPressed();

                if (MainActivity.getParams(this).get("from_only_one") != null) {
                    MainActivity.getParams(this).put("from_camera", 1);
                    Intent intent = new Intent(this, ImageListActivity.class);
                    intent.putExtra("isNewDoc", false);
                    startActivity(intent);
                }
                return;
            }
            // Form size comes from the first page: the width field of its first item and the
            // number of its items. Example: two items of width 85 give format_width 85 and
            // format_length 2.
            if (cameraType == 3) {
                int widthOfItem = selectedFormat.optJSONArray("page")
                        .optJSONObject(0).optJSONArray("items").optJSONObject(0).getInt("width");
                int heightOfItem = selectedFormat.optJSONArray("page")
                        .optJSONObject(0).optJSONArray("items").length();
                jsonObject.put("format_width", widthOfItem);
                jsonObject.put("format_length", heightOfItem);
            }

            // A "pintu" format sets both format values to 0, replacing any set for type 3.
            if (mFormat.has("pintu")) {
                jsonObject.put("format_width", 0);
                jsonObject.put("format_length", 0);
            }

            // Each captured image, and its "_edit" version, moves from the temp folder into the
            // image folder before the document refers to it.
            for (String id : capturedPaths) {
                FileUtils.moveFile(FileUtils.getTempImagePath(id), FileUtils.getImagePath(id));
                FileUtils.moveFile(FileUtils.getTempImagePath(id + "_edit"), FileUtils.getImagePath(id + "_edit"));
            }

            // The document gets a new date-based name, under doc_save_path when that param is set,
            // else under the data path.
            String id = FileUtils.createDateFileNameAlt();
            String path = FileUtils.getDataPath(id);
            if (MainActivity.getParams(this).get("doc_save_path") != null) {
                path = (String) MainActivity.getParams(this).get("doc_save_path") + "/" + id;
            }

            FileUtils.writeStringToFile(path, jsonObject.toString());

            // The next screen finds the new document through "open_list_path" and starts at index
            // 0.
            MainActivity.getParams(this).put("open_list_path", path);
            MainActivity.getParams(this).put("image_list_current", 0);
            MainActivity.getParams(this).put("open_list_current", 0);

            if (mFormat.has("app_type")) {
                Logger.info("app_type: " + mFormat.getInt("app_type"));
                // app_type 0 and 10 send a single image to ImageClipBlackActivity and several to
                // ImageToTextActivity. 21 and 22 first set cameraType to 13 and 12. An app_type
                // with no branch starts nothing, but finish() still runs.
                if (mFormat.getInt("app_type") == 0) {
                    Intent intent = capturedPaths.size() == 1 ?
                            new Intent(this, ImageClipBlackActivity.class) : new Intent(this, ImageToTextActivity.class);
                    startActivity(intent);

                } else if (mFormat.getInt("app_type") == 1) {
                    MainActivity.getParams(this).put("goto_trans", 1);
                    startActivity(new Intent(this, ImageToTextActivity.class));
                } else if (mFormat.getInt("app_type") == 10) {
                    Intent intent = capturedPaths.size() == 1 ?
                            new Intent(this, ImageClipBlackActivity.class) : new Intent(this, ImageToTextActivity.class);
                    startActivity(intent);

                } else if (mFormat.getInt("app_type") == 11) {
                    startActivity(new Intent(this, PDFPreviewRecycleActivity.class));

                } else if (mFormat.getInt("app_type") == 12) {
                    startActivity(new Intent(this, ImageClipBlackActivity.class));

                } else if (mFormat.getInt("app_type") == 13) {
                    startActivity(new Intent(this, ImagePintuActivity.class));

                } else if (mFormat.getInt("app_type") == 14) {
                    startActivity(new Intent(this, ImageLongActivity.class));

                } else if (mFormat.getInt("app_type") == 15) {
                    startActivity(new Intent(this, ImageAnnotActivity.class));

                } else if (mFormat.getInt("app_type") == 16) {
                    startActivity(new Intent(this, ImageAnnotActivity.class));

                } else if (mFormat.getInt("app_type") == 17) {
                    startActivity(new Intent(this, ImageListActivity.class));

                } else if (mFormat.getInt("app_type") == 18) {
                    MainActivity.getParams(this).put("sign_image", FileUtils.getImagePath(capturedPaths.get(0)));
                    startActivity(new Intent(this, ImageListTwo.class));

                } else if (mFormat.getInt("app_type") == 19) {
                    startActivity(new Intent(this, ImageWordOneActivity.class));

                } else if (mFormat.getInt("app_type") == 20) {
                    MainActivity.getParams(this).put("from_camera", 1);
                    Intent intent = new Intent(this, ImagePaperActivity.class);
                    intent.putExtra("isNewDoc", true);
                    startActivity(intent);
                } else if (mFormat.getInt("app_type") == 21) {

                    this.cameraType = 13;
                    Intent intent = new Intent(this, ImageClipBlackActivity.class);
                    startActivity(intent);
                } else if (mFormat.getInt("app_type") == 22) {
                    this.cameraType = 12;
                    Intent intent = new Intent(this, ImageClipBlackActivity.class);
                    startActivity(intent);
                }
            } else {
                // Without app_type the route follows cameraType. Types 3, 8, 11 and any unlisted
                // type mark "from_camera" and open a new document. Type 1 splits on one image
                // versus several, the same way app_type 0 does.
                if (cameraType == 3) {
                    MainActivity.getParams(this).put("from_camera", 1);
                    Intent intent = new Intent(this, ImageListActivity.class);
                    intent.putExtra("isNewDoc", true);
                    startActivity(intent);
                } else if (cameraType == 1) {
                    Intent intent = capturedPaths.size() == 1 ?
                            new Intent(this, ImageClipBlackActivity.class) : new Intent(this, ImageToTextActivity.class);
                    startActivity(intent);
                } else if (cameraType == 4) {
                    Intent intent = new Intent(this, ImageClipBlackActivity.class);
                    startActivity(intent);
                } else if (cameraType == 8) {
                    MainActivity.getParams(this).put("from_camera", 1);
                    Intent intent = new Intent(this, ImagePaperActivity.class);
                    intent.putExtra("isNewDoc", true);
                    startActivity(intent);
                } else if (cameraType == 11) {
                    MainActivity.getParams(this).put("from_camera", 1);
                    Intent intent = new Intent(this, ImageWordOneActivity.class);
                    intent.putExtra("isNewDoc", true);
                    startActivity(intent);
                } else if (cameraType == 13) {
                    Intent intent = new Intent(this, ImageClipBlackActivity.class);
                    startActivity(intent);
                } else if (cameraType == 12) {
                    Intent intent = new Intent(this, ImageClipBlackActivity.class);
                    startActivity(intent);
                } else {
                    MainActivity.getParams(this).put("from_camera", 1);
                    Intent intent = new Intent(this, ImageListActivity.class);
                    intent.putExtra("isNewDoc", true);
                    startActivity(intent);
                }
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title takes the type list's place, which is set to GONE, so the type can no longer be
     * changed from the list.
     */
    public final void showTitle(String title) {
        findViewById(com.prilaria.cam.scanner.light.R.id.a1r).setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * The tapped tile's tag is the format JSON. Its pages are flattened into pageItems and its
     * "simple" sample is shown. Tiles whose class is exactly LinearLayout get a border if they
     * were tapped and none otherwise; other children are left alone.
     */
    public final void onFormatSelected(View view) {
        selectedFormat = (JSONObject) view.getTag();
        pageItems.clear();
        try {
            JSONArray jsonArray = selectedFormat.optJSONArray("page");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject page = jsonArray.optJSONObject(i);
                JSONArray items = page.optJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    pageItems.add(item);
                }
            }
            String sampleImgName = selectedFormat.getString("simple");
            showSampleImage(sampleImgName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            View child = typeLayout.getChildAt(i);
            if (child.getClass() == LinearLayout.class) {
                ImageView imageView = child.findViewById(com.prilaria.cam.scanner.light.R.id.px);
                imageView.setBackgroundResource(view == child
                        ? com.yalantis.ucrop.R.drawable.shap_form_border
                        : com.yalantis.ucrop.R.drawable.shap_form_none);
            }
        }
    }

    /**
     * Shows the sample view and the clear button before loading; if the asset cannot be opened,
     * they stay visible with the old bitmap.
     */
    public final void showSampleImage(String imgName) {
        hintImage.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        try {
            AssetManager as = this.getAssets();
            InputStream is = as.open(imgName);
            Bitmap bm = BitmapFactory.decodeStream(is);
            hintImage.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a vertical tile 70 dp wide with an icon at 80% of that, for example 210 px at density
     * 3 gives a 168 px icon. The icon has the id px, which onFormatSelected uses to set the
     * border. The label reuses the tile's layout params, so it is 70 dp wide with 4 dp margins.
     */
    public final LinearLayout createFormItem(String title, String iconName) {
        int displayIconSize = PubDevice.dip2px(this, 70);
        int imageIconSize = (int) (displayIconSize * 0.8f);

        int paddedSize = PubDevice.dip2px(this, 4);
        LinearLayout.LayoutParams displayParams = new LinearLayout.LayoutParams(displayIconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        displayParams.topMargin = paddedSize;
        displayParams.bottomMargin = paddedSize;
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageIconSize, imageIconSize);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(displayParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(com.yalantis.ucrop.R.drawable.shap_form_none);
        linearLayout.setGravity(Gravity.CENTER);

        ImageView iconView = new ImageView(this);
        iconView.setId(com.prilaria.cam.scanner.light.R.id.px);
        iconView.setLayoutParams(iconParams);
        AssetManager as = getAssets();
        try {
            InputStream is = as.open(iconName);
            Bitmap bm = BitmapFactory.decodeStream(is);
            iconView.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }
        linearLayout.addView(iconView);

        TextView textView = new TextView(this);
        textView.setLayoutParams(displayParams);
        textView.setTextSize(11);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);

        return linearLayout;
    }

    /**
     * Only one strip shows at a time. The picture strip shows only when chosen and there are
     * captures; the form strip only when chosen; null hides both. The picture strip is scrolled to
     * its right end after layout, where the newest thumbnail is added.
     */
    public final void showScroll(HorizontalScrollView dest) {
        if (dest == pictureScroll) {
            final HorizontalScrollView transDest = pictureScroll;
            pictureScroll.post(new Runnable() {
                @Override
                public void run() {
                    transDest.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }

        if (dest == null) {
            System.out.println("showScroll:null");
        } else {
            System.out.println("showScroll:"
                    + (dest == formScroll ? "formScroll"
                    : "pictureScroll")
            );
        }

        pictureScroll.setVisibility(dest == pictureScroll && capturedPaths.size() > 0 ? View.VISIBLE : View.GONE);
        formScroll.setVisibility(dest != formScroll ? View.GONE : View.VISIBLE);
    }

    /**
     * Gives a 50 ms vibration, moves the adapter highlight, scrolls the list to the entry and
     * records the index used by swipes.
     */
    public final void selectTypeIndex(int index) {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
        typeAdapter.selectedPosition = index;
        typeAdapter.notifyDataSetChanged();
        typeRecycler.smoothScrollToPosition(index);
        typeIndex = index;
    }

    /**
     * Touches inside the type list's horizontal span and below topFloat are dispatched normally.
     * Elsewhere, on ACTION_UP, a horizontal move over 40 px changes type and consumes the event. A
     * rightward swipe goes to the previous entry and a leftward one to the next, each clamped.
     * Example: down at x=500, up at 560 (+60) goes back one; up at 430 (-70) goes forward one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // topFloat starts at the list's top and moves to formScroll's top when either strip is
        // visible.
        float topFloat = typeRecycler.getTop();
        if (formScroll.getVisibility() == View.VISIBLE) {
            topFloat = formScroll.getTop();
        } else if (pictureScroll.getVisibility() == View.VISIBLE) {
            topFloat = formScroll.getTop();
        }
        typeRecycler.getBottom();
        float leftFloat = typeRecycler.getLeft();
        float rightFloat = typeRecycler.getRight();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                touchStartY = ev.getY();
                if (touchStartX > leftFloat && touchStartX < rightFloat) {
                    if (touchStartY > topFloat) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                if (moveX > leftFloat && moveX < rightFloat) {
                    if (moveY > topFloat) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();

                if (upX > leftFloat && upX < rightFloat) {
                    if (upY > topFloat) {
                        return super.dispatchTouchEvent(ev);
                    }
                }

                // 左右滑动切换拍摄类型
                if (upX - touchStartX > 40) {
                    typeIndex--;
                    if (typeIndex < 0) {
                        typeIndex = 0;
                    }
                    switchCameraType(cameraTypeForIndex(typeIndex), 0);
                    return true;
                } else if (Math.abs(upX - touchStartX) > 40) {
                    typeIndex++;
                    if (typeIndex > typeNames.size() - 1) {
                        typeIndex = typeNames.size() - 1;
                    }
                    switchCameraType(cameraTypeForIndex(typeIndex), 0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Paints the status and navigation bars the camera background colour.
     */
    @Override
    public void initBar() {
        StatusBarUtil.setStatusBarColor(this
                , androidx.core.content.ContextCompat.getColor(CameraActivity.this, com.yalantis.ucrop.R.color.camera_bg_black));
        getWindow().setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, com.yalantis.ucrop.R.color.camera_bg_black));
    }

    /**
     * Handles the document import started from the er button. Its "select_result" paths are
     * wrapped as Photo objects with only the path filled, then imported with filter 0 and no crop.
     * An empty list returns, and any error is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DEFAULT_CODE && data != null) {
            try {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null) {
                    if (paths.size() == 0) {
                        return;
                    }

                    ArrayList<Photo> photos = new ArrayList<>();
                    for (String path : paths
                    ) {
                        photos.add(new Photo(null, null, path, 0L, 0, 0, 0, 0L, 0L, ""));
                    }
                    importPhotos(mActivity, photos, 0, false);
                }
            } catch (Throwable err) {

            }
        }
    }

    /**
     * One handler for every control; it branches on the view's id. Thumbnail image and delete
     * buttons also arrive here, with the image id in their tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.e7) {
            if (cameraController != null) {
                cameraController.takePicture();
            }
        } else if (v.getId() == R.id.btn_next) {
            submitCapturedResult();
        } else if (v == clearButton) {
            showScroll(null);
            hideHintImage();
            currentIndex = 0;
            updateSampleImage(0);
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.er) {
            // Opens the document import screen for a result; onActivityResult picks the images up
            // under DEFAULT_CODE.
            Intent intent = new Intent(this, PdfSelectInterfaceActivity.class);
            intent.putExtra("app_type", 100);
            intent.putExtra("title", getString(com.yalantis.ucrop.R.string.camera_import_doc));
            startActivityForResult(intent, DEFAULT_CODE);
            Analytics.logEvent("CAMERA_wendang");
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.f9) {
            setFlashMode(!flashOn);
            Analytics.logEvent("CAMERA_light");
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.h4) {
            // Toggles the grid overlay o7 and swaps the h4 icon.
            gridOn = !gridOn;
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.h4)).setImageResource(gridOn
                    ? com.yalantis.ucrop.R.drawable.btn_rect_off
                    : com.yalantis.ucrop.R.drawable.btn_rect
            );
            findViewById(com.prilaria.cam.scanner.light.R.id.o7).setVisibility(gridOn ? View.VISIBLE : View.GONE);
            findViewById(com.prilaria.cam.scanner.light.R.id.o7).invalidate();
            Analytics.logEvent("CAMERA_wangge");
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.dy) {
            // Starts or stops the auto-capture timers straight away, besides swapping the icon.
            autoCapture = !autoCapture;
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.dy)).setImageResource(autoCapture
                    ? com.yalantis.ucrop.R.drawable.btn_auto_off
                    : com.yalantis.ucrop.R.drawable.btn_auto
            );
            if (autoCapture) {
                startAutoCapture();
            } else {
                stopAutoCapture();
            }
            Analytics.logEvent("CAMERA_zidong");
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.fw) {
            // Builds one label per picture size, giving megapixel-style units of 10,000 pixels (万)
            // plus the dimensions. The dialog opens from the button's centre with the saved index
            // for the current facing, and CameraSizeSelectListener applies the choice.
            int SIZE_RATION = 10000;
            if (previewSizes != null && previewSizes.size() != 0) {
                String[] optionTexts = new String[previewSizes.size()];
                for (int i = 0; i < previewSizes.size(); i++) {
                    Size size = previewSizes.get(i);
                    int w = size.getWidth();
                    int h = size.getHeight();
                    // Integer division happens before Math.round, so the fraction is dropped.
                    // Example: 4000x3000 gives 1200.
                    int pixelTotal = Math.round(h * w / SIZE_RATION);

                    // 三位数的像素值按十位四舍五入到百位
                    if (pixelTotal > 100 && pixelTotal < 1000) {
                        try {
                            String[] pixelCodes = (pixelTotal + "").split("");
                            int value = Integer.parseInt(pixelCodes[0]);
                            int check = Integer.parseInt(pixelCodes[1]);
                            value = check >= 5 ? value + 1 : value;

                            pixelTotal = Integer.parseInt(value + "00");
                        } catch (Throwable err) {

                        }
                    }

                    optionTexts[i] = pixelTotal + "万 (" + size.getWidth() + "X" + size.getHeight() + ")";
                }
                int fromX = Math.round(findViewById(com.prilaria.cam.scanner.light.R.id.fw).getX()
                        + findViewById(com.prilaria.cam.scanner.light.R.id.fw).getWidth() / 2);
                int fromY = Math.round(findViewById(com.prilaria.cam.scanner.light.R.id.fw).getY()
                        + findViewById(com.prilaria.cam.scanner.light.R.id.fw).getHeight() / 2);

                int selectIndex = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("camera_hd", 0);
                if (useFrontCamera) {
                    selectIndex = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("camera_hd_front", 0);
                }
                DialogHD dialog = new DialogHD(this, optionTexts,
                        selectIndex,
                        fromX,
                        fromY);
                dialog.setOrientation(displayRotation);
                dialog.listener = new CameraSizeSelectListener(CameraActivity.this);
                dialog.show();

                optionDialog = dialog;
            }
            Analytics.logEvent("CAMERA_hd");
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.ft) {
            // Orientation choices auto, horizontal and vertical, with matching icons. The dialog
            // starts at fxIndex, and RotateOptionListener applies the choice.
            String[] optionTexts = new String[]{
                    getString(com.yalantis.ucrop.R.string.str_fx_0),
                    getString(com.yalantis.ucrop.R.string.str_fx_1),
                    getString(com.yalantis.ucrop.R.string.str_fx_2),
            };
            int[] optionIcons = new int[]{
                    com.yalantis.ucrop.R.drawable.btn_fx_auto,
                    com.yalantis.ucrop.R.drawable.btn_fx_h,
                    com.yalantis.ucrop.R.drawable.btn_fx_v,
            };

            int fromX = Math.round(findViewById(com.prilaria.cam.scanner.light.R.id.ft).getX()
                    + findViewById(com.prilaria.cam.scanner.light.R.id.ft).getWidth() / 2);
            int fromY = Math.round(findViewById(com.prilaria.cam.scanner.light.R.id.ft).getY()
                    + findViewById(com.prilaria.cam.scanner.light.R.id.ft).getHeight() / 2);

            DialogHD dialog = new DialogHD(this, optionTexts,
                    fxIndex,
                    fromX,
                    fromY);
            dialog.optionIcons = optionIcons;
            dialog.setOrientation(displayRotation);
            // The title is stored on the dialog and also written into its title view if that
            // already exists.
            String title = dialog.title = getString(com.yalantis.ucrop.R.string.str_fx_title);
            TextView dialogTitle = dialog.titleView;
            if (dialogTitle != null) {
                dialogTitle.setText(title);
            }
            dialog.listener = new RotateOptionListener(CameraActivity.this, optionIcons);
            dialog.show();

            optionDialog = dialog;
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.gy) {
            // The album needs write-storage permission; it is requested with code 1 when missing,
            // and no picker opens on that tap.
            int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CameraActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Pick limit per type. Type 3: form items still unfilled, stopping early when the
                // form has none. Type 1: 9 minus captures. Types 12 and 13: one. Multi mode
                // (except type 4): 300 minus captures. Otherwise: 1 minus captures. A negative
                // limit is raised to 1; 0 passes unchanged. Example: type 1 with 10 captures gives
                // -1, then 1.
                int max = 300;
                if (cameraType == 3) {
                    max = pageItems.size() - capturedPaths.size();
                    if (pageItems.size() == 0) {
                        Analytics.logEvent("CAMERA_xiangce");
                        return;
                    }
                } else if (cameraType == 2) {
                    max = 300;
                } else if (cameraType == 1) {
                    max = 9 - capturedPaths.size();
                } else if (cameraType == 13
                        || cameraType == 12) {
                    max = 1;
                } else {
                    if (multiMode && cameraType != 4) {
                        max = 300 - capturedPaths.size();
                    } else {
                        max = 1 - capturedPaths.size();
                    }
                }
                Logger.info("mCameraType : " + cameraType + ", max:" + max);
                AlbumBuilder albumBuilder = BitmapUtils.buildAlbumBuilder(this
                        , false
                        , false, GlideImageLoader.getInstance());
                OooO0o0.OooO.OooO00o.OooO0Oo.OooO0O0_2.OooOOOo = false;
                albumBuilder.OooO00o(max < 0 ? 1 : max);
                albumBuilder.OooO0O0(false, true, null);
                // PhotoSelectCallback receives the picked photos.
                albumBuilder.OooO0Oo(new PhotoSelectCallback(CameraActivity.this));
            }
            Analytics.logEvent("CAMERA_xiangce");
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.ge) {
            // Same tinting as setVipStyle, applied to the flipped flag.
            multiMode = !multiMode;
            if (multiMode) {
                ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.ou)).setColorFilter(SkinHelper.getSkinColor(this, "color_main_function"));
                ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5o)).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
            } else {
                ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.ou)).setColorFilter(0xFFF3F3F3);
                ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5o)).setTextColor(0xFFF3F3F3);
            }
            Analytics.logEvent("CAMERA_more");
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.s3) {
            // Opens the clip screen for this one image id. clipListener is passed through the
            // shared params so changes come back here.
            ArrayList<String> imageList = new ArrayList<>();
            String path = (String) v.getTag();
            imageList.add(path);
            MainActivity.getParams(this).put("image_clip_list", imageList);
            MainActivity.getParams(this).put("image_clip_listner", clipListener);
            Intent intent = new Intent(this, ImageClipActivity.class);
            startActivity(intent);
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.s8) {
            // Deleting the last id goes through clearCapturedPaths, which also resets the form
            // sample and strip; otherwise only the strip refreshes.
            String path = (String) v.getTag();
            capturedPaths.remove(path);
            if (capturedPaths.size() == 0) {
                clearCapturedPaths();
            } else {
                refreshThumbnails();
            }
        }
    }

    /**
     * Works only when fxIndex is 0. The negated acceleration gives the screen's tilt, which maps
     * to a control rotation of 0, 90 or 270. Readings near the current rotation's boundaries are
     * ignored, so the controls do not flip back and forth.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (fxIndex != 0) {
            return;
        }

        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // Skips readings taken with the phone near flat: x²+y² < z²/4 means a tilt under about
        // 26.6 degrees. Example: x=0, y=4, z=9 gives 64 < 81 and is ignored.
        if ((y * y + x * x) * 4 < z * z) {
            return;
        }

        // 57.29578 converts radians to degrees (180/π). Held upright, the device reports y about
        // +9.8, negated to -9.8, so atan2(9.8, 0) is 90 and the orientation becomes 90-90 = 0.
        int orientation = Math.round((float) Math.atan2(-y, x) * 57.29578f);

        orientation = 90 - orientation;

        // Brings the angle into 0..359; for example -90 becomes 270.
        while (orientation >= 360) {
            orientation -= 360;
        }
        while (orientation < 0) {
            orientation += 360;
        }

        // 相机布局方向纠正(强制正向)
        // 横屏时屏蔽竖屏数据设定
        if (displayRotation == 270 && orientation > 20 && orientation < 160) {
            return;
        }
        if (displayRotation == 90 && orientation > 200 && orientation < 340) {
            return;
        }
        if (displayRotation == 0 && (orientation > 290 || orientation < 70)) {
            return;
        }

        // rotate
        int rotation;
        // 251..289 maps to 90 and 71..109 to 270; every other angle maps to 0. Example: rotation 0
        // and a reading of 95 gives 270.
        if (orientation > 250 && orientation < 290) {
            rotation = 90;
        } else if (orientation > 70 && orientation < 110) {
            rotation = 270;
        } else {
            rotation = 0;
        }

        rotateControls(rotation);
        System.out.println("sensorori:" + orientation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Handles only the camera request. A denied or empty result shows a toast; a grant reopens the
     * camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == DEFAULT_CODE) {
            if (grantResults.length < 1
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, com.yalantis.ucrop.R.string.permission_not, Toast.LENGTH_SHORT).show();
            } else {
                openCameraIfPermitted();
            }
        }
    }

    /**
     * Stores the filter and crop choice in the shared params. More than one photo turns multi mode
     * on. A progress dialog is shown, then CameraCaptureTask does the copying off the UI thread.
     */
    public final void importPhotos(Activity activity, ArrayList<Photo> photos, int filter, boolean isCrop) {
        MainActivity.getParams(activity).put("select_filter", filter);
        MainActivity.getParams(activity).put("is_crop", isCrop);
        if (photos != null && photos.size() > 1) {
            setVipStyle(true);
        }
        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.showDialog(activity);
        new CameraCaptureTask(this, activity, photos, filter, isCrop, progressDialog).execute();
    }

    /**
     * Sets multiMode and tints the ou icon and a5o label: the skin's main colour when on, light
     * grey 0xFFF3F3F3 when off.
     */
    public final void setVipStyle(boolean on) {
        multiMode = on;
        if (on) {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.ou)).setColorFilter(SkinHelper.getSkinColor(this, "color_main_function"));
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5o)).setTextColor(
                    SkinHelper.getSkinColor(this, "color_main_function")
            );
        } else {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.ou))
                    .setColorFilter(0xFFF3F3F3);
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5o)).setTextColor(0xFFF3F3F3);
        }
    }

    /**
     * Flips the facing; openCameraIfPermitted closes the current camera and opens the other with
     * that facing's saved size.
     */
    public void cameraSwitchClick(View view) {
        useFrontCamera = !useFrontCamera;
        openCameraIfPermitted();
    }

    /**
     * Imports picked photos off the UI thread. When the clip-size setting is not 1, and the call is
     * not type 4, a signature or an external caller, photos are copied and compressed, then sent
     * to the clip screen together; otherwise each is scaled and taken like a capture.
     */
    public static class CameraCaptureTask extends AsyncTask<Void, Void, Void> {
        /**
         * Receives done and total counts; the constructor binds it to the progress dialog's
         * updateProgress.
         */
        public interface ProgressCallback {
            void onProgress(int done, int total);
        }

        public final CameraActivity cameraActivity;
        public final Activity context;
        public final ArrayList<Photo> photos;
        /**
         * Filter and crop choice of the picker, given to the batch tasks.
         */
        public final int type;
        /**
         * Crop choice from importPhotos.
         */
        public final boolean flag;
        public final ProgressCallback callback;
        public final ProgressDialog progressDialog;

        public CameraCaptureTask(CameraActivity cameraActivity, Activity context, ArrayList<Photo> photos,
                                 int type, boolean flag, ProgressDialog progressDialog) {
            this.cameraActivity = cameraActivity;
            this.context = context;
            this.photos = photos;
            this.type = type;
            this.flag = flag;
            this.progressDialog = progressDialog;
            this.callback = progressDialog::updateProgress;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // One-element array so the progress runnables can share a counter that the anonymous
            // code can change.
            final int[] selectCount = {0};
            // Batch path: taken when the clip-size setting is not 1 and the call is none of type
            // 4, a signature format or an external caller. Zero photos return without doing
            // anything.
            if (SettingStore.getInstance(context).getClipSize() != 1
                    && cameraActivity.cameraType != 4 && !cameraActivity.mFormat.has("is_sign") && !cameraActivity.fromExternal) {
                if (photos.size() > 0) {
                    JSONArray array = new JSONArray();
                    JSONObject json = new JSONObject();
                    ArrayList<String> resultList = new ArrayList<String>();
                    ArrayList<String> paths = new ArrayList<String>();
                    for (Photo photo : photos
                    ) {
                        // Each photo gets a new id and is copied and compressed into the image
                        // folder, with one progress update posted per photo.
                        String id = FileUtils.generateId();
                        String imagePath = FileUtils.getImagePath(id);
                        FileUtils.copyFile(photo.path, imagePath);
                        FileUtils.compressFile(imagePath);

                        paths.add(imagePath);
                        resultList.add(id);
                        array.put(id);

                        cameraActivity.runOnUiThread(new ProgressRunnable(this, selectCount));
                    }
                    // The dialog closes before the ids and the clip listener go into the shared
                    // params. SaveAndOpenListRunnable then runs on the UI thread with the empty
                    // json, the ids and the paths.
                    progressDialog.dismissDialog();

                    MainActivity.getParams(context).put("image_clip_list", resultList);
                    MainActivity.getParams(context).put("image_clip_listner", cameraActivity.clipListener);

                    cameraActivity.runOnUiThread(new SaveAndOpenListRunnable(this, json, array, paths));
                }
                return null;
            }

            // Single path: each photo is copied under a new id and decoded. If a decode fails, a
            // toast shows and the remaining photos are skipped.
            for (Photo photo : photos
            ) {
                String imagePath = FileUtils.getImagePath(FileUtils.generateId());
                FileUtils.copyFile(photo.path, imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    FileUtils.showToastRes(cameraActivity.mActivity, com.yalantis.ucrop.R.string.load_error);
                    return null;
                }
                // Keeps the aspect ratio at the width limit. Example: limit 3000 and a 4000x3000
                // photo give 3000/4000*3000 = 2250, so it becomes 3000x2250. Photos no wider than
                // the limit are kept as they are.
                int scaledHeight = (int) ((float) cameraActivity.maxImageWidth / bitmap.getWidth() * bitmap.getHeight());
                if (bitmap.getWidth() > cameraActivity.maxImageWidth) {
                    bitmap = FileUtils.scaleBitmap(bitmap, cameraActivity.maxImageWidth, scaledHeight);
                }

                context.runOnUiThread(new ProgressBitmapRunnable(this, selectCount, bitmap));
            }
            progressDialog.dismissDialog();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the dialog once more here, which covers the early return after a failed
            // decode, where the close at the end of doInBackground is skipped.
            progressDialog.dismissDialog();
        }
    }

    // 类型列表下标对应的拍摄类型
    public final int cameraTypeForIndex(int index) {
        // Index 1, and any index not listed, gives type 2. Example: swiping to index 2 gives type
        // 6, which switchCameraType maps back to index 2.
        int type = 2;
        switch (index) {
            case 0:
                type = 3;
                break;
            case 2:
                type = 6;
                break;
            case 3:
                type = 1;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 10;
                break;
            case 7:
                type = 8;
                break;
            case 8:
                type = 11;
                break;
            case 9:
                type = 13;
                break;
            default:
                break;
        }
        return type;
    }
}
