/*
 * Centers a button's text together with its left compound drawable (or its right one, if there is
 * no left drawable) as one block.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class DrawableCenterButton extends AppCompatButton {
    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] d = getCompoundDrawables();
        if (d != null) {
            Drawable drawable = d[0];
            if (drawable == null) {
                drawable = d[2];
            }
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawablePadding = getCompoundDrawablePadding();
            // Content width is text plus icon plus gap. For a 300 px button with 100 px of text, a
            // 24 px icon and an 8 px gap, the width is 132. Right padding becomes 168, and the
            // canvas shifts 84 px to center the block.
            float allWidth = textWidth + drawableWidth + drawablePadding;
            setPadding(0, 0, (int)(getWidth() - allWidth), 0);
            canvas.translate((getWidth() - allWidth)/2 , 0);
        }
        super.onDraw(canvas);
    }
}
