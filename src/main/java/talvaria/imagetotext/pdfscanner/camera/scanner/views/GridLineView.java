package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridLineView extends View {
    /**
     * columns and rows must be positive because they are used as divisors.
     */
    public int columns = 3;
    public int rows = 3;

    public GridLineView(Context context) {
        super(context);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set the paint color for the grid lines
        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.STROKE);

        // Calculate the cell dimensions
        int cellWidth = getWidth() / columns;
        int cellHeight = getHeight() / rows;
        if (cellWidth == 0 || cellHeight == 0) {
            return;
        }

        // Calculate the number of full columns and rows
        int fullColumn = getWidth() / cellWidth;
        int fullRow = getHeight() / cellHeight;

        // Draw the vertical lines
        for (int i = 1; i < fullColumn; i++) {
            float x = i * cellWidth;
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }

        // Draw the horizontal lines
        for (int i = 1; i < fullRow; i++) {
            float y = i * cellHeight;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lines depend on the view size, so a redraw is needed after each layout.
        super.onLayout(changed, left, top, right, bottom);
        // Call invalidate to trigger onDraw method
        invalidate();
    }
}
