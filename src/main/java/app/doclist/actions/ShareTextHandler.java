/*
 * Opens a share dialog when a message arrives. The primary choice shares the page image. The
 * secondary choice requires login, derives a value from cachePath with AppUtils.hashString and
 * posts it through AppUtils.postText; an empty value gives a network error toast instead.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShareText;

import com.obmeren.publicklib.model.UserResultData;

import java.util.ArrayList;

import org.json.JSONException;

import app.helper.AppUtils;

/**
 * 分享文本处理
 */
public class ShareTextHandler extends Handler {
    public final ImageListTwo activity;
    /**
     * imagePath is what the primary choice shares; cachePath feeds the secondary choice.
     */
    public final String imagePath;
    public final String cachePath;

    public ShareTextHandler(ImageListTwo activity, String imagePath, String cachePath) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.cachePath = cachePath;
    }

    @Override
    public void handleMessage(Message data) {
        try {
            activity.hiddenLoading();
            DialogShareText shareText = new DialogShareText(activity);
            shareText.listener = new DialogShareText.ShareTextListener() {
                @Override
                public void onSecondaryClick() {
                    // Users who are not logged in get the login dialog instead, and no loading
                    // indicator is shown for them.
                    if (UserResultData.isLogin()) {
                        activity.showLoading();
                        String shareUrl = AppUtils.hashString(cachePath);
                        // An empty hash result ends here with the net_error toast, and the loading
                        // indicator is hidden again.
                        if (TextUtils.isEmpty(shareUrl)) {
                            try {
                                AppUtils.showToastRes(activity, com.yalantis.ucrop.R.string.net_error);
                                activity.hiddenLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                app.helper.AppUtils.postText(activity, shareUrl, new ServerResponseListener(activity));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        activity.showLoginDialog(activity);
                    }
                }

                @Override
                public void onPrimaryClick() {
                    ArrayList<String> paths = new ArrayList<>();
                    // The single image is wrapped in a list because shareImages takes a list of
                    // paths.
                    paths.add(imagePath);
                    activity.shareImages(paths);
                }
            };
            shareText.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
