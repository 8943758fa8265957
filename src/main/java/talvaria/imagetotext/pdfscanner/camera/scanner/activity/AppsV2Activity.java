/*
 * Shows the tool grid in a four-column RecyclerView: onCreate requests the tool list through
 * AppListResponseListener, and every onResume rebuilds the adapter's list as the recent tools
 * under a header entry followed by the tools field. An EventBus subscription, registered in
 * onCreate and removed in onDestroy, reopens pendingTool when a FlagConfig event arrives on the
 * main thread.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import org.greenrobot.eventbus.Subscribe;

import app.helper.AppUtils;

import app.doclist.actions.AppItemClickListener;
import app.doclist.actions.AppListResponseListener;
import app.doclist.actions.AppsSpanSizeLookup;
import app.doclist.actions.LoginCallback;

import app.image.adapter.ToolAdapter;

import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;

import app.data.FlagConfig;

import core.common.util.config.AppConfig;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubBaseMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class AppsV2Activity extends BaseActivity {
    public RecyclerView recyclerView;
    public ToolAdapter adapter;
    public List<ToolBean> tools = new ArrayList<>();
    /**
     * Tool waiting on a permission; onPermission reopens it whenever it is non-null.
     */
    public ToolBean pendingTool;

    // Shows the recently used tools first, then the loaded tool list.
    public final void loadTools(){
        List<ToolBean> recentTools = ImageDocumentUtils.getRecentTools(this);
        List<ToolBean> tools = new ArrayList<>();
        // A header ToolBean carrying only a title precedes the recent tools; a null recent list
        // adds neither.
        if (recentTools != null) {
            ToolBean recent = new ToolBean();
            recent.title = "最近使用";
            tools.add(recent);
            tools.addAll(recentTools);
        }
        // While the tools field is empty nothing is shown, even when recent tools exist, and the
        // adapter keeps its previous list.
        if (this.tools.isEmpty()) {
            return;
        }
        // The local list is a new object each call, so repeated resumes do not stack entries.
        tools.addAll(this.tools);
        adapter.setList(tools);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterEventBusIfNeeded(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppUtils.registerEventBusIfNeeded(this);
        setContentView(R.layout.c);
        reInit(PubBaseMainActivity.activity);
        recyclerView = findViewById(R.id.a0w);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        adapter = new ToolAdapter(new ArrayList<>());
        // The span lookup receives this activity, so it can see the same state as the click
        // listener.
        AppsSpanSizeLookup spanSizeLookup = new AppsSpanSizeLookup(this);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AppItemClickListener(this));
        FileUtils.requestUrl(AppConfig.pendingLabel, new AppListResponseListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTools();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermission(FlagConfig flagConfig){
        if (pendingTool!=null){
            // LoginCallback is built on this activity, tying the login result back to this screen.
            AppUtils.openTool(pendingTool, PubBaseMainActivity.activity, new LoginCallback(this));
        }
    }
}
