/*
 * Handler that, on any message, shows a two-field password dialog for the list at the activity's
 * listPath and stores the password when both entries match. A mismatch shows a toast and keeps the
 * dialog open so the user can retry. A match dismisses the dialog and shows a success toast.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

public class PasswordDialogHandler2 extends Handler {
	
	public final ImageListOne activity;
	
	public PasswordDialogHandler2(ImageListOne activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		DialogInputMore dialog = new DialogInputMore(activity);
		dialog.title = activity.getString(R.string.input_title_password);
		dialog.message = activity.getString(R.string.input_content_password);
		// 129 equals TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD in Android's InputType, and
		// both fields get the same value.
		dialog.addInput(activity.getString(R.string.input_hint_password), "", 129);
		dialog.addInput(activity.getString(R.string.input_hint_re_password), "", 129);
		dialog.listener = new DialogInputMore.OnConfirmListener() {
			@Override
			public void onConfirm(List<String> list) {
				if (!list.get(0).equals(list.get(1))) {
					Toast.makeText(activity, R.string.input_error_password_confirm, Toast.LENGTH_SHORT).show();
					return;
				} else {
					AppUtils passwordHelper = null;
					passwordHelper.putPassword(activity, activity.listPath, list.get(0));
					dialog.dismiss();
					Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
				}
			}
		};
		dialog.show();
	}
}
