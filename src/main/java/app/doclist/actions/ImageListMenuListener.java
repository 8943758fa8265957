/*
 * Maps the position picked in the list screen's popup menu to an action on ImageListOne: selection
 * mode, layout toggle, tagging, a password-gated step, sharing, export, a sort hint or batch
 * editing. Positions 0 to 7 are handled, and any other index does nothing.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;

import app.dialog.PopupListDialog;
import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

// Ghi chú: listener cho menu danh sách ảnh
public class ImageListMenuListener implements PopupListDialog.ItemSelectListener {

    // Ghi chú: activity cha
    private final ImageListOne listActivity;

    public ImageListMenuListener(ImageListOne imageListActivity) {
        this.listActivity = imageListActivity;
    }

    // Ghi chú: hàm xử lý sự kiện chọn mục
    @Override
    public void onItemSelected(int i) {
        if (i == 0) { // select
            listActivity.enterSelectionMode(-1);
        } else if (i == 1) { // layout
            // Passes true when layoutMode is currently 1, so each pick flips the layout.
            listActivity.switchLayout(listActivity.layoutMode == 1);
        } else if (i == 2) { // tag
            listActivity.startActivity(new Intent(listActivity, TagAddActivity.class));
        } else if (i == 3) { // ask for the document password first if one is set
            // The handler is created first so both branches end in the same call: message 1 is
            // sent directly when no password is stored, or by PasswordConfirmCallback once the
            // typed value matches.
            Handler handler = new PasswordDialogHandler2(listActivity);
            String password = app.helper.AppUtils.getPassword(listActivity, listActivity.listPath);
            if (!password.equals("")) {
                DialogInputMore dialog = new DialogInputMore(listActivity);
                dialog.title = listActivity.getString(R.string.input_title_password_confirm);
                // "%t" in the prompt is replaced with the document's file name.
                dialog.message = listActivity.getString(R.string.input_content_password_confirm)
                        .replace("%t", AppUtils.getFileName(listActivity.listPath));
                dialog.addInput(listActivity.getString(R.string.input_hint_password_confirm), "", 129);
                dialog.listener = new PasswordConfirmCallback(listActivity, password, handler, dialog);
                dialog.show();
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (i == 4) { // share
            listActivity.convertSelected();
        } else if (i == 5) { // export
            List<String> names = listActivity.getAllNames();
            // The loading indicator is shown before SaveImagesThread starts, and the thread is
            // given every name from getAllNames.
            listActivity.showLoading();
            new SaveImagesThread(listActivity, names).start();
        } else if (i == 6) { // sort
            // Sort reuses selection mode and only adds a toast telling the user to long-press.
            listActivity.enterSelectionMode(-1);
            AppUtils.showToastIfNotEmpty(listActivity, listActivity.getString(R.string.long_press_sort));
        } else if (i == 7) { // batch edit
            listActivity.startActivity(new Intent(listActivity.mActivity, BatchEditActivity.class));
        }
    }

}
