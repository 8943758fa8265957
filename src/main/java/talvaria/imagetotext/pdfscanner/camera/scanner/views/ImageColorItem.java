/*
 * A tile with an image, a check icon and a title, inflated from a layout into itself. The selected
 * state is stored only as the check icon's visibility: setSelected shows or hides the icon and
 * clears or sets a translucent black title background, and isSelected reads the visibility back.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;

public class ImageColorItem extends RelativeLayout {
    public ImageView image;
    public ImageView selectedIcon;
    public TextView titleView;

    public ImageColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageColorItem(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from both constructors; the view fields stay null until it has run.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.er, this);
        image = (ImageView) findViewById(R.id.s3);
        selectedIcon = (ImageView) findViewById(R.id.s6);
        titleView = (TextView) findViewById(R.id.sc);
    }

    @Override
    public boolean isSelected() {
        return (selectedIcon.getVisibility() == VISIBLE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    @Override
    public void setSelected(boolean selected) {
        selectedIcon.setVisibility(selected ? VISIBLE : GONE);
        // A colour of 0 is fully transparent, so a selected tile's title has no background.
        titleView.setBackgroundColor(selected ? 0 : getContext().getResources().getColor(com.yalantis.ucrop.R.color.black_50));
    }

    public void setTitle(int id) {
        titleView.setText(id);
    }
}
