/*
 * Checks the name typed into a DialogInputMore and renames the file or folder at oldPath within
 * its parent directory. An empty name, or a name already used by another entry there, shows a
 * toast and leaves the dialog open. Otherwise the entry is moved, the dialog is closed, the title
 * is updated, and the new path is stored in docPath and in MainActivity's params under
 * "open_list_path".
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameCallback implements DialogInputMore.OnConfirmListener {
	public final ImageListActivity activity;
	public final String oldPath;
	public final File file;
	public final DialogInputMore dialog;

	public RenameCallback(ImageListActivity activity, String oldPath, File file, DialogInputMore dialog) {
		this.activity = activity;
		this.oldPath = oldPath;
		this.file = file;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm(List<String> content) {
		// A null or empty list does nothing; only the first entry is used.
		if (content==null) return;
		if (content.isEmpty()) return;
		String input = content.get(0);
		String parentDir = AppUtils.createParentDirs(oldPath);
		// This is plain concatenation, so the name ends up inside parentDir only if that string
		// ends with a separator.
		String newPath = parentDir+input;
		if (input.equals("")) {
			// file.isDirectory() chooses between the folder text and the file text for each toast.
			Toast.makeText(activity, file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
		} else if (AppUtils.containsFileName(parentDir, input) && !newPath.equals(oldPath)) {
			Toast.makeText(activity, file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists, Toast.LENGTH_SHORT).show();
		} else {
			if (!newPath.equals(oldPath)) {
				AppUtils.moveFileOrFolder(oldPath, newPath);
			}
			Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			TextView tvTitle = activity.findViewById(R.id.text_title);
			tvTitle.setText(input);
			activity.docPath = newPath;
			MainActivity.getParams(activity).put("open_list_path", newPath);
		}
	}
}
