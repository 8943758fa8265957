// Stand-in for the colour picker popup's OK button listener (the class name is the one
// colorpicker.widget.PopupController uses): closes the popup and hands the picked colour on.
package top.defaults.colorpicker;

import android.view.View;

import colorpicker.widget.PopupController;

public class ColorPickerPopup$2 implements View.OnClickListener {

    private final PopupController controller;
    private final PopupController.SimpleColorObserver observer;
    private final ColorPickerView colorPickerView;

    public ColorPickerPopup$2(PopupController controller, PopupController.SimpleColorObserver observer,
                              ColorPickerView colorPickerView) {
        this.controller = controller;
        this.observer = observer;
        this.colorPickerView = colorPickerView;
    }

    @Override
    public void onClick(View v) {
        controller.popupWindow.dismiss();
        if (observer != null) {
            observer.onColorSelected(colorPickerView.getColor());
        }
    }
}
