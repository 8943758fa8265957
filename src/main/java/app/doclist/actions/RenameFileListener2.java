/*
 * Applies a rename chosen in the image viewer's dialog: the typed base name gets the original
 * extension back, the file is moved when the path changes, and every occurrence of the old path in
 * the pager list is replaced before the pager is rebuilt on the same page.
 */
package app.doclist.actions;

import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameFileListener2 implements DialogInputMore.OnConfirmListener {

    public final ImageViewActivity activity;
    public final DialogInputMore dialog;
    public final String extension;
    public final String oldPath;
    public final File file;

    public RenameFileListener2(ImageViewActivity activity, String extension, String oldPath, File file, DialogInputMore more) {
        this.activity = activity;
        this.extension = extension;
        this.oldPath = oldPath;
        this.file = file;
        this.dialog = more;
    }

    @Override
    public void onConfirm(List<String> inputArr) {
        // For input "receipt" and extension ".jpg" the name is "receipt.jpg" and newPath is
        // parentDir + "/" + "receipt.jpg".
        String name = inputArr.get(0) + extension;
        String parentDir = AppUtils.createParentDirs(oldPath);
        String newPath = TextBuilders.concatThree(parentDir, "/", name);
        // The emptiness test uses the raw input, since name would still hold the extension, e.g.
        // ".jpg".
        if (inputArr.get(0).equals("")) {
            int text = file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name;
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.containsFileName(parentDir, name) && !newPath.equals(oldPath)) {
            int text = file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists;
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPath.equals(oldPath)) {
            AppUtils.moveFileOrFolder(oldPath, newPath);
        }
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        // 重新刷新
        activity.currentImagePath = newPath;
        List<String> paths = activity.pagerAdapter.imagePaths;
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(oldPath)) {
                paths.set(i, newPath);
            }
        }
        // The position is read before setAdapter so it can be restored afterwards, and
        // onPageSelected is called directly so listeners see the restored page.
        int position = activity.viewPager.getCurrentItem();
        activity.pagerAdapter = activity.new ImagePagerAdapter(paths);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.viewPager.setCurrentItem(position);
        activity.pageChangeListener.onPageSelected(position);
    }
}
