// Stand-in for the colour picker popup's cancel button listener (the class name is the one
// colorpicker.widget.PopupController uses): closes the popup.
package top.defaults.colorpicker;

import android.view.View;

import colorpicker.widget.PopupController;

public class ColorPickerPopup$1 implements View.OnClickListener {

    private final PopupController controller;

    public ColorPickerPopup$1(PopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.popupWindow.dismiss();
    }
}
