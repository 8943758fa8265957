/*
 * Dispatches the image viewer's popup menu by position: 0 shares the current image, 1 copies it to
 * the gallery and confirms with a toast, 2 opens a rename dialog, and 3 asks for delete
 * confirmation. Every branch reads the current path from the pager adapter's list at the
 * ViewPager's current index, so that list and the pager must stay in step.
 */
package app.doclist.actions;

import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;
import app.dialog.PopupListDialog;
import app.doclist.actions.RenameFileListener2;
import app.doclist.actions.DeleteFileListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.obmeren.publicklib.dialog.DialogCheck;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;

public class ImageMenuListener2 implements PopupListDialog.ItemSelectListener {
    public final ImageViewActivity activity;

    public ImageMenuListener2(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int pos) {
        if (pos == 0) {
            ImageViewActivity activity = this.activity;
            String path = activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem());
            // Sharing takes a list, so the single path is wrapped in one.
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(path);
            activity.shareImageList(filePaths);
        }
        if (pos == 1) {
            ImageViewActivity activity = this.activity;
            String path = activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem());
            AppUtils.insertImageToGallery(activity, path);
            Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        }
        if (pos == 2) {
            ImageViewActivity activity = this.activity;
            String oldPath = activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem());
            File file = new File(oldPath);
            String oldName = AppUtils.getFileName(oldPath);
            // split takes a regex, hence the escaped dot; only the last segment becomes the
            // extension, e.g. "scan.page.jpg" gives ".jpg" and selection "scan.page", while
            // "photo" gives "" and "photo".
            String[] parts = oldName.split("\\.");
            String extension = parts.length > 1 ? TextBuilders.newBuilder(".").append(parts[parts.length - 1]).toString() : "";
            String selection = oldName.substring(0, oldName.length() - extension.length());

            DialogInputMore inputMore = new DialogInputMore(activity);
            inputMore.title = activity.getString(R.string.text_rename);
            String hint = activity.getString(file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name);
            inputMore.addFocusedInput(hint, selection, 0, true);
            // Only the base name is prefilled; RenameFileListener2 receives the extension and
            // appends it back to whatever is typed.
            inputMore.listener = new RenameFileListener2(activity, extension, oldPath, file, inputMore);
            inputMore.show();

        }
        if (pos == 3) {
            ImageViewActivity activity = this.activity;
            String path = activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem());

            DialogCheck dialogCheck = new DialogCheck(activity);
            dialogCheck.setTitleText(activity.getString(R.string.pop_doc_remove_title));
            dialogCheck.setMessageText(activity.getString(R.string.pop_doc_remove_content));
            // Nothing is deleted here; DeleteFileListener acts only when the user confirms.
            dialogCheck.listener = new DeleteFileListener(activity, path);
            dialogCheck.show();
        }
    }
}
