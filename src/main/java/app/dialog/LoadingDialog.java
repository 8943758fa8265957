/*
 * Shows a full-screen loading dialog with an optional status text, and touching outside it does
 * not close it. The message field must be set before the first show, because it is copied into the
 * view only in onCreate.
 */
package app.dialog;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.me.utils.R;

public class LoadingDialog extends AlertDialog {
    public String message;
    public Context context;
    public TextView statusView;
    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinHelper.inflateSkinned(getContext(), R.layout.alert_loading,null));
        this.setCanceledOnTouchOutside(false);

        statusView = (TextView) findViewById(R.id.tv_status);
        if (message != null) {
            statusView.setText(message);
        }
    }

    @Override
    public void show() {
        // Any exception from showing the window is printed and swallowed, so a failed show does
        // not reach the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
