/*
 * Describes a picture guide step. createView inflates guide_picture and forwards taps on that
 * layout to clickListener. The getters return fixed placement values: shape 4, offset (0, -200),
 * vertical-center gravity and match-parent width.
 */
package renriren.guide;

import guideview.core.component.GuideComponent;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renriren.R$layout;

/**
 * 选择照片
 */
public class SelectPictureComponent implements GuideComponent {
    public View.OnClickListener clickListener;

    @Override
    public View createView(LayoutInflater inflater) {
        LinearLayout mTempLayout = (LinearLayout) inflater.inflate(R$layout.guide_picture, null);
        mTempLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read at click time, so it may be set after createView; while it
                // is null, taps are consumed without effect.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return mTempLayout;
    }

    @Override
    public int getShape() {
        return 4;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return -200;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    @Override
    public int getWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }
}
