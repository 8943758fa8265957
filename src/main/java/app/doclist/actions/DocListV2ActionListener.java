/*
 * Handles a popup list's choices by index: 0 imports a document, 1 opens image selection and 2
 * selects every item. Any other index does nothing.
 */
package app.doclist.actions;

import android.app.Activity;
import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import pub.devrel.easypermissions.EasyPermissions;
import app.dialog.PopupListDialog;
import app.helper.AppUtils;

public class DocListV2ActionListener implements PopupListDialog.ItemSelectListener {
    public final DocListV2Activity activity;

    public DocListV2ActionListener(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i) {
        if (i == 0) {
            Activity current = this.activity;
            // Importing needs write storage permission. Without it, a request with code 13 is made
            // through PubBaseMainActivity.activity rather than this activity, and the import
            // screen is not opened.
            if (!EasyPermissions.hasPermissions(current, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                AppUtils.requestStoragePermissionWithCode(PubBaseMainActivity.activity, 13);
            } else {
                Intent intent = new Intent(current, PdfSelectInterfaceActivity.class);
                intent.putExtra("app_type", 0);
                intent.putExtra("title", current.getString(R.string.camera_import_doc));
                current.startActivity(intent);
            }
        }
        if (i == 1) {
            this.activity.openImageSelect();
        }
        if (i == 2) {
            // allSelected is set before toggleSelectAll runs; then select mode is turned on and
            // the selection UI refreshed.
            this.activity.allSelected = true;
            this.activity.toggleSelectAll();
            this.activity.setSelectMode(true);
            this.activity.updateSelectionUi();
        }
    }
}
