/*
 * Runs after the user confirms deletion of the shown image. It deletes the file, drops its path
 * from the pager's list and closes the activity when no images remain; otherwise it rebuilds the
 * pager on the page before the deleted one.
 */
package app.doclist.actions;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageViewActivity;

import com.obmeren.publicklib.dialog.DialogCheck;

import java.util.List;

public class DeleteFileListener implements DialogCheck.DialogCheckListener {

    public final ImageViewActivity activity;
    public final String path;

    public DeleteFileListener(ImageViewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onDone() {
        // The target page steps back one unless it is the first, e.g. deleting page 3 shows page
        // 2, while deleting page 0 stays at 0.
        int pos = activity.viewPager.getCurrentItem();
        if (pos > 0) pos--;
        AppUtils.deleteFile(path);
        // 重新刷新
        List<String> paths = activity.pagerAdapter.imagePaths;
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                paths.remove(i);
            }
        }
        if (paths.size() == 0) {
            activity.finish();
        }
        activity.pagerAdapter = activity.new ImagePagerAdapter(paths);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.viewPager.setCurrentItem(pos);
        activity.pageChangeListener.onPageSelected(pos);
    }

    @Override
    public void onCancle() {

    }
}
