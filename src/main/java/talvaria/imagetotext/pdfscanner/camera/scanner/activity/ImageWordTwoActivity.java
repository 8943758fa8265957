/*
 * Shows the page images of a converted Word document, read from a JSON record file, and lets the
 * user save, share or open that Word file. onCreate reads the record path from MainActivity's
 * params. It parses the record for the image list, "pdf_path" and "word_path", and fills a
 * zoomable vertical list with one image per page that has a "word_<image>" entry. Every bottom
 * button goes through handleExportOption, which requires VIP status and a non-null wordPath before
 * acting. Option 2 can rename the Word file and write the new path back into the same record,
 * keeping wordPath and the file on disk in step.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.appcompat.app.AlertDialog;

import app.doclist.actions.ImageScrollListener;
import app.doclist.actions.RenameDocListenerTwo;
import app.doclist.actions.ImageWordTwoLoader;
import app.image.adapter.ImagePathAdapter;
import app.helper.AppUtils;
import app.scanner.util.AppUtils2;
import app.scanner.util.BitmapUtils;
import app.scanner.util.OpenFileClickListener;
import app.scanner.util.OpenFileClickListener2;
import app.scanner.util.OpenOfficeClickListener;
import app.view.GridSpacingItemDecoration;
import app.util.text.TextBuilders;

import com.obmeren.publicklib.model.UserResultData;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import app.common.log.Logger;
import core.common.util.config.AppConfig;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ZoomRecyclerView;

import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageWordTwoActivity extends BaseActivity implements View.OnClickListener {

    public ZoomRecyclerView recyclerView;
    public ImagePathAdapter adapter;
    /**
     * Path of the generated .docx, taken from the record's "word_path" key. It stays null when the
     * key is absent, and then every export option shows a load error. Option 2 may replace it with
     * a renamed path.
     */
    public String wordPath;
    /**
     * Source PDF path from "pdf_path". Option 3 extracts its shared text from this file, not from
     * the Word file.
     */
    public String pdfPath;
    /**
     * JSON record file passed in through MainActivity params. It is reread and rewritten when
     * option 2 renames the Word file.
     */
    public String openListPath;
    /**
     * The same list object is handed to the adapter, so it holds exactly the page image paths on
     * screen.
     */
    public List<String> wordList;
    public TextView titleView;
    public TextView pageCountView;

    public int selectedType = 1;

    /**
     * Derived from the record path. It serves as the screen title, the default in the name dialog,
     * and the base name of exported .docx files.
     */
    public String fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.ab);

        // Interstitial ad loading happens only on the Google Play channel.
        if (AppConfig.isGooglePlayChannel()) {
             loadAdmobInt(this, "", new ImageWordTwoLoader(this));
        }

        titleView = (TextView) findViewById(R.id.text_title);
        pageCountView = (TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5r);

        recyclerView = (ZoomRecyclerView) findViewById(com.prilaria.cam.scanner.light.R.id.abl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setEnableScale(true);
        // Item spacing is converted from dp to pixels: 6dp horizontally and 2dp vertically.
        int horizontalSpacing = PubDevice.dip2px(this, 6.0F);
        int verticalSpacing = PubDevice.dip2px(this, 2.0F);
        PubDevice.dip2px(this, 2.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(0, horizontalSpacing, verticalSpacing));
        recyclerView.addOnScrollListener(new ImageScrollListener(this));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ig).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hn).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.f3).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.en).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.f2).setOnClickListener(this);

        // Paired with the unregister call in onDestroy.
        app.helper.AppUtils.registerEventBusIfNeeded(this);

        // The cast assumes the caller stored a String under "open_list_path".
        openListPath = (String) MainActivity.getParams(ImageWordTwoActivity.this).get("open_list_path");

        fileName = BitmapUtils.getFileName(openListPath);

        titleView.setText(fileName);

        String fileText = AppUtils.readFileText(openListPath);

        JSONArray images = new JSONArray();

        List<String> paths = new ArrayList<>();

        // A JSONException aborts the rest of the parse, and the pages already collected stay. A
        // missing "img" or "pdf_path" leaves the page list empty even when images exist, because
        // the loop runs after both reads.
        try {
            JSONObject result = new JSONObject(fileText);

            images = result.getJSONArray("img");

            // A selection list in params replaces the record's "img" array entirely, so only
            // selected images are looked up, in selection order. Example: img [a,b,c] with
            // selection [c] checks only "word_c".
            if (MainActivity.getParams(this).get("image_selected_item") != null) {
                List<String> selectItems = (List<String>) MainActivity.getParams(this).get("image_selected_item");
                images = new JSONArray();
                for (String item : selectItems) {
                    images.put(item);
                }
            }

            pdfPath = result.getString("pdf_path");

            if (result.has("word_path")) {
                wordPath = result.getString("word_path");
            }

            // Images without a "word_" + name key are skipped, so there can be fewer pages than
            // images. Example: images [p1,p2] with only "word_p1" in the record gives one page.
            for (int i = 0; i < images.length(); i++) {
                if (result.has("word_" + images.getString(i))) {
                    String wordScanPath = result.getString("word_" + images.getString(i));

                    String picWordPath = AppUtils.getImagePath(wordScanPath);

                    paths.add(picWordPath);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        wordList = paths;

        adapter = new ImagePathAdapter(this);
        adapter.paths = wordList;
        recyclerView.setAdapter(adapter);

        // The counter is set to "1/N" only when there is at least one page; otherwise it keeps its
        // layout default.
        if (adapter.getItemCount() > 0) {
            pageCountView.setText("1/" + adapter.getItemCount());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.helper.AppUtils.unregisterEventBusIfNeeded(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
            return;
        }

        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ig) {
            // The dialog's single input is prefilled with fileName. RenameDocListenerTwo receives
            // both this activity and the dialog.
            final DialogInputMore dialogInputMore = new DialogInputMore(this);
            dialogInputMore.title = getString(R.string.image_new_file_hint);
            dialogInputMore.addFocusedInput(getString(R.string.input_hint_file_name), fileName, 0, true);
            dialogInputMore.listener = new RenameDocListenerTwo(this, dialogInputMore);
            dialogInputMore.show();
            return;
        }

        // Button ids map to export types out of visual order: hn gives 2, en gives 3, f2 gives 1
        // and f3 gives 4.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hn) {
            handleExportOption(2);
            return;
        }

        if (v.getId() == com.prilaria.cam.scanner.light.R.id.en) {
            handleExportOption(3);
            return;
        }

        if (v.getId() == com.prilaria.cam.scanner.light.R.id.f2) {
            handleExportOption(1);
            return;
        }

        if (v.getId() == com.prilaria.cam.scanner.light.R.id.f3) {
            handleExportOption(4);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 1: save a copy, 2: share the docx file, 3: share the PDF text, 4: open in an office app
    public final void handleExportOption(int type){
        // The VIP check comes first. Non-VIP users only see the upgrade dialog, whatever the type.
        if (!UserResultData.isVip()){
            showVipDialog("VIP_FROM_TO_WORD", getString(R.string.upgrade_vip_normal_msg));
            return;
        }

        if (wordPath == null) {
            AppUtils.showToastRes(this, R.string.load_error);
            return;
        }

        if (type == 1) {
            // Type 1 media-scans the original Word path, not the copy. It then copies the file to
            // the export location as fileName + ".docx", toasts the target path and opens
            // ExportListActivity.
            String[] paths = new String[]{wordPath};
            MediaScannerConnection.scanFile(this, paths, null, null);

            String targetWordPath = AppUtils.getExportPath(fileName + ".docx");

            AppUtils.copyFile(wordPath, targetWordPath);

            AppUtils.showToastIfNotEmpty(this, "已保存到：" + targetWordPath);

            startActivity(new Intent(this, ExportListActivity.class));
        } else if (type == 2) {
            // Type 2 renames only when the current file name does not already start with fileName.
            // Example: wordPath ".../abc123.docx" with fileName "Scan 1" is copied to outputPath +
            // "Scan 1.docx", and the old file is deleted. If the name is already "Scan 1.docx",
            // nothing is copied and the existing file is shared.
            String exportName = BitmapUtils.getFileName(wordPath);

            String outputPath = AppUtils.createParentDirs(wordPath);

            String targetWordPath = TextBuilders.appendTwoStrings(TextBuilders.newBuilder(outputPath), fileName, ".docx");

            if (!exportName.startsWith(fileName)) {
                String exportPath = wordPath;
                AppUtils.copyFile(exportPath, targetWordPath);

                AppUtils.deleteFile(exportPath);

                wordPath = targetWordPath;

                // The record is reread from disk and only its "word_path" key is overwritten, so
                // every other key is kept.
                String fileText = AppUtils.readFileText(openListPath);

                try {
                    JSONObject result = new JSONObject(fileText);

                    result.put("word_path", targetWordPath);

                    AppUtils.writeStringToFile(openListPath, result.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            shareFile(wordPath);
        } else if (type == 3) {
            try {
                // Type 3 joins the text of every PDF page, each followed by a newline, and shares
                // it. Extraction runs on the calling thread while the loading indicator is shown.
                // An IOException stops the loop and shares whatever was collected, which is empty
                // if the PDF cannot be opened.
                showLoading();

                Logger.log("wordPath： " + wordPath);
                // This local shadows the field with the same value.
                String pdfPath = this.pdfPath;

                String txt = "";

                StringBuffer stringBuffer = new StringBuffer();
                try {
                    PdfReader document = new PdfReader(pdfPath);
                    int totalPages = (document.getNumberOfPages());

                    // PdfReader page numbers are 1-based, so the loop runs from 1 to totalPages
                    // inclusive.
                    for (int i = 1; i <= totalPages; i++) {
                        String pText = new PdfTextExtractor(document).getTextFromPage(i);
                        stringBuffer.append(pText);
                        stringBuffer.append("\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                txt = stringBuffer.toString();

                hiddenLoading();

                shareTextContent(getString(R.string.share_app_title), txt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 4) {
            // Type 4 picks its behaviour by channel. Channel names containing "huawei" get a
            // dialog whose positive button opens the file when the checked package is installed
            // and shares it when it is not. The Google Play channel opens the file directly and
            // shows a toast on any Throwable. All other channels get a dialog with
            // OpenOfficeClickListener.
            String localChannel = AppConfig.channelName;
            boolean isGpChannel = AppConfig.isGooglePlayChannel();
            Map<String, AppUtils2> appUtilsHelperMap = AppUtils2.instances;

            if (localChannel.contains("huawei")) {
                if (AppUtils2.isPackageInstalled(ImageWordTwoActivity.this,
                        "cn.wps.moffice_eng")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageWordTwoActivity.this, com.me.utils.R.style.CustomAlertDialog);
                    builder.setTitle(com.me.utils.R.string.tips);
                    builder.setPositiveButton(com.me.utils.R.string.open, new OpenFileClickListener2(ImageWordTwoActivity.this, wordPath, "DOC"));
                    builder.setMessage("为了防止出现乱码情况，请分享到电脑或使用手机Office打开");
                    builder.setNegativeButton(com.me.utils.R.string.btn_cancle, null);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageWordTwoActivity.this, com.me.utils.R.style.CustomAlertDialog);
                    builder.setTitle(com.me.utils.R.string.tips);
                    builder.setPositiveButton(com.me.utils.R.string.image_list_share, new OpenFileClickListener(wordPath, ImageWordTwoActivity.this, localChannel, isGpChannel));
                    builder.setMessage("您的手机未安装WPS Office，请分享到电脑打开该文件\n\n识别结果可能分布在不同的Sheet哦！");
                    builder.setNegativeButton(com.me.utils.R.string.btn_cancle, null);
                    builder.show();
                }
            } else {
                if (isGpChannel) {
                    try {
                        AppUtils2.openWithOffice(ImageWordTwoActivity.this, wordPath, "DOC");
                    } catch (Throwable ignored) {
                        AppUtils.showToastRes(ImageWordTwoActivity.this, com.me.utils.R.string.file_not_open_msg);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageWordTwoActivity.this, com.me.utils.R.style.CustomAlertDialog);
                    builder.setTitle(com.me.utils.R.string.tips);
                    builder.setPositiveButton(com.me.utils.R.string.open, new OpenOfficeClickListener(ImageWordTwoActivity.this, wordPath, "DOC"));
                    builder.setMessage("为了防止出现乱码情况，请分享到电脑或使用手机Office打开");
                    builder.setNegativeButton(com.me.utils.R.string.btn_cancle, null);
                    builder.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws all rows each time the activity returns to the foreground.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loginSuccessRefreshView() {
        // After a login succeeds, the rows are redrawn the same way as on resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
