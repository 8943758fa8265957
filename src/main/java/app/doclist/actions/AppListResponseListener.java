/*
 * Turns a JSON tool catalogue into the flat list an apps screen shows. onResponse hands the text
 * to the UI thread and falls back to a bundled asset when the text is empty. It then parses the
 * text with Gson into sections, rebuilds activity.tools and calls loadTools to redraw.
 */
package app.doclist.actions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolJsonBean;

import java.lang.reflect.Type;
import java.util.List;

import app.helper.AppUtils;
import app.scanner.util.StringResponseListener;

public class AppListResponseListener implements StringResponseListener {
    public final AppsV2Activity activity;

    public AppListResponseListener(AppsV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String txt, Throwable e) {
        final String response = txt;
        // Parsing and the rewrite of activity.tools are posted to the UI thread, where loadTools
        // also runs. The Throwable e is never looked at; only whether txt is empty decides the
        // fallback.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jsonText = response;
                // fall back to the cached list when the response is empty
                if (TextUtils.isEmpty(jsonText)) {
                    jsonText = AppUtils.readAssetText(activity, "text_cache/applist");
                }

                // If the asset is empty too, nothing changes, and the old tools list and screen
                // stay as they were.
                if (TextUtils.isEmpty(jsonText)) {
                    return;
                }

                Gson jsonHelper = new Gson();
                Type listType = new TypeToken<List<ToolJsonBean>>() {
                }.getType();
                List<ToolJsonBean> list = (List<ToolJsonBean>) jsonHelper.fromJson(jsonText, listType);
                activity.tools.clear();
                // Each section adds a header ToolBean carrying only its title, followed by one
                // ToolBean per tool. For example, two sections of 3 and 2 tools give 7 entries.
                for (ToolJsonBean section : list) {
                    ToolBean section1 = new ToolBean();
                    section1.title = section.typeName;
                    activity.tools.add(section1);

                    for (ToolJsonBean.ToolItemBean toolItem : section.toolList) {
                        ToolBean newItem = new ToolBean(toolItem.title, toolItem.id,
                                toolItem.iconRes, toolItem.iconColor, toolItem.iconRadius);
                        activity.tools.add(newItem);
                    }
                }
                activity.loadTools();
            }
        });
    }
}
