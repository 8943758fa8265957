/*
 * Worker thread that reads the cached format list, parses it as a JSON array and refills the
 * activity's extraItems with its entries. It then sends message 0 to the handler, so the UI can be
 * rebuilt from extraItems on the handler's thread.
 */
package app.doclist.actions;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

import app.helper.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 加载格式数据的工作线程，根据不同的语言设置读取对应的数据文件，完毕后发送消息通知
 */
public class LoadFormatDataThread extends Thread {

    public final CameraActivity cameraActivity;
    public final Handler handler;

    public LoadFormatDataThread(CameraActivity cameraActivity, Handler handler) {
        this.cameraActivity = cameraActivity;
        this.handler = handler;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        String text = AppUtils.readFileText(PubDevice.getPath("text_cache/formatdata"));
        // The Chinese file is always read first. When the current language string differs from the
        // Chinese one, that text is replaced by the English file's.
        if (!this.cameraActivity.getString(R.string.language_cur).equals(this.cameraActivity.getString(R.string.language_cn))) {
            text = AppUtils.readFileText(PubDevice.getPath("text_cache/formatdata_en"));
        }
        try {
            JSONArray items = new JSONArray(text);
            // The list is cleared only after the text parses, so a parse failure keeps the
            // previous items, and the message below is still sent.
            this.cameraActivity.extraItems.clear();
            for (int i = 0; i < items.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, so null can end
                // up in the list.
                this.cameraActivity.extraItems.add(items.optJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.handler.sendEmptyMessage(0);
    }
}
