/*
 * Builds a non-cancellable AlertDialog from an inflated layout that holds a percentage label, a
 * count label and a ProgressBar. showDialog must run first to populate the view fields; until then
 * updateProgress and dismissDialog find nulls and change nothing on screen.
 */
package app.view;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;

import java.math.BigDecimal;

public class ProgressDialog {

    public TextView percentText;
    public TextView countText;
    // Create your own "progress dialog" using AlertDialog, ProgressBar and TextView objects
    public ProgressBar progressBar;
    public AlertDialog alertDialog;

    //It is Created here - Progress Dialog
    public void showDialog(Context context) {
        View view = SkinHelper.inflateSkinned(context, R.layout.d1, null);
        this.percentText = view.findViewById(R.id.a98);
        this.countText = view.findViewById(R.id.a_0);
        ProgressBar progressBar = view.findViewById(R.id.zr);
        this.progressBar = progressBar;
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.BLUE));
        // setCancelable(false) means back presses and outside taps do not close the dialog. It
        // stays up until dismiss is called on alertDialog.
        this.alertDialog = new AlertDialog.Builder(context, com.yalantis.ucrop.R.style.CustomAlertDialog).setCancelable(false).
                setView(view).show();
    }

    //Dismisses the dialog if it was shown
    public void dismissDialog() {
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    //Here currentProgress out of totalItems
    public void updateProgress(int currentProgress, int totalItems) {
        String current = "" + currentProgress;
        String total = "" + totalItems;
        // The division keeps 2 decimal places using rounding mode 4 (BigDecimal.ROUND_HALF_UP).
        // For example, 1 of 4 gives 0.25, which becomes 25%. A totalItems of 0 makes divide throw
        // ArithmeticException.
        BigDecimal ratio = new BigDecimal(current).divide(new BigDecimal(total), 2, 4);
        // Get the percentage of progression
        int value = (int) (ratio.doubleValue() * 100.0d);
        TextView percentView = this.percentText;
        if (percentView != null) {
            percentView.setText(value + "%");
        }
        TextView countView = this.countText;
        if (countView != null) {
            // Shows the raw counts, for example "1/4", alongside the rounded percentage.
            countView.setText(currentProgress + "/" + totalItems);
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }
}
