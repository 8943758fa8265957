/*
 * Drives a camera2 preview and still capture for a texture view. The caller builds it with an
 * Activity context, sets sizeProvider, calls initCamera to choose photoSize and size the view,
 * then calls openCamera. The device callback creates a JPEG ImageReader from the provider's size
 * and, 100 ms later, a session that feeds both the preview surface and the reader.
 * SessionStateCallback starts the repeating preview, takePicture pauses it for one still shot and
 * then resumes it, and PhotoImageListener turns the JPEG into a bitmap. The capturing flag, the
 * session and the request builder are public fields shared with those two classes, and camera work
 * runs on a HandlerThread that closeCamera stops.
 */
package app.scanner.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.AutoFitTextureView;

import app.common.log.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraController {
    /**
     * Maps a display rotation constant to a JPEG rotation offset. It is static, so
     * setUseFrontCamera on any instance rewrites it for every instance; the static block starts it
     * with the front-camera values.
     */
    public static final SparseIntArray orientationMap = new SparseIntArray();

    /**
     * Compared with viewHeight in initCamera; at the default 0 the top view switches to
     * wrap-content only for a negative height.
     */
    public int minHeight = 0;
    public CameraCaptureSession captureSession;
    /**
     * Preview request template, created per session in previewCaptureSession and built again after
     * each still capture and by autoFocus, so any setting left on it carries into later preview
     * requests.
     */
    public CaptureRequest.Builder previewRequestBuilder = null;
    public Context context;
    public CameraManager cameraManager;
    public CameraDevice cameraDevice;

    public HandlerThread backgroundThread;
    public Handler backgroundHandler;

    public ImageReader imageReader;

    /**
     * True from takePicture until PhotoImageListener hands the image to its worker thread, or
     * until sending the capture throws; while it is set, takePicture and autoFocus do nothing.
     */
    public boolean capturing;
    /**
     * Read in openCamera and used by getJpegOrientation for the rear camera, so a rear picture
     * needs openCamera to have got that far.
     */
    public Integer sensorOrientation;

    /**
     * Chosen by initCamera; sets the preview buffer size, the view's aspect ratio and the
     * transform. previewSize is instead the provider's size, used for the JPEG ImageReader.
     */
    public Size photoSize = null;
    /**
     * Front camera id cached across all instances; the empty string set in the static block means
     * it has not been looked up yet.
     */
    public static String cachedCameraId;
    public CameraCharacteristics characteristics;
    public Size previewSize = null;
    public Handler mainHandler;
    public boolean useFrontCamera;

    public PreviewSizeProvider sizeProvider = null;

    static {
        orientationMap.append(Surface.ROTATION_0, 270);
        orientationMap.append(Surface.ROTATION_90, 0);
        orientationMap.append(Surface.ROTATION_180, 90);
        orientationMap.append(Surface.ROTATION_270, 180);
        cachedCameraId = "";
    }

    public int viewWidth;//宽度
    public int viewHeight;//高度
    public int displayOrientation;
    public AutoFitTextureView textureView;

    /**
     * Width divided by height of the default display, e.g. 1080 by 2340 gives about 0.46. Going
     * through strings yields the same value as a plain double division.
     */
    public static double getScreenWidthHeightRatio(final Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        String w = width + "";
        String h = height + "";
        double ratio = Double.parseDouble(w) / Double.parseDouble(h);
        Log.d("cameraTTT", "getScreenWidthHeightPercent:" + ratio);
        Log.d("cameraTTT", "getScreenWidthHeightPercent width:" + width + " height: " + height);
        return ratio;
    }

    /**
     * Chooses photoSize, sets the layout of top, shapes the texture view to the chosen size and
     * applies the rotation transform. context must be an Activity, and sizeProvider must be set
     * unless the first search finds a size. w and h are the view size used for the transform.
     */
    public void initCamera(AutoFitTextureView textureView, RelativeLayout top, int w, int h, int minW, Size size) {
        viewWidth = w;
        viewHeight = h;
        this.textureView = textureView;
        Size photosize = null;
        String cameraId = findCameraId();
        double ratio = getScreenWidthHeightRatio(context);
        // Only when the width-to-height ratio is above 0.7, scans the preview sizes in the order
        // the camera lists them and takes the first whose shape, stretched to the real screen
        // width, fits the real screen height. E.g. 1920x1080 on a 2560-wide screen gives ratio1
        // 0.5625 and scaledHeight 4551, so it is kept only if the real height is at least that.
        if (ratio > 0.7) {


            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = null;
            try {
                characteristics = manager.getCameraCharacteristics(cameraId);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            Point point = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(point);
            int screenWidth = point.x;
            int screenHeight = point.y;

// 获得相机支持的所有输出格式
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            List<Size> sizeList = new ArrayList<>(Arrays.asList(sizes));
            for (Size size1 : sizeList) {


                double ratio1 = (size1.getHeight() / (double) size1.getWidth());
                int scaledHeight = (int) (screenWidth / ratio1);

                if (scaledHeight <= screenHeight) {
                    photosize = size1;
                    break;
                }
            }
        }
        // Fallback matching the provider's ratio among the preview sizes, in the order
        // SizeComparator and the reverse give. The first candidate with at least 640000 pixels and
        // exactly the same float ratio wins. Otherwise the closest ratio wins, which may be under
        // 640000 pixels because the closest-ratio tracking runs before the pixel check. E.g.
        // target 4000x3000 (1.333): 1280x960 has 1228800 pixels and the same ratio, so it wins,
        // while 800x600 is skipped with 480000.
        if (photosize == null) {
            photosize = sizeProvider.getCurrentSize();
            float targetRatio = (float) photosize.getWidth() / photosize.getHeight();

            try {
                List<Size> previewSizes;
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
                previewSizes = Arrays.asList(outputSizes);
                Collections.sort(previewSizes, new SizeComparator(this));
                Collections.reverse(previewSizes);
                int minDifferenceIndex = 0;
                float minDifference = 9999;
                boolean noExactMatch = true;
                for (int idx = 0; idx < previewSizes.size(); ++idx) {
                    Size candidate = previewSizes.get(idx);
                    float candidateRatio = (float) candidate.getWidth() / candidate.getHeight();
                    float absDiff = Math.abs(candidateRatio - targetRatio);
                    if (absDiff < minDifference) {
                        minDifference = absDiff;
                        minDifferenceIndex = idx;
                    }
                    if (candidate.getWidth() * candidate.getHeight() < 640000 || (candidateRatio != targetRatio)) {
                        continue;
                    }
                    photosize = previewSizes.get(idx);
                    noExactMatch = false;
                    break;
                }
                if (noExactMatch) {
                    photosize = previewSizes.get(minDifferenceIndex);

                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }


        }
        photoSize = photosize;
        int hh = size.getHeight();
        int ww = size.getWidth();

        // LinearLayout params assume top's parent is a LinearLayout; weight 1 with height 0 makes
        // it take the space left over.
        if (viewHeight < minHeight) {
            top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1f;

            top.setLayoutParams(layoutParams);
        }

        // getOrientation returns the rotation constant, so 0 and 2 are the upright and upside-down
        // rotations.
        displayOrientation = ((Activity) context).getWindowManager().getDefaultDisplay().getOrientation();
        if (displayOrientation == 0 || displayOrientation == 2) {
            String widthText = photoSize.getWidth() + "";
            String heightText = photoSize.getHeight() + "";
            double aspectRatio = Double.parseDouble(widthText) / Double.parseDouble(heightText);

            Log.d("cameraTTT", "InitCamera-photoSizeWidth:" + photoSize.getWidth() + "---photoSizeHeight:" + photoSize.getHeight());
            Log.d("cameraTTT", "i:" + (double) 16 / 9);
            Log.d("cameraTTT", "i2:" + (double) 4 / 3);
            Log.d("cameraTTT", "i3:" + aspectRatio);
            // Exact double comparison: 1920x1080 divides to the same double as 16/9 and 1440x1080
            // to 4/3, so the view takes the swapped size. Other landscape shapes snap to a preset,
            // e.g. 2340x1080 (about 2.17) becomes 9:16 and 1280x1024 (1.25) becomes 3:4.
            if (aspectRatio == (double) 16 / 9 || aspectRatio == (double) 4 / 3 || aspectRatio < 1) {
                Log.d("cameraTTT", "11111111");
                textureView.setAspectRatio(photoSize.getHeight(), photoSize.getWidth());
            } else {
                Log.d("cameraTTT", "222222");
                if (aspectRatio > 1.5) {
                    Log.d("cameraTTT", "33333");
                    textureView.setAspectRatio(9, 16);
                } else {
                    Log.d("cameraTTT", "4444");
                    textureView.setAspectRatio(3, 4);
                }
            }
        } else {
            // In the sideways rotations the size is passed unswapped.
            textureView.setAspectRatio(photoSize.getWidth(), photoSize.getHeight());
        }

        // Uses the w and h passed in, not the view's measured size.
        configureTransform(viewWidth, viewHeight);
    }

    /**
     * Stops the background thread first and waits for work queued on it, then closes the session
     * and the device. Clearing backgroundThread lets openCamera start again. Any throwable here is
     * ignored.
     */
    public void closeCamera() {
        try {
            if (backgroundThread != null) {
                backgroundThread.quitSafely();
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
                mainHandler = null;
            }

            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Throwable tr) {

        }
    }

    /**
     * A non-null backgroundThread counts as already opened. The front/back choice is still stored
     * before that check, but an open device is not switched. Device callbacks run on the main
     * looper.
     */
    public void openCamera(boolean useFrontCamera) {
        setUseFrontCamera(useFrontCamera);
        if (backgroundThread != null) {
            // Already opened
            return;
        }

        backgroundThread = new HandlerThread("Camera2");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        mainHandler = new Handler(context.getMainLooper());

        try {
            // Without permission it returns with the thread already started, so later calls stop
            // at the guard until closeCamera clears it.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            cameraManager.openCamera(findCameraId(), deviceStateCallback, mainHandler);

            // findCameraId is called again; for the front camera it returns the cached id.
            characteristics = cameraManager.getCameraCharacteristics(findCameraId());
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists JPEG sizes with 800000 to 18496000 pixels that are not square and whose width over
     * height, rounded to two decimals, is 1.33 or 1.78, largest first; returns null if reading the
     * characteristics throws. E.g. 4032x3024 rounds to 1.33 and has 12192768 pixels, so it is
     * kept; 640x480 has too few.
     */
    public List<Size> getPictureSizes() {
        try {
            StreamConfigurationMap map = cameraManager.getCameraCharacteristics(findCameraId()).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            List<Size> supportList = new ArrayList<>();
            BigDecimal r43 = new BigDecimal(4.0 / 3).setScale(2, RoundingMode.HALF_UP);
            BigDecimal r169 = new BigDecimal(16.0 / 9).setScale(2, RoundingMode.HALF_UP);
            for (Size size : map.getOutputSizes(ImageFormat.JPEG)) {
                int w = size.getWidth();
                int h = size.getHeight();
                if (w * h >= (640 * 1250) && w * h <= 136 * 136 * 1000) {
                    if (w != h) {
                        BigDecimal r = new BigDecimal((double) w / h).setScale(2, RoundingMode.HALF_UP);
                        if (r.equals(r43) || r.equals(r169)) {
                            supportList.add(size);
                        }
                    }
                }
            }
            // Sorts by ascending pixel count; the reverse below puts the largest first.
            Collections.sort(supportList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (((Size) o2).getWidth() * ((Size) o2).getHeight() > ((Size) o1).getWidth() * ((Size) o1).getHeight()) {
                        return -1;
                    }
                    return 1;
                }
            });

            //将大图推荐至前面
            Collections.reverse(supportList);

            return supportList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public CameraController(Context context) {
        this.context = context;
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Also rewrites the shared orientationMap through setUseFrontCamera.
     */
    public CameraController(Context context, boolean useFrontCamera) {
        this.context = context;
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        setUseFrontCamera(useFrontCamera);
    }

    /**
     * The rear camera is always id "0". For the front, returns the cached id or scans
     * getCameraIdList for the first front-facing lens and caches it; if none is found, or on an
     * access error, it falls back to "0" without caching.
     */
    public final String findCameraId() {
        if (!useFrontCamera) {
            return "0";
        } else {
            CameraManager cameraManager = this.cameraManager;

            if (!TextUtils.isEmpty(cachedCameraId)) {
                return cachedCameraId;
            } else {
                try {
                    String[] cameraIds = cameraManager.getCameraIdList();

                    for (String id : cameraIds) {
                        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

                        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                        if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                            cachedCameraId = id;
                            return id;
                        }
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }

                return "0";
            }
        }
    }

    /**
     * Delivered on mainHandler's looper, as passed by openCamera.
     */
    public CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            final BitmapHandler bitmapHandler = new BitmapHandler(CameraController.this);
            // The reader takes the provider's current size, not photoSize, and holds one JPEG at a
            // time.
            previewSize = sizeProvider.getCurrentSize();

            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.JPEG,1);
            // A null handler delivers image callbacks on this thread's looper, the main one.
            imageReader.setOnImageAvailableListener(new PhotoImageListener(CameraController.this, bitmapHandler), null);

            // Bound to this thread's looper; previewCaptureSession runs 100 ms later and creates
            // no session if the view has no SurfaceTexture by then.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    previewCaptureSession();
                }
            }.sendEmptyMessageDelayed(0, 100);
        }


        @Override
        public void onDisconnected(CameraDevice camera) {
            // Closes the stored device rather than the argument, then clears it so
            // SessionStateCallback drops any session that arrives later.
            if (cameraDevice != null) {
                cameraDevice.close();
                CameraController.this.cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {

            // Only shows a toast; the device is neither closed nor cleared here.
            Toast.makeText(context, "摄像头开启失败", Toast.LENGTH_SHORT).show();


        }
    };

    /**
     * Needs photoSize from initCamera and imageReader from onOpened. The session outputs to both
     * the preview surface and the reader surface, because a still capture can only target surfaces
     * configured here; its callbacks run on backgroundHandler.
     */
    private void previewCaptureSession() {
        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture == null) {
                return;
            }

            // The buffer takes photoSize, matching the aspect ratio set in initCamera.
            surfaceTexture.setDefaultBufferSize(photoSize.getWidth(), photoSize.getHeight());
            Surface previewSurface = new Surface(surfaceTexture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);//参数表示：指定了输出请求的类型
            previewRequestBuilder.addTarget(previewSurface);
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new SessionStateCallback(this), backgroundHandler);


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites all four entries of the shared static map. The front camera gets 270, 0, 90 and 180
     * for rotations 0, 90, 180 and 270; the rear camera gets 90, 0, 270 and 180.
     */
    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;

        if (this.useFrontCamera) {
            orientationMap.append(Surface.ROTATION_0, 270);
            orientationMap.append(Surface.ROTATION_90, 0);
            orientationMap.append(Surface.ROTATION_180, 90);
            orientationMap.append(Surface.ROTATION_270, 180);
        } else {
            orientationMap.append(Surface.ROTATION_0, 90);
            orientationMap.append(Surface.ROTATION_90, 0);
            orientationMap.append(Surface.ROTATION_180, 270);
            orientationMap.append(Surface.ROTATION_270, 180);
        }
    }

    /**
     * Allows one still capture at a time, into imageReader. The repeating preview is stopped first
     * and restarted from previewRequestBuilder when the capture completes. capturing is cleared by
     * PhotoImageListener, or here if building or sending the request throws.
     */
    public void takePicture() {
        if (capturing) {
            // Waiting for last picture capture
            return;
        }

        capturing = true;

        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            Logger.log("rotation1; " + ((Activity) context).getWindowManager().getDefaultDisplay().getRotation());
            builder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation());
            try {
                if (captureSession != null) {
                    captureSession.stopRepeating();
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    try {
                        captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);//重新预览
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            };
            // With a null handler, the completion callback runs on the looper of the thread that
            // called takePicture.
            captureSession.capture(builder.build(), captureCallback, null);
        } catch (Throwable e) {
            capturing = false;
            e.printStackTrace();
        }
    }

    /**
     * The front camera uses the map value directly. The rear adds sensorOrientation and 270 modulo
     * 360: at rotation 0 with a 90-degree sensor, (90 + 90 + 270) % 360 = 90; at rotation 90 with
     * the same sensor, (0 + 90 + 270) % 360 = 0.
     */
    private int getJpegOrientation() {
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();


        if (useFrontCamera) {
            return orientationMap.get(rotation);
        }

        return (orientationMap.get(rotation) + sensorOrientation + 270) % 360;
    }

    /**
     * Only the two sideways rotations get a full fit. The buffer rect uses photoSize swapped and
     * centred on the view, is mapped to fill, and is scaled by the larger view-to-size ratio so
     * the view is covered. It is then rotated by 90 * (rotation - 2), which is -90 for ROTATION_90
     * and 90 for ROTATION_270. ROTATION_180 only rotates 180, and rotation 0 keeps the identity.
     */
    private void configureTransform(int viewWidth, int viewHeight) {

        if (textureView == null || photoSize == null || context == null) {
            return;
        }
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, photoSize.getHeight(), photoSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max(
                    (float) viewHeight / photoSize.getHeight(),
                    (float) viewWidth / photoSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);

    }

    /**
     * Triggers one autofocus run on the open preview, then returns to continuous autofocus.
     */
    public void autoFocus() {
        if (captureSession == null || previewRequestBuilder == null || capturing) {
            return;
        }
        try {
            // START goes out as a single capture. Setting IDLE afterwards keeps later builds of
            // this builder, such as the preview restart after a still shot, from firing the
            // trigger again.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureSession.capture(previewRequestBuilder.build(), null, backgroundHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the caller before initCamera and openCamera. getCurrentSize sizes the ImageReader and
     * is the fallback ratio target in initCamera; onPreparationFailed is called when the session
     * cannot be configured.
     */
    public interface PreviewSizeProvider {
        void onPictureTaken(Bitmap bitmap);

        Size getCurrentSize();

        void onPreparationFailed();
    }


}
