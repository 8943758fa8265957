/*
 * Describes a camera guide step. createView inflates the guide_camera layout and attaches an empty
 * click listener, so taps are consumed by the layout. The getters return fixed placement values:
 * shape 2, x offset 0, y offset -10, top gravity and wrap-content width.
 */
package renriren.guide;

import guideview.core.component.GuideComponent;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renriren.R$layout;

/**
 * 相机
 */
public class ClickCameraComponent implements GuideComponent {
    @Override
    public View createView(LayoutInflater inflater) {
        LinearLayout mTempLayout = (LinearLayout) inflater.inflate(R$layout.guide_camera, null);
        // 拦截点击
        mTempLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mTempLayout;
    }

    @Override
    public int getShape() {
        return 2;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return -10;
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    public int getWidth() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }
}
