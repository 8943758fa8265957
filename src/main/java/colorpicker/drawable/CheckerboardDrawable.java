/*
 * Paints an endless checkerboard. The constructor draws one 80x80 bitmap of four squares and wraps
 * it in a repeating BitmapShader on paint, and draw fills the whole canvas with that paint. The
 * tile is built once, from tileSize and the two colors as they stand during construction, so
 * changing those fields later has no visible effect.
 */
package colorpicker.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * CheckerboardDrawable fills its bounds with a repeating two-colour checkerboard.
 */
public class CheckerboardDrawable extends Drawable{

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int tileSize = 40;
    public int colorOne = -4013374;
    public int colorTwo = -789517;

    public static final class Options{
    }

    public CheckerboardDrawable(Options options){
        // The fixed 80-pixel bitmap fits exactly two squares of the default tileSize of 40.
        Bitmap tile = Bitmap.createBitmap(80,80, Bitmap.Config.ARGB_8888);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        Canvas tileCanvas = new Canvas(tile);
        Rect rect = new Rect(0,0,tileSize,tileSize);
        bitmapPaint.setColor(colorOne);
        tileCanvas.drawRect(rect, bitmapPaint);
        // Trace with tileSize 40: colorOne fills (0,0)-(40,40) and then (40,40)-(80,80), and
        // colorTwo fills (0,40)-(40,80) and (40,0)-(80,40), so equal colors sit on the diagonals.
        rect.offset(tileSize,tileSize);
        tileCanvas.drawRect(rect, bitmapPaint);
        bitmapPaint.setColor(colorTwo);
        rect.offset(-tileSize,0);
        tileCanvas.drawRect(rect, bitmapPaint);
        rect.offset(tileSize,-tileSize);
        tileCanvas.drawRect(rect, bitmapPaint);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPaint(paint);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return -1;
    }
}
