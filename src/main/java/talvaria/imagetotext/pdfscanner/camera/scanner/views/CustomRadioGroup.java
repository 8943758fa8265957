package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside nested layouts: checking any descendant RadioButton
 * unchecks the one checked before and reports the new id.
 */
public class CustomRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    public OnCheckedChangeListener listener;
    public int checkedId = View.NO_ID;
    // Set while the previous button is unchecked, so that change is not reported.
    public boolean protectFromCheckedChange;
    public final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            if (checkedId != View.NO_ID && checkedId != button.getId()) {
                View previous = findViewById(checkedId);
                if (previous instanceof RadioButton) {
                    protectFromCheckedChange = true;
                    ((RadioButton) previous).setChecked(false);
                    protectFromCheckedChange = false;
                }
            }
            checkedId = button.getId();
            if (listener != null) {
                listener.onCheckedChanged(CustomRadioGroup.this, checkedId);
            }
        }
    };

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    // Inflation adds each child with its own children already in place, so nested buttons are
    // found here too.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        attachButtons(child);
    }

    /**
     * Hooks every RadioButton under view; a button checked in the XML becomes the checked one.
     */
    public final void attachButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            if (button.isChecked()) {
                childListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachButtons(group.getChildAt(i));
            }
        }
    }
}
