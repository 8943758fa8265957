/*
 * Shows a four-column grid of PDF tools and opens the chosen one once the permissions it needs are
 * granted. onCreate flattens the groups from ToolJsonBean.getPdfList() into a single list in which
 * each group's title entry is followed by its tools, and hands item clicks and span sizes to
 * PdfItemClickListener and PdfSpanSizeLookup, each given this activity. System permission results
 * are forwarded to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. A
 * grant opens selectedTool through openToolWithLogin, so selectedTool must already be set when the
 * grant arrives, or nothing opens.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.PdfSpanSizeLookup;
import app.doclist.actions.PdfItemClickListener;
import app.image.adapter.ToolAdapter;
import app.scanner.util.FileUtils;
import app.scanner.util.FinishCallback;
import app.util.text.TextBuilders;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolJsonBean;

import com.prilaria.cam.scanner.light.R;
import com.me.maccount.PayBaseActivity;
import com.obmeren.publicklib.model.PubBaseMainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PdfV2Activity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public RecyclerView recyclerView;
    public ToolAdapter adapter;
    /**
     * Static field set in onCreate to the most recently created instance; the permission checks in
     * onPermissionsGranted pass it instead of this.
     */
    public static PdfV2Activity currentActivity;
    /**
     * Read only by the permission callbacks; while it is null, a granted request opens nothing.
     */
    public ToolBean selectedTool;

    // Opens the selected tool, with a callback that shows the login dialog.
    public final void openToolWithLogin() {
        // Typed as PayBaseActivity so that the anonymous callback below can call showLoginDialog
        // on it.
        final PayBaseActivity activity = this;
        AppUtils.openTool(selectedTool, activity, new FinishCallback() {
            @Override
            public void onFinished() {
                // An exception thrown while showing the dialog is printed here instead of escaping
                // the callback.
                try {
                    activity.showLoginDialog(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the window background transparent before the layout is inflated.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.c);
        currentActivity = this;

        reInit(PubBaseMainActivity.activity);

        recyclerView = findViewById(R.id.a0w);
        // The grid has four spans per row; PdfSpanSizeLookup decides how many of them each item
        // uses.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        // The adapter starts empty and is filled only after the click listener is attached.
        adapter = new ToolAdapter(new ArrayList<>());
        gridLayoutManager.setSpanSizeLookup(new PdfSpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PdfItemClickListener(this));

        List<ToolJsonBean> pdfList = ToolJsonBean.getPdfList();
        List<ToolBean> list = new ArrayList<>();
        // Each group adds one title-only entry followed by one entry per tool, so a group with two
        // tools adds three entries in that order.
        for (ToolJsonBean toolJsonBean : pdfList) {
            ToolBean toolBean = new ToolBean();
            toolBean.title = toolJsonBean.typeName;
            list.add(toolBean);
            Iterator<ToolJsonBean.ToolItemBean> toolIterator = toolJsonBean.toolList.iterator();
            while (toolIterator.hasNext()) {
                ToolJsonBean.ToolItemBean toolItem = toolIterator.next();
                list.add(new ToolBean(toolItem.title, toolItem.id, toolItem.iconRes, toolItem.iconColor, toolItem.iconRadius));
            }
        }
        adapter.setList(list);

        // The top bar and back button appear only when the launching intent sets "showBack" to
        // true; when the extra is absent, the default of false keeps them hidden.
        if (getIntent().getBooleanExtra("showBack", false)) {
            findViewById(com.yalantis.ucrop.R.id.top_layout).setVisibility(View.VISIBLE);
            findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override // pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The request code is logged before the empty-list check, so it is logged even when
        // nothing else happens.
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        // A null or empty list returns without a toast.
        if (perms == null || perms.size() <= 0) {
            return;
        }
        // Permissions are checked in list order, and the first camera or storage entry shows its
        // toast and ends the method, so at most one toast appears; any other permission is
        // skipped.
        for (String permission : perms) {
            if ("android.permission.CAMERA".equals(permission)) {
                FileUtils.showToastIfNotEmpty(this, "相机权限被拒绝，应用将无法拍照");
                return;
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                FileUtils.showToastIfNotEmpty(this, "存储权限被拒绝");
                return;
            }
        }
    }

    @Override // pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes 2 and 4 need both storage and camera; codes 3, 5, 8 and 13 need only storage, and
        // any other code does nothing. Code 8 is the only handled code that is not logged.
        if (requestCode == 2) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            // The full set is checked again because the grant callback may report only some of the
            // requested permissions.
            if (EasyPermissions.hasPermissions(currentActivity, permissions) && selectedTool != null) {
                openToolWithLogin();
            }
        } else if (requestCode == 3) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (EasyPermissions.hasPermissions(currentActivity, permissions) && selectedTool != null) {
                openToolWithLogin();
            }
        } else if (requestCode == 13) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (EasyPermissions.hasPermissions(currentActivity, permissions) && selectedTool != null) {
                openToolWithLogin();
            }
        } else if (requestCode == 4) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            if (EasyPermissions.hasPermissions(currentActivity, permissions) && selectedTool != null) {
                openToolWithLogin();
            }
        } else if (requestCode == 5) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (EasyPermissions.hasPermissions(currentActivity, permissions) && selectedTool != null) {
                openToolWithLogin();
            }
        } else if (requestCode == 8) {
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (EasyPermissions.hasPermissions(currentActivity, permissions) && selectedTool != null) {
                openToolWithLogin();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions would never call onPermissionsGranted or
        // onPermissionsDenied, and no tool would open after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
