/*
 * Runs table recognition for the cropped page in the background. The crop is shrunk below 640,000
 * pixels, saved as a temporary JPEG and uploaded with the user's credential. On a 200 reply the
 * returned table, its URL and the path of a downloaded .xls file are stored in activity.pageData,
 * and the raw reply goes to the handler. Any other code, or a reply that is not valid JSON, ends
 * with the loading indicator hidden and a failure toast.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import com.obmeren.publicklib.model.UserResultData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.util.config.AppConfig;
import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;

/**
 * Excel转换线程
 */
public class ExcelConvertThread extends Thread {
    public final ImageClipBlackActivity activity;
    public final Handler handler;

    public ExcelConvertThread(ImageClipBlackActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // 获取裁剪后的图片
        Bitmap croppedBitmap = activity.clipLayout.cropToScanRect();

        // 压缩图片（如果太大）
        int maxPixels = 640000;
        int width = croppedBitmap.getWidth();
        int height = croppedBitmap.getHeight();
        // The if uses > while the loop uses >=, so a crop of exactly 640,000 pixels is kept as is.
        // A larger one loses 0.01 of scale per step until its truncated sides multiply to less
        // than that: 2000×1000 (2,000,000 pixels) stops near 0.56, giving about 1120×560 = 627,200
        // pixels.
        if (width * height > maxPixels) {
            float scale = 1.0f;
            while ((int) (croppedBitmap.getWidth() * scale) * (int) (croppedBitmap.getHeight() * scale) >= maxPixels) {
                scale -= 0.01f;
            }
            croppedBitmap = AppUtils.scaleBitmap(croppedBitmap,
                    (int) (croppedBitmap.getWidth() * scale),
                    (int) (croppedBitmap.getHeight() * scale));
        }

        // 保存临时图片
        String tempPath = AppUtils.getTempImagePath("shibie_tmp");
        AppUtils.saveBitmapAsJpeg(croppedBitmap, tempPath);

        // 构建请求参数
        HashMap<String, String> params = new HashMap<>();
        String uid;
        // Google Play builds send a fixed openId value; other builds send the logged-in user's
        // token.
        if (AppConfig.isGooglePlayChannel()) {
            uid = "OPEN_ID_PLACEHOLDER";
            params.put("openId", uid);
        } else {
            uid = UserResultData.getToken();
            params.put("token", uid);
        }
        params.put("isforceIdentify", "1");

        // 上传网络
        String result = AppUtils.uploadFile(tempPath, ScannerEndpoints.excelTiUrl, params);
        // A null upload result becomes an empty string, which the JSONObject constructor rejects,
        // so it reaches the failure toast in the catch block.
        if (result == null) {
            result = "";
        }

        // 生成导出文件路径
        String excelId = AppUtils.generateId();
        String exportPath = AppUtils.getExportPath(excelId + ".xls");
        try {
            JSONObject jsonResult = new JSONObject(result);
            int code = jsonResult.getInt("code");
            if (code == 200) {
                JSONObject data = jsonResult.getJSONObject("data");
                JSONObject json = data.getJSONObject("json");
                String url = data.getString("url");
                JSONObject table = json.getJSONObject("result");
                activity.pageData.put("excel_json", table);
                activity.pageData.put("excel_url", url);
                // excel_path is recorded only after the download call returns, so all three keys
                // are in pageData before it is passed to AppUtils.mergeEditedImages.
                ImageDocumentUtils.downloadFile(url, exportPath);
                activity.pageData.put("excel_path", exportPath);
                AppUtils.mergeEditedImages(activity.pageData, activity.openPath);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                activity.hiddenLoading();
                AppUtils.showToastIfNotEmpty(activity.mActivity, "识别失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hiddenLoading();
            AppUtils.showToastIfNotEmpty(activity.mActivity, "识别失败");
        }
    }
}
