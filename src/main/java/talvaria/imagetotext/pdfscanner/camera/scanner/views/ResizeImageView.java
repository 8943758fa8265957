/*
 * Shows a bitmap, loaded by setImage, inside a crop frame that is fitted into 90% of this view. A
 * white background fills the frame, with the image centered on top. updateLayout gives the
 * background the fitted frame size and the image container the fitted image size times scale. Four
 * corner handles sit just outside the container and appear unless cropWidth and cropHeight are
 * both 0. Dragging any handle sets scale, between 0.3 and 1, from the finger's distance to the
 * screen center, and copies it into the host activity's page list. setImage must run before any
 * drag or updateLayout, since both read the bitmap.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scanner.util.FileUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;

import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

public class ResizeImageView extends RelativeLayout {
    /**
     * Null until setImage. updateLayout and the corner drag read its size without checking.
     */
    public Bitmap bitmap;

    /**
     * Empty marker type. The drag code casts it to
     * ImageResizeActivity.ImageResizeActivityScaleListener to reach the activity.
     */
    public interface ScaleListener {

    }
    public ScaleListener scaleListener = null;

    // Crop frame size, 0 when not set
    public int cropWidth, cropHeight;

    // Screen size
    public int screenWidth, screenHeight;

    /**
     * Multiplier for the fitted image size, kept between 0.3 and 1 by dragging and reset to 1 by
     * setImage.
     */
    public float scale;

    public RelativeLayout imageContainer;
    public View backgroundView;
    public ImageView imageView;
    public ImageView topLeftCorner;
    public ImageView bottomLeftCorner;
    public ImageView topRightCorner;
    public ImageView bottomRightCorner;

    public int backgroundColor;

    public ResizeImageView(Context context) {
        super(context);
        initViews();
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public static final int DEFAULT_INDEX = 0;

    /**
     * One drawable serves all four corners, turned by the given degrees. Handles start hidden
     * until updateLayout shows them.
     */
    public final ImageView createCornerHandle(float rotation) {
        ImageView corner = new ImageView(getContext());
        corner.setImageResource(R.drawable.resize_image_left);
        corner.setRotation(rotation);
        corner.setVisibility(View.INVISIBLE);
        return corner;
    }

    public final void initViews() {
        // Screen size, because drags use getRawX/getRawY, which are screen coordinates, and
        // measure from the screen center.
        screenWidth = PubDevice.width(getContext());
        screenHeight = PubDevice.height(getContext());

        int highColor = getResources().getColor(R.color.colorPrimary);
        backgroundColor = Color.WHITE;
        scale = 1.0f;

        // white background

        backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(backgroundColor);
        addView(backgroundView);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_IN_PARENT);
        backgroundView.setLayoutParams(params1);

        // image container

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(CENTER_IN_PARENT);
        // Holds the image and the handles. updateLayout sizes it, and CENTER_IN_PARENT keeps it
        // centered as it shrinks.
        imageContainer = new RelativeLayout(getContext());
        imageContainer.setLayoutParams(params2);
        addView(imageContainer);

        // image

        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        imageContainer.addView(imageView);

        // corner handles

        int corner_length = (int)PubDevice.dip2px(getContext(), 4);

        topLeftCorner = createCornerHandle(0);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(ALIGN_PARENT_LEFT);
        params3.addRule(ALIGN_PARENT_TOP);
        params3.leftMargin = -corner_length;
        params3.topMargin = -corner_length;
        topLeftCorner.setLayoutParams(params3);
        imageContainer.addView(topLeftCorner);

        bottomLeftCorner = createCornerHandle(-90);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(ALIGN_PARENT_LEFT);
        params4.addRule(ALIGN_PARENT_BOTTOM);
        params4.leftMargin = -corner_length;
        params4.bottomMargin = -corner_length;
        bottomLeftCorner.setLayoutParams(params4);
        imageContainer.addView(bottomLeftCorner);

        topRightCorner = createCornerHandle(90);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params5.addRule(ALIGN_PARENT_RIGHT);
        params5.addRule(ALIGN_PARENT_TOP);
        params5.rightMargin = -corner_length;
        params5.topMargin = -corner_length;
        topRightCorner.setLayoutParams(params5);
        imageContainer.addView(topRightCorner);

        bottomRightCorner = createCornerHandle(180);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params6.addRule(ALIGN_PARENT_RIGHT);
        params6.addRule(ALIGN_PARENT_BOTTOM);
        params6.rightMargin = -corner_length;
        params6.bottomMargin = -corner_length;
        bottomRightCorner.setLayoutParams(params6);
        imageContainer.addView(bottomRightCorner);

        // Clipping is turned off on both levels so handles outside the container's bounds are
        // still drawn.
        imageContainer.setClipChildren(false);
        setClipChildren(false);

        // All four handles share one listener. Only the finger's distance from the center matters,
        // not which corner is held.
        topLeftCorner.setOnTouchListener(cornerTouchListener);
        bottomLeftCorner.setOnTouchListener(cornerTouchListener);
        topRightCorner.setOnTouchListener(cornerTouchListener);
        bottomRightCorner.setOnTouchListener(cornerTouchListener);
    }

    /**
     * Euclidean distance. Example: (0,0) to (3,4) gives 5.
     */
    public final float distance(float x1, float y1, float x2, float y2){
        float disX = x2 - x1;
        float disY = y2 - y1;
        return (float)Math.abs(Math.sqrt(disX * disX + disY * disY));
    }

    public OnTouchListener cornerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Repeats updateLayout's fitting math to get the fitted image size that the
                    // drag distance is compared with.
                    float maskWidth = getWidth() * 0.9f;
                    float maskHeight = getHeight() * 0.9f;
                    float maskRatio = maskWidth / maskHeight;

                    float imageWidth = bitmap.getWidth();
                    float imageHeight = bitmap.getHeight();
                    float imageRatio = (float)imageWidth / (float)imageHeight;

                    float cropRatio;
                    float cropViewWidth, cropViewHeight;

                    cropRatio = imageRatio;
                    if (cropWidth > 0 && cropHeight > 0) {
                        cropRatio = (float)cropWidth / (float)cropHeight;
                    }

                    // Get the size of the clipping frame
                    float cropWidth2, cropHeight2;
                    cropWidth2 = imageWidth;
                    cropHeight2 = imageHeight;
                    if (cropWidth > 0 && cropHeight > 0) {
                        cropWidth2 = cropWidth;
                        cropHeight2 = cropHeight;
                    }

                    float cropRatio2 = cropWidth2 / cropHeight2;

                    // If the frame is wider than the mask, it is fitted by width, otherwise by
                    // height. Example: a 900x900 mask and a 1600x900 frame give factor 900/1600 =
                    // 0.5625, so the frame is 900x506.
                    if (maskRatio < cropRatio) {
                        float maskToCropRatio = maskWidth / cropWidth2;
                        cropViewWidth = cropWidth2 * maskToCropRatio;
                        cropViewHeight = cropHeight2 * maskToCropRatio;
                    } else {
                        float maskToCropRatio = maskHeight / cropHeight2;
                        cropViewWidth = cropWidth2 * maskToCropRatio;
                        cropViewHeight = cropHeight2 * maskToCropRatio;
                    }

                    float imageViewWidth, imageViewHeight;

                    // A frame narrower than the image matches widths, otherwise heights. Example:
                    // a 900x506 frame and a 1200x1600 image match heights, giving about 380x506.
                    // Without a crop size the ratios are equal, so the image exactly fills the
                    // frame.
                    if (cropRatio2 < imageRatio) {
                        float cropToImageRatio = cropViewWidth / imageWidth;
                        imageViewWidth = imageWidth * cropToImageRatio;
                        imageViewHeight = imageHeight * cropToImageRatio;
                    } else {
                        float cropToImageRatio = cropViewHeight / imageHeight;
                        imageViewWidth = imageWidth * cropToImageRatio;
                        imageViewHeight = imageHeight * cropToImageRatio;
                    }

                    // Half the fitted image's diagonal is the distance that means scale 1.
                    float maxLength = distance(0, 0, imageViewWidth / 2, imageViewHeight / 2);

                    float len = distance(screenWidth / 2, screenHeight / 2, event.getRawX(), event.getRawY());
                    // Example: fitted image 300x400 gives a half diagonal of 250, and a touch 200
                    // px from the screen center gives 0.8.
                    scale = len / maxLength;
                    if (scale < 0.3f) {
                        scale = 0.3f;
                    }
                    if (scale > 1.0f) {
                        scale = 1.0f;
                    }
                    if (scaleListener != null) {
                        // Any other ScaleListener implementation throws ClassCastException here.
                        // The view tag must be an Integer index into pages.
                        ImageResizeActivity activity = ((ImageResizeActivity.ImageResizeActivityScaleListener) scaleListener).activity;
                        activity.pages.get((Integer) getTag()).scale = scale;
                    }
                    // Applies the new scale right away so the container and handles follow the
                    // finger.
                    updateLayout();
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                default:
                    break;
            }
            // Returning true, even for ACTION_DOWN, keeps the handle receiving the rest of the
            // gesture's move events.
            return true;
        }
    };

    public void setScaleListner(ScaleListener scaleListner) {
        this.scaleListener = scaleListner;
    }

    /**
     * Needs a loaded bitmap and a laid-out view, since sizes come from getWidth and getHeight.
     */
    public final void updateLayout() {
        float maskWidth = getWidth() * 0.9f;
        float maskHeight = getHeight() * 0.9f;
        float maskRatio = maskWidth / maskHeight;

        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        float imageRatio = (float)imageWidth / (float)imageHeight;

        float cropRatio;
        float cropViewWidth, cropViewHeight;

        cropRatio = imageRatio;
        // Picks the fitting direction against the mask. cropWidth2 and cropHeight2 give the frame
        // size itself.
        if (cropWidth > 0 && cropHeight > 0) {
            cropRatio = (float)cropWidth / (float)cropHeight;
        }

        // Get the size of the clipping frame
        float cropWidth2, cropHeight2;
        cropWidth2 = imageWidth;
        cropHeight2 = imageHeight;
        if (cropWidth > 0 && cropHeight > 0) {
            cropWidth2 = cropWidth;
            cropHeight2 = cropHeight;
        }

        float cropRatio2 = cropWidth2 / cropHeight2;

        if (maskRatio < cropRatio) {
            float maskToCropRatio = maskWidth / cropWidth2;
            cropViewWidth = cropWidth2 * maskToCropRatio;
            cropViewHeight = cropHeight2 * maskToCropRatio;
        } else {
            float maskToCropRatio = maskHeight / cropHeight2;
            cropViewWidth = cropWidth2 * maskToCropRatio;
            cropViewHeight = cropHeight2 * maskToCropRatio;
        }

        // Set the background layout size
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)backgroundView.getLayoutParams();
        params1.width = (int)cropViewWidth;
        params1.height = (int)cropViewHeight;
        backgroundView.setLayoutParams(params1);

        float imageViewWidth, imageViewHeight;

        if (cropRatio2 < imageRatio) {
            float cropToImageRatio = cropViewWidth / imageWidth;
            imageViewWidth = imageWidth * cropToImageRatio;
            imageViewHeight = imageHeight * cropToImageRatio;
        } else {
            float cropToImageRatio = cropViewHeight / imageHeight;
            imageViewWidth = imageWidth * cropToImageRatio;
            imageViewHeight = imageHeight * cropToImageRatio;
        }

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)imageContainer.getLayoutParams();
        // Only the image container is scaled, so at 0.5 the image fills half the frame's fitted
        // width and height, centered.
        params2.width = (int) (imageViewWidth * scale);
        params2.height = (int) (imageViewHeight * scale);
        imageContainer.setLayoutParams(params2);

        int cornerVisiblity;

        // Handles show unless both crop sizes are 0.
        if (cropWidth == 0 && cropHeight == 0) {
            cornerVisiblity = View.INVISIBLE;
        } else {
            cornerVisiblity = View.VISIBLE;
        }
        topLeftCorner.setVisibility(cornerVisiblity);
        bottomLeftCorner.setVisibility(cornerVisiblity);
        topRightCorner.setVisibility(cornerVisiblity);
        bottomRightCorner.setVisibility(cornerVisiblity);
    }

    public void setImage(String path) {
        bitmap = FileUtils.loadScaledBitmap(path);
        imageView.setImageBitmap(bitmap);
        // Each new image starts unscaled. A scale saved elsewhere is not reapplied here.
        scale = 1.0f;
        updateLayout();
    }
}
