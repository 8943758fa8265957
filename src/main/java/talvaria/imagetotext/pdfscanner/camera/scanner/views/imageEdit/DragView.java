/*
 * Lets the user drag vertically inside this layout to resize a target CustomPaintView or
 * WorkCheckView. Each move adds the distance from the touch-down point to the target's measured
 * height, clamps the result, stores it in the target's viewHeight and requests layout.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views.imageEdit;

import app.scanner.util.BitmapUtils;

import app.common.log.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public  class DragView extends RelativeLayout {


    public float deltaY;
    /**
     * Must be set by the caller; a target of any other type is ignored.
     */
    public View dragTarget;
    public float rawY;
    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录起始点位置
                downY = event.getY();
                event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // 计算手指移动的距离差
                 rawY = event.getY();
                // The distance is measured from the down point, not the previous move, and each
                // move adds it to the current height. For example, with down at 100 and a height
                // of 600, a move to 130 gives 630, and a move to 140 gives 670.
                deltaY = rawY - downY;

                // 获取要改变高度的视图
                View targetView = dragTarget;
                if (dragTarget instanceof CustomPaintView) {
                    final CustomPaintView paintView = (CustomPaintView) targetView;
                    paintView.viewHeight = (int) (paintView.getMeasuredHeight() + deltaY);

                    // The height is kept between 50 dp and the screen height minus 150 dp; at
                    // density 2 on a 2000 px screen, that is 100 to 1700 px.
                    paintView.viewHeight = Math.max(Math.min(paintView.viewHeight,paintView.getResources().getDisplayMetrics().heightPixels- BitmapUtils.dp2px(paintView.getContext(),150)),BitmapUtils.dp2px(paintView.getContext(),50));
                    paintView.requestLayout();
                }else if (dragTarget instanceof WorkCheckView) {
                    final WorkCheckView paintView = (WorkCheckView) targetView;

                    Logger.log( deltaY);
                    paintView.viewHeight = (int) (paintView.getMeasuredHeight() + deltaY);

                     paintView.viewHeight = Math.max(Math.min(paintView.viewHeight,paintView.getResources().getDisplayMetrics().heightPixels- BitmapUtils.dp2px(paintView.getContext(),150)),BitmapUtils.dp2px(paintView.getContext(),50));
                    paintView.requestLayout();
                }
                break;
        }
        // Every event is consumed so the move events keep arriving.
        return true;
    }

    /**
     * Y of the last down event in this view's coordinates.
     */
    public float downY;
}
