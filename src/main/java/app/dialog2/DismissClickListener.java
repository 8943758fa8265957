package app.dialog2;

import android.content.DialogInterface;

/**
 * Holds no state, so one instance can serve any number of dialog buttons.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When user clicks the button, just dismiss the dialog
        dialog.dismiss();
    }
}
