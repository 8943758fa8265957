/*
 * Shows a converted spreadsheet in a WebView that loads a bundled HTML page, then fills it with
 * the record saved at the path stored under "open_list_path" in the shared params. When the page
 * finishes loading, SheetWebViewClient reads that record, stores the Excel URL and path in fields,
 * shows the first page image and passes the sheet JSON to the page's init function. The share,
 * open and send buttons read excelUrl and excelPath, so they only have values after that load
 * step. Script in the page can call back through JavascriptBridge to open the text editor.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.appcompat.app.AlertDialog;
import app.common.log.Logger;
import core.common.util.config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.doclist.actions.ExcelFallbackClickListener;
import app.doclist.actions.ExcelImageLoader;
import app.doclist.actions.ExcelOpenClickListener;
import app.doclist.actions.ExcelOpenClickListener2;
import app.helper.AppUtils;
import app.scanner.util.AppUtils2;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.prilaria.cam.scanner.light.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcelPreviewActivity extends BaseActivity {

    public static final int defaultFlag = 0;
    public WebView webView;
    public JSONObject pageInfo;
    public LinearLayout contentLayout;
    public String openListPath, cameraFileDir;
    public String excelUrl;
    public String excelPath;

    /**
     * Builds the call as a literal javascript: URL, so the page must already be loaded. A
     * malformed excelJson is only logged, and the page is then never initialised.
     */
    public void initJs(String excelJson) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject(excelJson);
            jsonArray.put(jsonObject);
            // The object is re-serialised and wrapped in brackets to form a one-element array. For
            // example, {"a":1} becomes javascript:init([{"a":1}]).
            webView.loadUrl("javascript:init(" + "[" + jsonObject + "])");
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p);
        Intent intent = getIntent();
        intent.getStringExtra("diarys");
        webView = findViewById(R.id.a2x);
        contentLayout = findViewById(R.id.a2h);
        WebSettings webSettings = webView.getSettings();

        // The record's path comes from the shared params map, so the caller must have put
        // "open_list_path" there before starting this activity.
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        cameraFileDir = AppUtils.getCameraPath("camera_file");

        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.g7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextContent(getString(com.yalantis.ucrop.R.string.share_app_title), excelUrl);
            }
        });
        // The open button takes one of three paths depending on the build channel: a dialog whose
        // positive action depends on whether a given package is installed, a direct open, or a
        // generic fallback dialog.
        findViewById(R.id.h2).setOnClickListener(new View.OnClickListener() {
            private String openMsg = "为了防止出现乱码情况，请分享到电脑或使用手机Office打开" + "\n\n识别结果可能分布在不同的Sheet哦！";

            @Override
            public void onClick(View v) {
                if(AppConfig.channelName.contains("huawei")){
                    // If the package is installed, the positive button opens the file. Otherwise
                    // it offers to share it, because nothing on the device is expected to read it.
                    if(AppUtils2.isPackageInstalled(mActivity,"cn.wps.moffice_eng")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, com.yalantis.ucrop.R.style.CustomAlertDialog);
                        builder.setTitle(com.yalantis.ucrop.R.string.tips);
                        builder.setMessage(openMsg);
                        builder.setPositiveButton(com.yalantis.ucrop.R.string.open, new ExcelOpenClickListener2(ExcelPreviewActivity.this,"XLS"));
                        builder.setNegativeButton(com.yalantis.ucrop.R.string.btn_cancle, null);
                        builder.show();
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, com.yalantis.ucrop.R.style.CustomAlertDialog);
                        builder.setTitle(com.yalantis.ucrop.R.string.tips);
                        builder.setMessage("您的手机未安装WPS Office，请分享到电脑打开该文件\n\n识别结果可能分布在不同的Sheet哦！");
                        builder.setPositiveButton(com.yalantis.ucrop.R.string.image_list_share, new ExcelOpenClickListener(ExcelPreviewActivity.this));
                        builder.setNegativeButton(com.yalantis.ucrop.R.string.btn_cancle, null);
                        builder.show();
                    }
                }else if(AppConfig.isGooglePlayChannel()){
                    try {
                        AppUtils2.openWithOffice(mActivity, excelPath,"XLS");
                        Logger.log("type:"+"XLS");
                    } catch (Throwable err) {
                        AppUtils.showToastRes(mActivity, com.yalantis.ucrop.R.string.file_not_open_msg);
                    }
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, com.yalantis.ucrop.R.style.CustomAlertDialog);
                    builder.setTitle(com.yalantis.ucrop.R.string.tips);
                    builder.setMessage(openMsg);
                    builder.setPositiveButton(com.yalantis.ucrop.R.string.open, new ExcelFallbackClickListener(ExcelPreviewActivity.this,"XLS"));
                    builder.setNegativeButton(com.yalantis.ucrop.R.string.btn_cancle, null);
                    builder.show();
                }
            }
        });
        findViewById(R.id.hh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile(excelPath);
            }
        });
        findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExcelPreviewActivity.this, ExportListActivity.class));
            }
        });
        webSettings.setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript must be enabled, or neither the init call nor the bridge callback would run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SheetWebViewClient());
        // Exposes JavascriptBridge to page script as the global object "android".
        webView.addJavascriptInterface(new JavascriptBridge(getApplication()), "android");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Loading the asset page is what triggers onPageFinished, and that in turn fills in the
        // Excel fields and the sheet.
        webView.loadUrl("file:///android_asset/excel/index.html");
    }

    public class SheetWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The record is a JSON object with "img", "excel_json", "excel_url" and "excel_path".
            // A missing key, or an empty "img" array, throws JSONException, which is only logged
            // here.
            String content = AppUtils.readFileText(openListPath);
            try {
                // Images normally live under the image directory. When the record path is the
                // camera file path, the images are resolved under the camera directory instead.
                String baseImagePath = AppUtils.getImagePath("");
                if (openListPath.equals(cameraFileDir)) {
                    baseImagePath = AppUtils.getCameraPath("");
                }
                pageInfo = new JSONObject(content);
                JSONArray jsonArray = pageInfo.getJSONArray("img");
                String excelJson = pageInfo.getString("excel_json");
                excelUrl = pageInfo.getString("excel_url");
                excelPath = pageInfo.getString("excel_path");
                String firstImage = jsonArray.getString(0);
                // For example, if the first entry is p1.jpg, the code checks for
                // <base>/p1.jpg_edit and uses <base>/p1.jpg only when that file is absent.
                String firstPath = baseImagePath + "/" + firstImage;
                // Prefer the edited copy of the first image when it exists
                File firstEditFile = new File(firstPath + "_edit");
                String openImgPath = firstEditFile.exists() ? firstPath+"_edit" : firstPath;
                // Posted to the WebView's queue so the image is loaded after the current callback
                // returns.
                webView.post(new ExcelImageLoader(ExcelPreviewActivity.this, openImgPath));
                initJs(excelJson);

            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    public class JavascriptBridge {
        public JavascriptBridge(Context context) {
        }

        @JavascriptInterface
        public void returnAndroid(String data) {
            // Empty strings are ignored. Non-empty data is shown as a toast and passed to
            // TextEditorActivity as the "name" extra.
            if (!data.isEmpty() && !data.equals("")) {
                Toast.makeText(getApplication(), data, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ExcelPreviewActivity.this, TextEditorActivity.class);
                intent.putExtra("name", data);
                startActivity(intent);
            }
        }
    }
}
