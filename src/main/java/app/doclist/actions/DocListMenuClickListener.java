/*
 * Routes taps on the home function grid to features. It reads the index field of the tapped
 * HomeFunctionBean and branches on it. Each branch opens the camera with a mode pair, starts
 * another activity, posts an event, or checks storage permission first. Cases 1 and 2 set
 * pendingPermissionAction on the activity to 1 or 2 before opening the camera, and unknown indices
 * do nothing.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.HomeFunctionBean;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import app.net.api.Analytics;
import app.data.IntHolder;
import app.helper.AppUtils;
import app.image.adapter.HomeFunctionAdapter;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfV2Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.module.zjz.ZjzTypesActivity;
import com.obmeren.publicklib.model.PubBaseActivity;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

public class DocListMenuClickListener implements OnItemClickListener {

    public final HomeFunctionAdapter menuItems;
    public final DocListV2Activity docListActivity;

    public DocListMenuClickListener(DocListV2Activity docListV2Activity, HomeFunctionAdapter homeFunctionAdapter) {
        this.docListActivity = docListV2Activity;
        this.menuItems = homeFunctionAdapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        // The switch uses the bean's own index, not the adapter position i, so each action stays
        // tied to its feature whatever order the grid shows.
        switch (((HomeFunctionBean) this.menuItems.getData().get(i)).index) {
            case 0:
                DocListV2Activity docListV2Activity = this.docListActivity;
                DocListV2Activity activity = DocListV2Activity.instance;
                Objects.requireNonNull(docListV2Activity);
                // Case 0 logs an analytics event and then opens the camera with mode 2, 0; case 7
                // does the same with its own event and mode 11.
                Analytics.logEvent("HOME_Button_camera");
                docListV2Activity.openCamera(2, 0);
                return;
            case 1:
                DocListV2Activity docListV2Activity2 = this.docListActivity;
                docListV2Activity2.pendingPermissionAction = 1;
                // The static PubBaseMainActivity.activity, not this listener's activity, is the
                // context here; a title string and an analytics tag go with format values 1 and 0.
                AppUtils.openCameraWithFormat(PubBaseMainActivity.activity, 1, 0, docListV2Activity2.getString(R.string.app_title_0_0), "HOME_App_txt");
                return;
            case 2:
                DocListV2Activity docListV2Activity3 = this.docListActivity;
                docListV2Activity3.pendingPermissionAction = 2;
                // Same call as case 1, with values 4 and 12, another title and the
                // "HOME_App_pic2excel" tag.
                AppUtils.openCameraWithFormat(PubBaseMainActivity.activity, 4, 12, docListV2Activity3.getString(R.string.app_title_1_2), "HOME_App_pic2excel");
                return;
            case 3:
                DocListV2Activity docListV2Activity4 = this.docListActivity;
                DocListV2Activity activity2 = DocListV2Activity.instance;
                Objects.requireNonNull(docListV2Activity4);
                Intent intent = new Intent(docListV2Activity4, PdfV2Activity.class);
                // PdfV2Activity receives a "showBack" extra set to true.
                intent.putExtra("showBack", true);
                docListV2Activity4.startActivity(intent);
                return;
            case 4:
                DocListV2Activity docListV2Activity5 = this.docListActivity;
                docListV2Activity5.startActivity(new Intent(this.docListActivity, ZjzTypesActivity.class));
                return;
            case 5:
                DocListV2Activity docListV2Activity6 = this.docListActivity;
                DocListV2Activity activity3 = DocListV2Activity.instance;
                Objects.requireNonNull(docListV2Activity6);
                // No screen is started here; an IntHolder carrying 2 is handed to
                // AppUtils.postEvent.
                AppUtils.postEvent(new IntHolder(2));
                return;
            case 6:
                PubBaseActivity baseActivity = this.docListActivity;
                DocListV2Activity activity4 = DocListV2Activity.instance;
                Objects.requireNonNull(baseActivity);
                // Without write-storage permission, a permission request with code 10 is made and
                // the launch is skipped; the launch runs only when the permission is already
                // granted.
                if (!EasyPermissions.hasPermissions(baseActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    AppUtils.requestCameraStoragePermissionWithCode(baseActivity.mActivity, 10);
                    return;
                } else {
                    app.helper.AppUtils.launchMiniProgram(baseActivity, "");
                    return;
                }
            case 7:
                Analytics.logEvent("HOME_Custom_word");
                this.docListActivity.openCamera(11, 0);
                return;
            default:
                return;
        }
    }
}
