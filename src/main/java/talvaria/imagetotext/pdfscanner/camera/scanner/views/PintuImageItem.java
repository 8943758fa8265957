/*
 * Shows an image tile that can be clipped to a path and switched into an edit mode with extra
 * controls. initViews inflates the layout and finds the image view, the two icons and the edit
 * overlay that the other methods toggle. dispatchDraw clips all children to clipPath when one is
 * set, and entering edit mode clears that path so the tile draws unclipped.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilaria.cam.scanner.light.R;

public class PintuImageItem extends FrameLayout {
    /**
     * Holds the last bitmap passed to setImageBitmap, for callers that need the source image
     * rather than the view.
     */
    public Bitmap bitmap;
    public int index;
    public ImageView imageView;
    /**
     * When non-null, dispatchDraw limits all child drawing to this path; assigning it does not
     * redraw, so the caller must invalidate.
     */
    public Path clipPath;
    public boolean editMode;
    public View editView;
    public ImageView topIcon;
    public ImageView bottomIcon;

    public boolean selected;

    public PintuImageItem(Context context) {
        super(context);
        initViews();
    }

    public PintuImageItem(Context context, AttributeSet attriSet) {
        super(context, attriSet);
        initViews();
    }

    /**
     * Runs from both constructors; setEditMode relies on the icons and overlay found here being
     * present in layout ev.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.ev, this);
        imageView = findViewById(R.id.s3);
        topIcon = findViewById(R.id.ry);
        bottomIcon = findViewById(R.id.rz);
        editView = findViewById(R.id.rx);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (clipPath != null) {
            // save and restore keep the clip from carrying over to later drawing on the same
            // canvas.
            canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public boolean getEditMode()
    {
        return this.editMode;
    }

    public void setEditMode(boolean inEdit)
    {
        this.editMode = inEdit;
        this.topIcon.setVisibility(this.editMode? View.VISIBLE : View.GONE);
        this.bottomIcon.setVisibility(this.editMode? View.VISIBLE : View.GONE);
        this.editView.setVisibility(!this.editMode? View.GONE : View.VISIBLE);

        // Only entering edit mode clears the clip; leaving it keeps clipPath null until a caller
        // sets a new path.
        if (this.editMode) {
            this.clipPath = null;
            invalidate();
        }
    }

    public void setImageBitmap(Bitmap src) {
        bitmap = src;
        imageView.setImageBitmap(src);
    }
}
