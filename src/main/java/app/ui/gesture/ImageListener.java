/*
 * Single-method callback that hands an ImageView to its implementer.
 */
package app.ui.gesture;

import android.widget.ImageView;

public interface ImageListener {
    void onImage(ImageView img);
}
