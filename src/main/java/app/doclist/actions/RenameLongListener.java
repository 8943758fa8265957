/*
 * Confirm handler for the long-image rename dialog. It checks the entered name, moves the file or
 * folder to a new path in the same parent directory, then updates the title, the activity's
 * openListPath and the shared params. An empty name, or one already used by another entry, shows a
 * toast and leaves the dialog open.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameLongListener implements DialogInputMore.OnConfirmListener {
	
	public final ImageLongActivity activity;
	public final String oldPath;
	public final File file;
	public final DialogInputMore dialog;
	
	public RenameLongListener(ImageLongActivity activity, String oldPath, File file, DialogInputMore dialog) {
		this.activity = activity;
		this.oldPath = oldPath;
		this.file = file;
		this.dialog = dialog;
	}
	
	@Override
	public void onConfirm(List<String> values) {

		String newName = values.get(0);
		String parentPath = AppUtils.createParentDirs(oldPath);
		// The new path is built before any checks so it can be compared with oldPath, and keeping
		// the current name is then not rejected as a clash.
		String newPath = TextBuilders.concatTwo(parentPath, newName);
		
		if (newName.equals("")) {
			Toast.makeText(activity, file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
			return;
		} else if (AppUtils.containsFileName(parentPath, newName) && !newPath.equals(oldPath)) {
			Toast.makeText(activity, file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!newPath.equals(oldPath)) {
			AppUtils.moveFileOrFolder(oldPath, newPath);
		}

		Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		
		TextView titleView = activity.findViewById(R.id.text_title);
		titleView.setText(newName);
		activity.openListPath = newPath;
		
		// Writing it under open_list_path means later reads of the shared params see the renamed
		// location.
		MainActivity.getParams(activity).put("open_list_path", newPath);
	}
}
