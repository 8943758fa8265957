/*
 * Click handler for the rating dialog's submit button. A rating of zero shakes the star bar and
 * leaves the dialog open. Five stars opens the store page for this app's package, and one to four
 * stars shows a thank-you toast. Any nonzero rating dismisses the dialog and stores
 * "review_finish" as true.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import app.scanner.util.AppUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.prilaria.cam.scanner.light.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.obmeren.publicklib.PubBaseApplication;

public class RateSubmitListener implements View.OnClickListener {
    public final AlertDialog alertDialog;
    public final Activity val$activity;

    public RateSubmitListener(AlertDialog alertDialog, Activity activity) {
        this.alertDialog = alertDialog;
        this.val$activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The rating bar is looked up in the dialog on each click, so the dialog must already be
        // showing its content.
        SimpleRatingBar ratingBar = (SimpleRatingBar) alertDialog.findViewById(R.id.a0_);
        float starCount = ratingBar.getRating();
        // Zero means no star was picked. The shake asks for a choice, and nothing is saved.
        if (starCount == 0.0f) {
            ratingBar.startAnimation(AnimationUtils.loadAnimation(val$activity, com.yalantis.ucrop.R.anim.shake_review));
        } else {
            if (starCount == 5.0f) {
                // Only on the five-star path is the dismiss listener cleared, so the dismiss below
                // does not trigger it.
                alertDialog.setOnDismissListener(null);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + val$activity.getPackageName()));
                // If no app can handle the market link, nothing is launched, but the dialog is
                // still dismissed and the flag is still stored.
                if (intent.resolveActivity(val$activity.getPackageManager()) != null) {
                    val$activity.startActivity(intent);
                }
            } else {
                Toast.makeText(val$activity, com.yalantis.ucrop.R.string.thank_star, Toast.LENGTH_SHORT).show();
            }
            alertDialog.dismiss();
            // The preference is written asynchronously with apply, using the shared AppUtils2
            // instance built from the application object.
            AppUtils2.getInstance(PubBaseApplication.instance).preferences.edit().putBoolean("review_finish", true).apply();
        }
    }
}
