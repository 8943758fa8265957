/*
 * Empty view sized to the system status bar height, so placing it in a layout reserves that strip
 * of space.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.statusbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        this(context, null);
    }


    public int statusBarHeight;

    public StatusBarView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        // An id of 0 means the platform dimension was not found, and the view then measures to
        // zero height.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0; // 获取状态栏高度的像素值
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec size, while the height spec is ignored.
        int aWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(aWidth, statusBarHeight);
    }

}
