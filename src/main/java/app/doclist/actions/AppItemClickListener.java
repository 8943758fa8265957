/*
 * Handles a tap in the tools list. It stores the tapped tool on the activity and opens it through
 * AppUtils, passing a LoginCallback whose onFinished shows the login dialog.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsV2Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmeren.publicklib.model.PubBaseMainActivity;

import app.helper.AppUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class AppItemClickListener implements OnItemClickListener {

    private final AppsV2Activity activity;

    public AppItemClickListener(AppsV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The tool is read by position from the activity's own adapter and kept in pendingTool,
        // where other activity code can read it.
        activity.pendingTool = (ToolBean) activity.adapter.getData().get(position);
        if (activity.pendingTool != null)
            AppUtils.openTool(activity.pendingTool, PubBaseMainActivity.activity, new LoginCallback(activity));
    }

}
