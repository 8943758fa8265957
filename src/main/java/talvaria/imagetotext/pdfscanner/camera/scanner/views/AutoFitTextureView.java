/*
 * Sizes a camera preview TextureView so that its height follows a stored aspect ratio of the
 * available width, optionally capped, and reports each measured size to a listener. setAspectRatio
 * stores the ratio and requests a layout, which reruns onMeasure.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scanner.util.CameraController;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    // 宽高比，默认为0
    public int ratioW = 0;
    public int ratioH = 0;

    /**
     * Zero means no cap. setmaxHeight stores the value without requesting a new layout.
     */
    public int maxHeight = 0;

    public AutoFitTextureView(final Context context) {
        super(context);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置宽高比。
     *
     * @param widthRatio  宽度值。
     * @param heightRatio 高度值。
     */
    public void setAspectRatio(int widthRatio, int heightRatio) {
        // Zero is accepted and turns the ratio off, because onMeasure ignores the ratio when
        // either part is zero.
        if (widthRatio < 0 || heightRatio < 0) {
            throw new IllegalArgumentException("width or height can not be negative.");
        }
        this.ratioW = widthRatio;
        this.ratioH = heightRatio;
        Log.d("cameraTTT", "setAspectRation-ratioH:" + ratioH + "---ratioW:" + ratioW);
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        Log.d("cameraTTT","onMeasure-height:"+height);
        Log.d("cameraTTT","onMeasure-width:"+width);
        // Width is kept and height is derived in integer math: width 1080 with ratio 3:4 gives 4 *
        // 1080 / 3 = 1440.
        if (ratioW != 0 && ratioH != 0) {
            // 由x/w = y/h 可以求得满足条件的x
            height = ratioH * width / ratioW;
        }
        Log.d("cameraTTT", "onMeasure-maxCameraHeight:" + maxHeight);
        // The cap applies only when getScreenWidthHeightRatio reports below 0.7. Otherwise the
        // ratio height is kept even if it exceeds maxHeight.
        if (maxHeight != 0 && height > maxHeight) {
            double widthHeightRatio = CameraController.getScreenWidthHeightRatio(getContext());

            if (widthHeightRatio < 0.7) {
                height = maxHeight;
            }
        }
        Log.d("cameraTTT", "onMeasure-height2:" + height);
        setMeasuredDimension(width, height);
        // Called on every measure pass, so the listener may receive the same size more than once.
        if (sizeListener != null) {
            sizeListener.onSizeChanged(width, height);
        }
    }

    public void setOnLayoutChangeListener(OnSizeChangedListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public OnSizeChangedListener sizeListener = null;

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public void setmaxHeight(int maxCameraHeight) {
        this.maxHeight = maxCameraHeight;
    }

}
