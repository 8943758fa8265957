/*
 * Shows a two-button dialog whose titleView and messageView callers fill once it is created. f6
 * calls onPrimaryClick, f5 calls onSecondaryClick, and any click then closes the dialog.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yalantis.ucrop.R;

public class DialogShareText extends AlertDialog implements View.OnClickListener {
    public Context context;

    /**
     * Null until onCreate runs, so text can be set only after the dialog has been shown.
     */
    public TextView titleView;
    public TextView messageView;

    /**
     * Optional; with none set, both buttons just close the dialog.
     */
    public ShareTextListener listener = null;
    public interface ShareTextListener{
        void onPrimaryClick();
        void onSecondaryClick();
    }

    public DialogShareText(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.f5){
            if (listener != null){
                listener.onSecondaryClick();
            }
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.f6){
            if (listener != null){
                listener.onPrimaryClick();
            }
        }
        // Dismisses after the callback runs, and also when no listener is set.
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SkinHelper.inflateSkinned(context,com.prilaria.cam.scanner.light.R.layout.bu,null));

        titleView = findViewById(com.prilaria.cam.scanner.light.R.id.a5w);
        messageView = findViewById(com.prilaria.cam.scanner.light.R.id.a5x);

        findViewById(com.prilaria.cam.scanner.light.R.id.f5).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.f6).setOnClickListener(this);
    }
}
