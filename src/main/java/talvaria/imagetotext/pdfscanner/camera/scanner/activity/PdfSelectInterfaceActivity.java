/*
 * Lets the user pick documents and sends them on to one of two pipelines, chosen by the integer
 * appType passed in the launching intent. The picked documents come from a source list (WeChat,
 * QQ, the system file picker) or from a WeChat file list handed over in the intent. Types 3 to 8
 * upload each file to a conversion endpoint over OkHttp, and UploadCallback with
 * UploadResultRunnable handle the replies on the UI thread. Those two share convertedCount with
 * this activity to know when the batch has finished. Every other type renders PDF pages to bitmaps
 * on a worker thread and opens the next screen with them. onCreate must run first, since it sets
 * appType, fileExtensions and the item lists that later handlers read.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.PdfSelectDoneListener;
import app.doclist.actions.PdfSelectResultHandler;
import app.doclist.actions.PdfFileLoader;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ScannerEndpoints;
import app.view.ProgressDialog;
import app.view.ValueChangeListener;

import com.lowagie.text.pdf.PdfReader;
import app.common.log.Logger;
import core.common.util.config.AppConfig;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.prilaria.cam.scanner.WxBean;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfSelectInterfaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Files passed in under the "showList" extra; only read when fromWechat is true.
     */
    public List<WxBean.WxFile> wxFiles;
    public ListView listView;
    /**
     * Which list is on screen: "system", "qq" or "wechat"; refreshSourceList maps it to one of the
     * item lists.
     */
    public String currentSource = "system";
    /**
     * Every row is a JSONObject with "path", "name" and an int "selected" (0 or 1). currentItems
     * is not a copy but points at whichever list is shown, so toggling a row changes that list's
     * object. selectedItems holds the toggled-on rows in click order.
     */
    public ArrayList<JSONObject> systemItems, qqItems, wechatItems, currentItems, selectedItems;
    public SourceListAdapter adapter;
    /**
     * Read from the "app_type" extra; it picks the file filter, the conversion endpoint or the
     * screen that receives rendered pages.
     */
    public int appType;
    /**
     * Comma-separated extensions handed to the WeChat file opener; appType 6 to 8 and the "ext"
     * extra can replace the "pdf" default.
     */
    public String fileExtensions = "pdf";
    public boolean fromWechat = false;
    /**
     * Counts upload replies, successful or failed, in the current batch; reset to 0 before each
     * batch and compared with the batch size by the callbacks.
     */
    public int convertedCount;

    /**
     * Draws whatever currentItems points at, so reassigning that field and calling
     * notifyDataSetChanged is enough to switch lists.
     */
    public class SourceListAdapter extends BaseAdapter {
        public int getCount() {
            return currentItems.size();
        }

        public Object getItem(int i) {
            return currentItems.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A new row is inflated only when the ListView offers no recycled view; a recycled
                // row has every field overwritten below.
                view = SkinHelper.inflateSkinned(PdfSelectInterfaceActivity.this, com.prilaria.cam.scanner.light.R.layout.ce, null);
            }
            JSONObject item = currentItems.get(i);
            try {
                int iconRes = R.drawable.ic_format_pdf;
                // The icon is chosen by the "path" value: "wechat", "qq" and "file system" get
                // their own icons, and any real file path keeps the PDF icon.
                if (item.getString("path").equals("wechat")) {
                    iconRes = R.drawable.ic_format_we;
                } else if (item.getString("path").equals("qq")) {
                    iconRes = R.drawable.ic_format_qq;
                } else if (item.getString("path").equals("file system")) {
                    iconRes = R.drawable.ic_format_folder;
                }
                ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.zs)).setImageResource(iconRes);
                ((TextView) view.findViewById(com.prilaria.cam.scanner.light.R.id.k1)).setText(item.getString("name"));
                ((TextView) view.findViewById(com.prilaria.cam.scanner.light.R.id.jy)).setText(item.getString("path"));
                ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.qb)).setImageResource(item.getInt("selected") == 0 ? R.drawable.draw_check_radio_func_unselected : R.drawable.draw_check_radio_func_selected);
                // The three source entries lead to another screen rather than being selectable, so
                // an arrow replaces the check mark that was set just above.
                if (item.getString("path").equals("wechat") || item.getString("path").equals("qq") || item.getString("path").equals("file system")) {
                    ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.qb)).setImageResource(R.drawable.ic_right_black);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.prilaria.cam.scanner.light.R.layout.al);
        this.listView = (ListView) findViewById(com.prilaria.cam.scanner.light.R.id.v3);
        this.systemItems = new ArrayList<>();
        // May be null when the extra is absent; the fromWechat branch below checks for that.
        this.wxFiles = (List) getIntent().getSerializableExtra("showList");
        this.qqItems = new ArrayList<>();
        this.wechatItems = new ArrayList<>();
        this.currentItems = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        this.adapter = new SourceListAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // getItemId returns the position, so id indexes currentItems directly.
                JSONObject item = currentItems.get((int) id);
                try {
                    // Opening QQ drops any selection and shows qqItems in place of the system
                    // entries.
                    if (item.getString("path").equals("qq")) {
                        selectedItems.clear();
                        currentSource = item.getString("path");
                        refreshSourceList();
                        return;
                    }
                    // WeChat files are opened by an external flow with the current extension
                    // filter, and this screen closes.
                    if (item.getString("path").equals("wechat")) {
                        selectedItems.clear();
                        FileUtils.openWechatFiles(PubBaseApplication.instance.getApplicationContext(), fileExtensions);
                        finish();
                        return;
                    }
                    // The picker result comes back in onActivityResult. Office conversions
                    // (appType 6 to 8) accept any MIME type, while the rest ask for PDF only.
                    if (item.getString("path").equals("file system")) {
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.setType(appType >= 6 && appType <= 8 ? "*/*" : "application/pdf");
                        intent.addCategory("android.intent.category.OPENABLE");
                        startActivityForResult(intent, 1);
                        return;
                    }
                    // Any other row is a real file, so its "selected" flag is flipped: 0 becomes 1
                    // and 1 becomes 0. selectedItems is kept in step with the flag.
                    int selected = 1;
                    if (item.getInt("selected") != 0) {
                        selected = 0;
                    }
                    item.put("selected", selected);
                    adapter.notifyDataSetChanged();
                    if (selected == 1) {
                        selectedItems.add(item);
                    } else {
                        // remove finds the same object that add stored, because both come from
                        // currentItems.
                        selectedItems.remove(item);
                    }
                    updateConfirmButton();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.fy).setOnClickListener(this);
        // Read before the item click handler can run, since that handler uses appType for the
        // picker MIME type.
        this.appType = getIntent().getIntExtra("app_type", 0);
        this.fromWechat = getIntent().getBooleanExtra("is_wx", false);
        String stringExtra = getIntent().getStringExtra("ext");
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        // Example: appType 7 with no "ext" extra gives "xls,xlsx"; with "ext" set to "csv" the
        // line below replaces it with "csv".
        int i = this.appType;
        if (i == 6) {
            this.fileExtensions = "doc,docx";
        } else if (i == 7) {
            this.fileExtensions = "xls,xlsx";
        } else if (i == 8) {
            this.fileExtensions = "ppt,pptx";
        }
        if (stringExtra != null) {
            this.fileExtensions = stringExtra;
        }
        // Normal launch builds the source entries and starts scanning for files; a WeChat launch
        // instead lists the files it was handed.
        if (!this.fromWechat) {
            showLoading();
            PdfSelectResultHandler pdfInterfaceUtil = new PdfSelectResultHandler(this);
            this.systemItems.clear();
            this.qqItems.clear();
            this.wechatItems.clear();
            // currentItems is cleared but still refers to its own list here; it shows systemItems
            // only after refreshSourceList runs.
            this.currentItems.clear();
            try {
                // On the Google Play channel the WeChat and QQ entries are left out, so only the
                // file system entry appears.
                if (!AppConfig.isGooglePlayChannel()) {
                    JSONObject wechatEntry = new JSONObject();
                    wechatEntry.put("path", "wechat");
                    wechatEntry.put("name", getString(R.string.str_tencent_wechat));
                    wechatEntry.put("selected", 0);
                    this.systemItems.add(wechatEntry);
                    JSONObject qqEntry = new JSONObject();
                    qqEntry.put("path", "qq");
                    qqEntry.put("name", getString(R.string.str_tencent_qq));
                    qqEntry.put("selected", 0);
                    this.systemItems.add(qqEntry);
                }
                JSONObject fileSystemEntry = new JSONObject();
                fileSystemEntry.put("path", "file system");
                fileSystemEntry.put("name", getString(R.string.str_tencent_system));
                fileSystemEntry.put("selected", 0);
                this.systemItems.add(fileSystemEntry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // File discovery continues on PdfFileLoader, which is given the result handler built
            // above.
            new PdfFileLoader(this, pdfInterfaceUtil).start();
        } else if (wxFiles != null) {
            ArrayList<JSONObject> wxItems = new ArrayList<>();
            for (WxBean.WxFile wxFile : wxFiles) {
                JSONObject wxItem = new JSONObject();
                try {
                    wxItem.put("path", wxFile.savePath);
                    wxItem.put("name", wxFile.name);
                    wxItem.put("selected", 0);
                    wxItems.add(wxItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The WeChat list replaces currentItems outright and is not stored in any of the
            // source lists.
            this.currentItems = wxItems;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any other currentSource value leaves currentItems unchanged. Every selection flag in the
     * shown list is reset to 0, and selectedItems is emptied to match, so a new list starts with
     * nothing chosen.
     */
    public final void refreshSourceList() {
        if (this.currentSource.equals("system")) {
            this.currentItems = this.systemItems;
        } else if (this.currentSource.equals("qq")) {
            this.currentItems = this.qqItems;
        } else if (this.currentSource.equals("wechat")) {
            this.currentItems = this.wechatItems;
        }
        try {
            Iterator<JSONObject> it = this.currentItems.iterator();
            while (it.hasNext()) {
                it.next().put("selected", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Notified before the selection is cleared; both steps finish before the next UI frame, so
        // the order has no visible effect.
        this.adapter.notifyDataSetChanged();
        this.selectedItems.clear();
        updateConfirmButton();
    }

    public final void updateConfirmButton() {
        // The confirm control is dimmed to 0.3 alpha while nothing is selected; onClick also
        // ignores taps on it in that state.
        findViewById(com.prilaria.cam.scanner.light.R.id.fy).setAlpha(selectedItems.size() == 0 ? 0.3f : 1.0f);
    }

    public void onBackPressed() {
        // Back from the QQ or WeChat list returns to the system entries instead of closing the
        // screen.
        if (!this.currentSource.equals("system")) {
            this.currentSource = "system";
            refreshSourceList();
            return;
        }
        super.onBackPressed();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.fy) {
            // A tap with nothing selected does nothing, matching the dimmed look.
            if (selectedItems.size() == 0) {
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            try {
                Iterator<JSONObject> it = this.selectedItems.iterator();
                while (it.hasNext()) {
                    // If a row lacks "path", the paths gathered before it are still converted.
                    paths.add(it.next().getString("path"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startConversion(paths);
        }
    }

    public static final int DEFAULT_TYPE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is taken as a picked file, without checking the request code. The URI
        // becomes a single local path that follows the same route as a confirmed selection.
        if (resultCode == RESULT_OK) {
            String path = FileUtils.uriToFile(data.getData(), this).getPath();
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            startConversion(paths);
        }
    }

    /**
     * Types 3 to 5 convert PDF to Word, Excel or PPT, and 6 to 8 convert those formats to PDF; all
     * six go through uploadAndConvert. Any other type renders pages locally.
     */
    public final void startConversion(List<String> list) {
        int i = this.appType;
        if (i == 3) {
            vipType = 3;
            // When the free limit is on, a non-VIP user whose daily "pdf_word" count has reached
            // defaultLevel is sent to the VIP dialog. The conversion does not start.
            if (AppConfig.defaultOn && !UserResultData.isVip(this)
                    && getSharedPreferences("user_settings", 0).getInt(BaseActivity.buildDailyUsageKey("pdf_word"), 0) >= AppConfig.defaultLevel) {
                showVipDialog("VIP_FROM_PDF_TO_WORD");
                return;
            }
            if (UserResultData.isVip()) {
                uploadAndConvert(ScannerEndpoints.pdfToWordTiUrl, list, "doc");
            } else {
                // Non-VIP users confirm first. The button text shows the uses left: with
                // defaultLevel 3 and 1 already used it shows 2.
                showTryDialog(this.mActivity, String.format(getString(R.string.btn_try_now), new Object[]{Integer.valueOf(AppConfig.defaultLevel - getFileTypeUsageCount("doc"))}), R.string.pdf_convert_tip_word, R.drawable.tip_pdf_to_word, new View.OnClickListener() {
                    public void onClick(View view) {
                        uploadAndConvert(ScannerEndpoints.pdfToWordTiUrl, list, "doc");
                    }
                });
            }
        } else if (i == 4) {
            vipType = 4;
            // Excel and PPT conversion allow one free use a day, so a stored count of 1 already
            // blocks.
            if (AppConfig.defaultOn && !UserResultData.isVip(this)
                    && getSharedPreferences("user_settings", 0).getInt(BaseActivity.buildDailyUsageKey("pdf_excel"), 0) >= 1) {
                showVipDialog("VIP_FROM_PDF_TO_WORD");
                return;
            }
            if (UserResultData.isVip()) {
                uploadAndConvert(ScannerEndpoints.pdfToExcelUploadUrl, list, "xls");
            } else {
                showTryDialog(this.mActivity, String.format(getString(R.string.btn_try_now), new Object[]{Integer.valueOf(1 - getFileTypeUsageCount("xls"))}), R.string.pdf_convert_tip_excel, R.drawable.tip_pdf_to_excel, new View.OnClickListener() {
                    public void onClick(View view) {
                        uploadAndConvert(ScannerEndpoints.pdfToExcelUploadUrl, list, "xls");
                    }
                });
            }
        } else if (i == 5) {
            vipType = 5;
            if (AppConfig.defaultOn && !UserResultData.isVip(this)
                    && getSharedPreferences("user_settings", 0).getInt(BaseActivity.buildDailyUsageKey("pdf_ppt"), 0) >= 1) {
                showVipDialog("VIP_FROM_PDF_TO_WORD");
                return;
            }
            if (UserResultData.isVip()) {
                uploadAndConvert(ScannerEndpoints.pdfToPptUploadUrl, list, "ppt");
            } else {
                showTryDialog(this.mActivity, String.format(getString(R.string.btn_try_now), new Object[]{Integer.valueOf(1 - getFileTypeUsageCount("ppt"))}), R.string.pdf_convert_tip_ppt, R.drawable.tip_pdf_to_ppt, new View.OnClickListener() {
                    public void onClick(View view) {
                        uploadAndConvert(ScannerEndpoints.pdfToPptUploadUrl, list, "ppt");
                    }
                });
            }
        } else if (i == 6) {
            vipType = 6;
            // Office-to-PDF types raise the daily counter before checking it, so even a blocked
            // attempt is counted. First try of the day: reads 0, stores 1 and proceeds. Second
            // try: reads 1, stores 2 and shows the VIP dialog.
            if (AppConfig.defaultOn && !UserResultData.isVip(this)) {
                String usageKey = BaseActivity.buildDailyUsageKey("word_pdf");
                int usedCount = getSharedPreferences("user_settings", 0).getInt(usageKey, 0);
                AppUtils.putPrefInt(PubBaseApplication.instance, usageKey, usedCount + 1);
                if (usedCount >= 1) {
                    showVipDialog("VIP_FROM_WORD_TO_PDF");
                    return;
                }
            }
            if (UserResultData.isVip()) {
                uploadAndConvert(ScannerEndpoints.wordToPdfUploadUrl, list, "pdf");
            } else {
                // The remaining-uses figure is fixed at 1 here, unlike the PDF conversions, which
                // subtract the recorded usage.
                showTryDialog(this.mActivity, String.format(getString(R.string.btn_try_now), new Object[]{Integer.valueOf(1)}), R.string.pdf_convert_tip_ppt, R.drawable.tip_pdf_to_ppt, new View.OnClickListener() {
                    public void onClick(View view) {
                        uploadAndConvert(ScannerEndpoints.wordToPdfUploadUrl, list, "pdf");
                    }
                });
            }
        } else if (i == 7) {
            vipType = 7;
            if (AppConfig.defaultOn && !UserResultData.isVip(this)) {
                String usageKey = BaseActivity.buildDailyUsageKey("excel_pdf");
                int usedCount = getSharedPreferences("user_settings", 0).getInt(usageKey, 0);
                AppUtils.putPrefInt(PubBaseApplication.instance, usageKey, usedCount + 1);
                if (usedCount >= 1) {
                    showVipDialog("VIP_FROM_EXCEL_TO_PDF");
                    return;
                }
            }
            if (UserResultData.isVip()) {
                uploadAndConvert(ScannerEndpoints.excelToPdfUploadUrl, list, "pdf");
            } else {
                showTryDialog(this.mActivity, String.format(getString(R.string.btn_try_now), new Object[]{Integer.valueOf(1)}), R.string.pdf_convert_tip_ppt, R.drawable.tip_pdf_to_ppt, new View.OnClickListener() {
                    public void onClick(View view) {
                        uploadAndConvert(ScannerEndpoints.excelToPdfUploadUrl, list, "pdf");
                    }
                });
            }
        } else if (i == 8) {
            vipType = 8;
            if (AppConfig.defaultOn && !UserResultData.isVip(this)) {
                String usageKey = BaseActivity.buildDailyUsageKey("ppt_pdf");
                int usedCount = getSharedPreferences("user_settings", 0).getInt(usageKey, 0);
                AppUtils.putPrefInt(PubBaseApplication.instance, usageKey, usedCount + 1);
                if (usedCount >= 1) {
                    showVipDialog("VIP_FROM_PPT_TO_PDF");
                    return;
                }
            }
            if (UserResultData.isVip()) {
                uploadAndConvert(ScannerEndpoints.pptToPdfUploadUrl, list, "pdf");
            } else {
                showTryDialog(this.mActivity, String.format(getString(R.string.btn_try_now), new Object[]{Integer.valueOf(1)}), R.string.pdf_convert_tip_ppt, R.drawable.tip_pdf_to_ppt, new View.OnClickListener() {
                    public void onClick(View view) {
                        uploadAndConvert(ScannerEndpoints.pptToPdfUploadUrl, list, "pdf");
                    }
                });
            }
        } else {
            // Other types render the PDF pages to bitmaps and hand them on
            ProgressDialog progressDialog = new ProgressDialog();
            progressDialog.showDialog(this);
            // Created with no Looper argument on the UI thread, since both callers of
            // startConversion run there; handleMessage therefore runs on that thread. The worker
            // thread below only posts the bitmap list to it.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    progressDialog.dismissDialog();
                    // appType 0 or a WeChat launch goes to ImageListOne, and types 1 and 2 go to
                    // the text and preview screens. Type 100 returns saved JPEG paths to the
                    // caller. Any other value only closes the progress dialog.
                    if (appType != 0 && !fromWechat) {
                        if (appType == 1) {
                            // The pages are written to disk and the screen that opens next finds
                            // them through the "open_list_path" entry of the shared params.
                            String dataPath = PdfSelectInterfaceActivity.saveImagesToJson(PdfSelectInterfaceActivity.this, (List) msg.obj);
                            MainActivity.getParams(PdfSelectInterfaceActivity.this).put("open_list_path", dataPath);
                            PdfSelectInterfaceActivity.this.startActivity(new Intent(PdfSelectInterfaceActivity.this, ImageToTextActivity.class));
                            PdfSelectInterfaceActivity.this.finish();
                        } else if (appType == 2) {
                            String dataPath = PdfSelectInterfaceActivity.saveImagesToJson(PdfSelectInterfaceActivity.this, (List) msg.obj);
                            MainActivity.getParams(PdfSelectInterfaceActivity.this).put("open_list_path", dataPath);
                            PdfSelectInterfaceActivity.this.startActivity(new Intent(PdfSelectInterfaceActivity.this, PdfPreviewActivity.class));
                            PdfSelectInterfaceActivity.this.finish();
                        } else if (appType == 100) {
                            Intent intent = new Intent();
                            List<Bitmap> bitmaps = (List<Bitmap>) msg.obj;
                            ArrayList<String> imagePaths = new ArrayList<>();
                            for (Bitmap bitmap : bitmaps) {
                                String imagePath = FileUtils.getOutputImagePath(FileUtils.generateId());
                                FileUtils.saveBitmapAsJpeg(bitmap, imagePath);
                                imagePaths.add(imagePath);
                            }
                            intent.putStringArrayListExtra("select_result", imagePaths);
                            // Result code 0 is returned with the paths under "select_result".
                            PdfSelectInterfaceActivity.this.setResult(0, intent);
                            PdfSelectInterfaceActivity.this.finish();
                        }
                    } else {
                        String dataPath = PdfSelectInterfaceActivity.saveImagesToJson(PdfSelectInterfaceActivity.this, (List) msg.obj);
                        MainActivity.getParams(PdfSelectInterfaceActivity.this).put("open_list_path", dataPath);
                        PdfSelectInterfaceActivity.this.startActivity(new Intent(PdfSelectInterfaceActivity.this, ImageListOne.class));
                        PdfSelectInterfaceActivity.this.finish();
                    }
                }
            };
            // Rendering runs off the UI thread. Progress callbacks are posted back with
            // runOnUiThread because the dialog must be updated there.
            new Thread() {
                public void run() {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    for (String path : list) {
                        // Pages of every file are appended in list order, so a two-file batch
                        // yields the first file's pages and then the second's.
                        for (Bitmap bitmap : (ArrayList<Bitmap>) BitmapUtils.renderPdfPages(path, new ValueChangeListener() {
                            public void onValueChanged(final int progress, final int max) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.updateProgress(progress, max);
                                    }
                                });
                            }
                        })) {
                            bitmaps.add(bitmap);
                        }
                    }
                    Message message = new Message();
                    message.obj = bitmaps;
                    handler.sendMessage(message);
                }
            }.start();
        }
    }

    @SuppressLint("StringFormatInvalid")
    public final void uploadAndConvert(String url, List<String> list, String fileType) {
        for (String path : list) {
            File file = new File(path);
            int pageCount = 0;
            try {
                // A file PdfReader cannot parse, such as a Word document, keeps a count of 0 and
                // passes the page limit.
                pageCount = new PdfReader(path).getNumberOfPages();
            } catch (Throwable th) {
            }
            if (pageCount > AppConfig.maxPageCount) {
                FileUtils.showToast(this, String.format(getString(R.string.pdf_page_toobig), new Object[]{Integer.valueOf(AppConfig.maxPageCount)}));
                return;
            }
            if (file.length() > AppConfig.maxFileSize) {
                String sizeOutText = getString(R.string.str_size_out);
                long maxSize = AppConfig.maxFileSize;
                String sizeText = "";
                try {
                    Logger.log("size:" + maxSize);
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    // The limit is shown in the largest fitting unit, taking 1073741824 as GB and
                    // 1048576 as MB. Example: 5242880 bytes is below the GB threshold but at least
                    // 1048576, so it becomes 5242880/1024/1024 = 5.0, formatted "5.00MB".
                    if (maxSize >= 1073741824L) {
                        sizeText = decimalFormat.format(maxSize / 1024.0d / 1024.0d / 1024.0d) + "GB";
                    } else if (maxSize >= 1048576L) {
                        sizeText = decimalFormat.format(maxSize / 1024.0d / 1024.0d) + "MB";
                    } else {
                        sizeText = decimalFormat.format(maxSize / 1024.0d) + "KB";
                    }
                } catch (Throwable th) {
                }
                Toast.makeText(this, String.format(sizeOutText, sizeText), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reset before any request is sent, so callbacks from this batch count from zero.
        this.convertedCount = 0;
        showLoading();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        for (String path : list) {
            // Each file gets its own client with a 60-second connect timeout.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            OkHttpClient uploadClient = clientBuilder.build();
            // Headers are collected as alternating name and value entries (token, then
            // isforceIdentify "1") and handed in that form to Headers.of, which checks them.
            ArrayList<String> headerValues = new ArrayList<>(20);
            String token = UserResultData.getToken();
            headerValues.add("token");
            headerValues.add(token.trim());
            headerValues.add("isforceIdentify");
            headerValues.add("1");
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            File uploadFile = new File(path);
            // Every upload is labelled application/pdf, whatever the file's real type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/pdf"), uploadFile);
            try {
                // The part's filename is URL-encoded as UTF-8; for example "my file.pdf" is sent
                // as "my+file.pdf".
                bodyBuilder.addFormDataPart("file", URLEncoder.encode(uploadFile.getName(), "UTF-8"), requestBody);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            MultipartBody multipartBody = bodyBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            String[] headerArray = headerValues.toArray(new String[headerValues.size()]);
            requestBuilder.headers(Headers.of(headerArray));
            requestBuilder.url(url);
            requestBuilder.method("POST", multipartBody);
            Call newCall = uploadClient.newCall(requestBuilder.build());
            // The call is queued asynchronously, so this loop returns at once and the reply is
            // handled in UploadCallback.
            newCall.enqueue(new UploadCallback(this, list, path, fileType, simpleDateFormat));
        }
        // Usage is recorded once per batch, not per file, as soon as the requests are queued.
        recordFileTypeUsage(fileType);
    }

    /**
     * Each bitmap is saved as a JPEG under a fresh id, then a JSON record with "type" 2, the "img"
     * array of ids and an empty "text" object is written to a new data file. The path is returned
     * even if building the JSON fails, and in that case nothing is written there.
     */
    public static String saveImagesToJson(PdfSelectInterfaceActivity pdfSelectInterfaceActivity, List list) {
        String dataPath = FileUtils.getDataPath(FileUtils.createDateFileNameAlt());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 2);
            JSONArray imageIds = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String generateId = FileUtils.generateId();
                FileUtils.saveBitmapAsJpeg((Bitmap) it.next(), FileUtils.getImagePath(generateId));
                imageIds.put(generateId);
            }
            jsonObject.put("img", imageIds);
            jsonObject.put("text", new JSONObject());
            FileUtils.writeStringToFile(dataPath, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataPath;
    }

    /**
     * Shown after a batch's last reply has been stored; the OK button's behaviour comes from
     * PdfSelectDoneListener.
     */
    public static void showConvertSuccessDialog(PdfSelectInterfaceActivity pdfSelectInterfaceActivity) {
        DialogCheck dialogCheck = new DialogCheck(pdfSelectInterfaceActivity);
        dialogCheck.setTitleText(pdfSelectInterfaceActivity.getString(R.string.pdf_convert_start));
        dialogCheck.setMessageText(pdfSelectInterfaceActivity.getString(R.string.pdf_save_success_msg));
        dialogCheck.setOkButtonText(pdfSelectInterfaceActivity.getString(R.string.view));
        dialogCheck.listener = new PdfSelectDoneListener(pdfSelectInterfaceActivity);
        dialogCheck.show();
    }

    public void onResume() {
        super.onResume();
    }
}
