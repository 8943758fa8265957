package app.doclist.actions;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsV2Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmeren.publicklib.model.PubBaseMainActivity;

import core.tools.ToolRouter;
import lib.adapter.listener.ItemClickListener;

public class AppItemClickListener implements ItemClickListener {

    private final AppsV2Activity activity;

    public AppItemClickListener(AppsV2Activity activity) {
        this.activity = activity;
    }

    /**
     * The tool is stored on the activity before routing so it can still be read after the routed
     * flow returns.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        activity.pendingTool = activity.adapter.data.get(position);
        // A null entry leaves pendingTool null and opens nothing.
        if (activity.pendingTool != null)
            ToolRouter.openTool(activity.pendingTool, PubBaseMainActivity.activity, new LoginCallback(activity));
    }

}
