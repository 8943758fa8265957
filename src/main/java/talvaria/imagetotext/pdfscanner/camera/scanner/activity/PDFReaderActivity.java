/*
 * Shows a scrollable, zoomable preview of document pages and exports them to PDF. onCreate fills
 * imagePaths6 from the "image_list" extra, from a background extraction of a "pdf_path" extra, or
 * from a JSON list file named in the shared params map under "open_list_path". refreshPreview
 * binds that list to a fresh PdfPreviewAdapter, and onClick dispatches the toolbar buttons. Each
 * page-size button calls highlightPageSize and then applyCropRect, which sets the static cropRect
 * that exportPdf later passes to ImageDocumentUtils. exportPdf writes on a worker thread and
 * reports back through a Handler that clears the saving flag and then shares the file or confirms
 * the save.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.PdfPageScrollListener;
import app.doclist.actions.PdfImageExtractThread;
import app.doclist.actions.PdfReaderRenameListener;
import app.doclist.actions.ReaderExportListener;
import app.doclist.actions.PdfOpenListener;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;
import app.dialog.PopupListDialog;
import app.view.GridSpacingItemDecoration;

import com.lowagie.text.Rectangle;
import com.lowagie.text.PageSize;
import com.lowagie.text.RectangleReadOnly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.adapter.PdfPreviewAdapter;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ZoomRecyclerView;

import com.lowagie.text.BadElementException;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PDF 预览与导出的 Activity。
 * <p>
 * 功能包括：
 * - 从 PDF 或图片列表加载文档；
 * - 缩放预览、文件重命名、分享、打印；
 * - 选择导出页面规格；
 * - 签名、图片标注入口；
 * - 将图片列表导出为 PDF。
 */
public class PDFReaderActivity extends BaseActivity implements View.OnClickListener {

    /** 预览页当前选中索引（从 0 开始，与 PdfPageScrollListener 一致），默认 0。 */
    public int currentIndex = 0;

    /**
     * Page size handed to the PDF export. It is static, so a choice made in one instance stays for
     * later instances in the same process. The 1×1 rectangle is the auto option, recognised by
     * applyCropRect through its width of 1.
     */
    public static Rectangle cropRect;
    /**
     * The 1×1 auto rectangle, used as the starting value of cropRect in the static block below.
     */
    public static Rectangle fullCropRect = new Rectangle(0.0F, 0.0F, 1.0F, 1.0F);

    public TextView pageCountView;
    public String pdfName;
    public TextView titleView;
    public ZoomRecyclerView previewRecycler;
    public PdfPreviewAdapter previewAdapter;
    /**
     * Page image paths in display order. It stays null while a PDF passed as "pdf_path" is being
     * extracted. The same list object is given to the adapter and to the annotation screen.
     */
    public List<String> imagePaths6;
    /**
     * Set only when the activity was opened with "pdf_path". When it is set, the share button
     * sends this file directly instead of exporting the images first.
     */
    public String pdfPath;

    static {
        cropRect = fullCropRect;
    }

    /**
     * Guards against overlapping exports. It is set before the worker starts and cleared in the
     * Handler on both the success and the failure message.
     */
    public boolean saving;

    /**
     * 将图片列表导出为 PDF 的通用方法。
     *
     * @param filePath 目标 PDF 文件路径
     * @param mode     1=显示保存成功提示，其他值=分享该文件
     */
    public final void exportPdf(final String filePath, final int mode) {
        // A second export request while one is running is dropped without any feedback.
        if (saving) {
            return;
        }
        saving = true;
        showLoading();
        // The no-argument Handler binds to the calling thread's Looper, so handleMessage runs on
        // the thread that called exportPdf, here the UI thread from onClick. The worker sends
        // what=0 on success and -1 on failure.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                saving = false;
                hiddenLoading();
                if (msg.what != 0) {
                    return;
                }
                // Mode 1 shows the success dialog, whose view button is handled by
                // ReaderExportListener. Mode 0 and every other value share the file, for example
                // the share button's temp export, which uses 0.
                if (mode == 0) {
                    ArrayList<String> shareFiles = new ArrayList<>();
                    shareFiles.add(filePath);
                    shareImages(shareFiles);
                } else if (mode == 1) {
                    DialogCheck dialogCheck = new DialogCheck(PDFReaderActivity.this);
                    dialogCheck.setTitleText(getString(R.string.save_success));
                    dialogCheck.setMessageText(getString(R.string.pdf_save_done));
                    dialogCheck.setOkButtonText(getString(R.string.view));
                    dialogCheck.listener = new ReaderExportListener(PDFReaderActivity.this);
                    dialogCheck.show();
                } else {
                    ArrayList<String> shareFiles = new ArrayList<>();
                    shareFiles.add(filePath);
                    shareImages(shareFiles);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    // cropRect and imagePaths6 are read when the worker runs, not when the button
                    // was pressed. The boolean argument differs for VIP and non-VIP users; the
                    // other arguments are fixed.
                    ImageDocumentUtils.exportPdf(PDFReaderActivity.this, filePath, cropRect, imagePaths6, null, !UserResultData.isVip(), 15f, 1, "");
                } catch (IOException | BadElementException e) {
                    e.printStackTrace();
                    // A failed write only dismisses loading and skips the share or success step.
                    mHandler.sendEmptyMessage(-1);
                    return;
                }
                // Sent after the catch, so loading is always dismissed.
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 设置导出使用的页面尺寸，并刷新预览列表。
     *
     * @param rect 页面尺寸
     */
    public final void applyCropRect(Rectangle rect) {
        // Page sizes are in points, so only the 1×1 auto rectangle has width 1; A4, for example,
        // is 595 wide. Auto rebuilds the adapter from imagePaths6, while every other size only
        // redraws the existing adapter's rows.
        cropRect = rect;
        if (rect.getWidth() == 1) {
            previewAdapter = new PdfPreviewAdapter(PDFReaderActivity.this);
            previewAdapter.imagePaths = imagePaths6;
            previewRecycler.setAdapter(previewAdapter);
        } else {
            previewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 高亮当前选中的页面尺寸预设，其余恢复默认样式。
     *
     * @param selectedId 当前选中的按钮 ID，0 表示默认（自动）
     */
    public final void highlightPageSize(int selectedId) {
        // 0 selects the auto button, so callers can ask for the default without knowing its id.
        if (selectedId == 0) {
            selectedId = com.prilaria.cam.scanner.light.R.id.q_;
        }
        // The three arrays are parallel: btns[i], imgs[i] and texts[i] describe one preset, in the
        // order auto, A4, A4 landscape, A3, A3 landscape, A5, A5 landscape. A new preset needs an
        // entry at the same index in all three. An id found in none of them leaves every preset
        // unhighlighted.
        int[] btns = {com.prilaria.cam.scanner.light.R.id.q_, com.prilaria.cam.scanner.light.R.id.q6,
                com.prilaria.cam.scanner.light.R.id.q5, com.prilaria.cam.scanner.light.R.id.q4,
                com.prilaria.cam.scanner.light.R.id.q3, com.prilaria.cam.scanner.light.R.id.q8,
                com.prilaria.cam.scanner.light.R.id.q7};
        int[] imgs = {R.drawable.page_auto, R.drawable.page_a4_v, R.drawable.page_a4_h, R.drawable.page_a3_v, R.drawable.page_a3_h, R.drawable.page_a5_v, R.drawable.page_a5_h};
        int[] texts = {com.prilaria.cam.scanner.light.R.id.a_g, com.prilaria.cam.scanner.light.R.id.a_c,
                com.prilaria.cam.scanner.light.R.id.a_b, com.prilaria.cam.scanner.light.R.id.a_a,
                com.prilaria.cam.scanner.light.R.id.a__, com.prilaria.cam.scanner.light.R.id.a_e,
                com.prilaria.cam.scanner.light.R.id.a_d};
        for (int i = 0; i < btns.length; i++) {
            if (selectedId == btns[i]) {
                // The selected icon is decoded again and tinted with colorPrimary on each call.
                // Every other preset is reset to its plain drawable and grey text, so only one
                // preset appears highlighted.
                Bitmap src = BitmapFactory.decodeResource(getResources(), imgs[i]);
                src = BitmapUtils.tintBitmap(src, 0, getResources().getColor(R.color.colorPrimary));
                ((ImageView) findViewById(btns[i])).setImageBitmap(src);
                ((TextView) findViewById(texts[i])).setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                ((ImageView) findViewById(btns[i])).setImageResource(imgs[i]);
                ((TextView) findViewById(texts[i])).setTextColor(0xFF5B5B5B);
            }
        }
    }

    /**
     * 使用当前 imagePaths6 重新构建预览适配器，并更新页码显示。
     */
    public final void refreshPreview() {
        // Null while extraction is pending, in which case the current adapter is left in place.
        if (imagePaths6 != null) {
            previewAdapter = new PdfPreviewAdapter(PDFReaderActivity.this);
            previewAdapter.showWatermark = false;
            previewAdapter.imagePaths = imagePaths6;
            previewRecycler.setAdapter(previewAdapter);
            // The counter starts at the first page, for example "1/5" for five images. An empty
            // list leaves whatever text was shown before.
            if (previewAdapter.getItemCount() > 0) {
                pageCountView.setText(new StringBuilder().append("1/").append(previewAdapter.getItemCount()).toString());
            }
        }
    }

    /**
     * Each branch tests a different view id, so at most one action runs per click even though most
     * of the ifs are not chained with else.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.ig) {
            DialogInputMore dialogMore = new DialogInputMore(PDFReaderActivity.this);
            dialogMore.title = getString(R.string.image_new_file_hint);
            dialogMore.addFocusedInput(getString(R.string.input_hint_file_name), pdfName, 0, true);
            dialogMore.listener = new PdfReaderRenameListener(PDFReaderActivity.this, dialogMore);
            dialogMore.show();
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.hh) {
            // An opened PDF is shared as it is. An image list is first exported to a temp file
            // named after pdfName, with mode 0 so that it is shared once written.
            if (!TextUtils.isEmpty(pdfPath)) {
                shareFile(pdfPath);
            } else {
                exportPdf(AppUtils.getTempPath(pdfName + ".pdf"), 0);
            }
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.fz) {
            // 该按钮没有可执行的操作，点击会抛出 NullPointerException。
            throw null;
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.ds) {
            Intent intent = new Intent(PDFReaderActivity.this, ImageAnnotActivity2.class);
            // The cast holds for the lists onCreate builds, since both the intent extra and the
            // JSON branch yield an ArrayList.
            intent.putStringArrayListExtra("image_list", (ArrayList<String>) imagePaths6);
            intent.putExtra("current", currentIndex);
            startActivity(intent);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.e4) {
            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.text_print));
            // The popup holds a single print item and is positioned at the centre of the button
            // that opened it. The chosen item is handled by PdfOpenListener.
            Point point = AppUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.e4));
            PopupListDialog popupDialog = new PopupListDialog(PDFReaderActivity.this, list, -1, point.x, point.y);
            popupDialog.itemClickListener = new PdfOpenListener(PDFReaderActivity.this);
            popupDialog.show();
        } else if (view.getId() == com.prilaria.cam.scanner.light.R.id.ho) {
            // The path reaches SignActivity through the shared params map under "sign_image", not
            // through the intent. currentIndex is 0-based and indexes imagePaths6 directly.
            if (imagePaths6 == null || currentIndex < 0 || currentIndex >= imagePaths6.size()) {
                // Returns without action while the list is still null during extraction, or when
                // the index falls outside the list.
                return;
            }
            MainActivity.getParams(PDFReaderActivity.this).put("sign_image", imagePaths6.get(currentIndex));
            Intent intent = new Intent(PDFReaderActivity.this, SignActivity.class);
            startActivity(intent);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dy) {
            highlightPageSize(com.prilaria.cam.scanner.light.R.id.q_);
            // A new 1×1 rectangle; its width of 1 makes applyCropRect rebuild the adapter instead
            // of only redrawing it.
            Rectangle rect = new Rectangle(0.0F, 0.0F, 1.0F, 1.0F);
            applyCropRect(rect);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dg) {
            highlightPageSize(com.prilaria.cam.scanner.light.R.id.q6);
            applyCropRect(PageSize.A4);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.df) {
            highlightPageSize(com.prilaria.cam.scanner.light.R.id.q5);
            // Landscape is made by swapping A4's height and width, giving 842×595, in a read-only
            // rectangle.
            Rectangle rect = new RectangleReadOnly(PageSize.A4.getHeight(), PageSize.A4.getWidth());
            applyCropRect(rect);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.de) {
            highlightPageSize(com.prilaria.cam.scanner.light.R.id.q4);
            applyCropRect(PageSize.A3);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dd) {
            highlightPageSize(com.prilaria.cam.scanner.light.R.id.q3);
            Rectangle rect = new RectangleReadOnly(PageSize.A3.getHeight(), PageSize.A3.getWidth());
            applyCropRect(rect);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.di) {
            highlightPageSize(com.prilaria.cam.scanner.light.R.id.q8);
            applyCropRect(PageSize.A5);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dh) {
            highlightPageSize(com.prilaria.cam.scanner.light.R.id.q7);
            Rectangle rect = new RectangleReadOnly(PageSize.A5.getHeight(), PageSize.A5.getWidth());
            applyCropRect(rect);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.prilaria.cam.scanner.light.R.layout.ao);

        // A missing or empty name falls back to a date-based name. The name is used for the title
        // and for the temp file the share button exports.
        pdfName = getIntent().getStringExtra("pdf_name");
        if (TextUtils.isEmpty(pdfName)) {
            pdfName = AppUtils.createDateFileName();
        }
        titleView = findViewById(R.id.text_title);
        titleView.setText(pdfName);
        pageCountView = findViewById(com.prilaria.cam.scanner.light.R.id.a5r);
        previewRecycler = findViewById(com.prilaria.cam.scanner.light.R.id.abl);
        // A vertical list with pinch zoom enabled. The 12dp item spacing is converted to pixels
        // for the current screen.
        previewRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        previewRecycler.setEnableScale(true);
        previewRecycler.addItemDecoration(new GridSpacingItemDecoration(PubDevice.dip2px(PDFReaderActivity.this, 12.0F)));
        previewRecycler.addOnScrollListener(new PdfPageScrollListener(PDFReaderActivity.this));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ig).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hh).setOnClickListener(this);
        ArrayList<String> stringArrayList6 = getIntent().getStringArrayListExtra("image_list");
        String path = getIntent().getStringExtra("pdf_path");
        // Priority order: a non-empty "image_list" wins, then "pdf_path", then the JSON list file.
        if (stringArrayList6 == null || stringArrayList6.size() == 0) {
            int i;
            if (!TextUtils.isEmpty(path)) {
                pdfPath = path;
                showLoading();
                // Extraction runs in the background with loading shown. The list is left null
                // here, so refreshPreview is skipped; the thread is given the activity.
                new PdfImageExtractThread(PDFReaderActivity.this, path).start();
                stringArrayList6 = null;
            } else {
                // Names in the JSON file are bare. When the list file is the camera temp list they
                // resolve under the temp image directory, otherwise under the image directory.
                String cameraListPath = AppUtils.getTempImagePath("camera_file");
                String sourcePath = (String) MainActivity.getParams(PDFReaderActivity.this).get("open_list_path");
                String content = AppUtils.readFileText(sourcePath);
                stringArrayList6 = new ArrayList<>();
                try {
                    // Expects {"img": [names]}. If the params map holds "image_selected_item",
                    // that list replaces the file's array, but the file must still parse first, or
                    // the selection is never reached.
                    JSONArray array = new JSONObject(content).getJSONArray("img");
                    if (MainActivity.getParams(this).get("image_selected_item") != null) {
                        List<String> selectedItems = (List<String>) MainActivity.getParams(this).get("image_selected_item");
                        array = new JSONArray();
                        for (String item : selectedItems) {
                            array.put(item);
                        }
                    }
                    for (i = 0; i < array.length(); i++) {
                        String imgPath = sourcePath.equals(cameraListPath) ? AppUtils.getTempImagePath(array.getString(i)) : AppUtils.getImagePath(array.getString(i));
                        String imgEdit = imgPath + "_edit";
                        // An edited copy, for example "a.jpg_edit" next to "a.jpg", is shown in
                        // place of the original.
                        if (new File(imgEdit).exists()) {
                            imgPath = imgEdit;
                        }
                        stringArrayList6.add(imgPath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                }
            }
        }
        // The intent's list is used as it is, without the "_edit" substitution applied to the JSON
        // branch.
        imagePaths6 = stringArrayList6;
        if (imagePaths6 != null) {
            refreshPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the activity returns to the foreground, without rebuilding
        // the adapter or reloading the path list.
        if (previewAdapter != null) {
            previewAdapter.notifyDataSetChanged();
        }
    }
}
