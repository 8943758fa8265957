/*
 * Shows the share dialog for recognized text when any message reaches this handler. The primary
 * choice shares the text held by the handler through the activity's shareImages. The secondary
 * choice hashes filePath and posts the hash with postText, whose reply goes to OcrResultHandler.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShareText;

import com.yalantis.ucrop.R;

import java.util.ArrayList;

import org.json.JSONException;

import app.helper.AppUtils;

public class TextShareHandler extends Handler {

    private final TextViewActivity activity;
    private final String text;
    private final String filePath;

    public TextShareHandler(TextViewActivity activity, String text, String filePath) {
        this.activity = activity;
        this.text = text;
        this.filePath = filePath;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading shown by the earlier step is hidden before the dialog appears; the message
        // content itself is not read.
        activity.hiddenLoading();
        DialogShareText dialog = new DialogShareText(activity);
        dialog.listener = new DialogShareText.ShareTextListener() {
            @Override
            public void onSecondaryClick() {
                activity.showLoading();
                // An empty hash of filePath is reported as a network error and ends loading;
                // otherwise postText is called with OcrResultHandler, and a JSONException there
                // is only logged.
                String sha = AppUtils.hashString(filePath);
                if (TextUtils.isEmpty(sha)) {
                    AppUtils.showToastRes(activity, R.string.net_error);
                    activity.hiddenLoading();
                } else {
                    try {
                        app.helper.AppUtils.postText(activity, sha, new OcrResultHandler(activity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPrimaryClick() {
                // The text itself, not a file path, is what goes into the list passed to
                // shareImages.
                ArrayList<String> list = new ArrayList<>();
                list.add(text);
                activity.shareImages(list);
            }
        };
        dialog.show();
    }
}
