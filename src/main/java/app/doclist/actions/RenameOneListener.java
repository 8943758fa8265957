/*
 * Confirm handler for the single-image rename dialog, with the same checks as the long-image
 * version: an empty name, or one already used by another entry, shows a toast and keeps the dialog
 * open. On success it moves the entry when the path changed. It then updates the activity's
 * fileContent, visible file name and filePath, and writes the new path to the shared params under
 * open_list_path.
 */
package app.doclist.actions;

import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageOnlyOneActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameOneListener implements DialogInputMore.OnConfirmListener {
	
	public final ImageOnlyOneActivity activity;
	public final String oldPath;
	public final File file;
	public final DialogInputMore dialog;
	
	public RenameOneListener(ImageOnlyOneActivity activity, String oldPath, File file, DialogInputMore dialog) {
		this.activity = activity;
		this.oldPath = oldPath;
		this.file = file;
		this.dialog = dialog;
	}
	
	@Override
	public void onConfirm(List<String> values) {
		String newName = values.get(0);
		
		String parentPath = AppUtils.createParentDirs(oldPath);
		String newPath = TextBuilders.concatTwo(parentPath, newName);
		if (newName.equals("")) {
			Toast.makeText(activity, file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
			return;
		} else if (AppUtils.containsFileName(parentPath, newName) && !newPath.equals(oldPath)) {
			Toast.makeText(activity, file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists, Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (!newPath.equals(oldPath)) {
				AppUtils.moveFileOrFolder(oldPath, newPath);
			}
			activity.fileContent = newName;
			Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			
			activity.fileNameText.setText(newName);
			activity.filePath = newPath;
			MainActivity.getParams(activity).put("open_list_path", newPath);
		}
	}
}
