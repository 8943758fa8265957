/*
 * Copies each reported color into a swatch background and a hex label. It rereads the controller's
 * indicatorEnabled and hexEnabled flags on every callback, so a disabled view is left untouched,
 * and it ignores fromUser and changing.
 */
package colorpicker.widget;

import android.view.View;
import android.widget.TextView;

public class ColorViewBinder implements ColorObserver {

    public final PopupController controller;
    public final View indicatorView;
    public final TextView hexView;

    public ColorViewBinder(PopupController controller, View indicatorView, TextView hexView) {
        this.controller = controller;
        this.indicatorView = indicatorView;
        this.hexView = hexView;
    }

    @Override
    public void onColorChanged(int color, boolean fromUser, boolean changing) {
        if (controller.indicatorEnabled) {
            indicatorView.setBackgroundColor(color);
        }

        if (controller.hexEnabled) {
            hexView.setText(controller.formatHexColor(color));
        }
    }
}
