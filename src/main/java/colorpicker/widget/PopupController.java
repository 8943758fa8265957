/*
 * Builder gathers popup settings with defaults, and build copies them into a controller whose show
 * method inflates the popup layout, configures its ColorPickerView and displays it centered. The
 * caller's observer and a ColorViewBinder are each registered on the picker through both o000O0O
 * and o000O0, and the button listeners receive the controller, the observer and the picker.
 * formatHexColor serves both the initial hex label and the binder's later updates.
 */
package colorpicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

import top.defaults.colorpicker.ColorPickerPopup$1;
import top.defaults.colorpicker.ColorPickerPopup$2;
import top.defaults.colorpicker.ColorPickerView;
import top.defaults.colorpicker.R$id;
import top.defaults.colorpicker.R$layout;
import top.defaults.colorpicker.R$style;

public class PopupController {

    public Context context;
    public PopupWindow popupWindow;

    public int initialColor;
    public boolean alphaEnabled;

    public String okText;
    public String cancelText;
    public boolean indicatorEnabled;
    public boolean hexEnabled;

    public static class Builder {
        public Context context;
        /**
         * Opaque magenta in ARGB form.
         */
        public int initialColor = 0xFFFF00FF;
        public boolean enableAlpha = false;

        public String okText = "OK";
        public String cancelText = "Cancel";

        public boolean indicatorEnabled = true;
        public boolean hexEnabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public PopupController build() {
            return new PopupController(this, null);
        }
    }

    // The second argument is not used.
    public PopupController(Builder builder, ColorPickerPopup$1 unused) {
        // Fields are copied once, so changing the builder after build does not affect this
        // controller.
        this.context = builder.context;
        this.initialColor = builder.initialColor;
        this.alphaEnabled = builder.enableAlpha;

        this.okText = builder.okText;
        this.cancelText = builder.cancelText;

        this.indicatorEnabled = builder.indicatorEnabled;
        this.hexEnabled = builder.hexEnabled;
    }

    /**
     * Each channel becomes two uppercase hex digits in alpha, red, green, blue order; for example,
     * opaque white gives 0xFFFFFFFF and half-transparent red gives 0x80FF0000.
     */
    public final String formatHexColor(int color) {
        return String.format(
                Locale.getDefault(),
                "0x%02X%02X%02X%02X",
                Color.alpha(color),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    /**
     * Does nothing when no inflater service is available; each call builds a new PopupWindow and
     * overwrites popupWindow.
     */
    public void show(SimpleColorObserver observer) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R$layout.top_defaults_view_color_picker_popup, null);
            ColorPickerView colorPickerView = view.findViewById(R$id.colorPickerView);
            // -2 is WRAP_CONTENT for both width and height.
            popupWindow = new PopupWindow(view, -2, -2);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);

            colorPickerView.setInitialColor(initialColor);
            colorPickerView.setEnabledBrightness(true);
            colorPickerView.setEnabledAlpha(alphaEnabled);
            colorPickerView.setOnlyUpdateOnTouchEventUp(false);
            // SimpleColorObserver's onColorChanged is final and empty, so this registration cannot
            // drive the caller's code; the ok listener below is also given the observer.
            colorPickerView.o000O0O.addObserver(observer);
            colorPickerView.o000O0.add(observer);

            TextView cancelButton = view.findViewById(R$id.cancel);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new ColorPickerPopup$1(this));
            TextView okButton = view.findViewById(R$id.ok);
            okButton.setText(okText);
            okButton.setOnClickListener(new ColorPickerPopup$2(this, observer, colorPickerView));

            View colorIndicatorView = view.findViewById(R$id.colorIndicator);
            TextView colorHexView = view.findViewById(R$id.colorHex);
            // Disabled views are removed from the layout with GONE rather than only hidden.
            colorIndicatorView.setVisibility(indicatorEnabled ? View.VISIBLE : View.GONE);
            colorHexView.setVisibility(hexEnabled ? View.VISIBLE : View.GONE);
            // The binder only reacts to later changes, so the initial color is written here.
            if (indicatorEnabled) {
                colorIndicatorView.setBackgroundColor(initialColor);
            }
            if (hexEnabled) {
                colorHexView.setText(formatHexColor(initialColor));
            }
            ColorViewBinder binder = new ColorViewBinder(
                    this,
                    colorIndicatorView,
                    colorHexView
            );
            colorPickerView.o000O0O.addObserver(binder);
            colorPickerView.o000O0.add(binder);

            popupWindow.setElevation(10);
            popupWindow.setAnimationStyle(R$style.TopDefaultsViewColorPickerPopupAnimation);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Subclasses cannot override the empty, final onColorChanged, so they implement only
     * onColorSelected and receive no intermediate changes.
     */
    public abstract static class SimpleColorObserver implements ColorObserver {
        @Override
        public final void onColorChanged(int color, boolean fromUser, boolean changing) {}

        public abstract void onColorSelected(int color);
    }
}
