/*
 * On any message, rebuilds the camera screen's tool row from extraItems. Old views are removed,
 * then one item view is added per entry, with the entry as its tag and the shared click listener.
 * In camera type 3, the first item is selected once.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据已加载的数据重建拍照界面的工具列表，模式为3时首次自动选中第一项
 */
public class ToolListHandler extends Handler {
    public final CameraActivity cameraActivity;

    public ToolListHandler(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        this.cameraActivity.typeLayout.removeAllViews();
        try {
            for (JSONObject item : this.cameraActivity.extraItems) {
                // getString throws when title or img is missing, which stops the loop. The items
                // added so far stay, and the auto-select below is skipped.
                LinearLayout itemLayout = this.cameraActivity.createFormItem(item.getString("title"), item.getString("img"));
                itemLayout.setTag(item);
                itemLayout.setOnClickListener(this.cameraActivity.formClickListener);
                this.cameraActivity.typeLayout.addView(itemLayout);
            }
            if (this.cameraActivity.cameraType == 3 && this.cameraActivity.firstTabSelect) {
                // firstTabSelect is cleared after this, so later rebuilds do not select the first
                // item again.
                this.cameraActivity.onFormatSelected(this.cameraActivity.typeLayout.getChildAt(0));
                this.cameraActivity.firstTabSelect = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
