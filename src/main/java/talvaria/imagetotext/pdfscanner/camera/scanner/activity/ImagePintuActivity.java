/*
 * Lays out a document's images on paper-sized pages in a PintuScrollView, lets the user choose
 * page size, grid template and a text watermark, and exports the pages as JPEG files. onResume
 * reads the image list from the document JSON file named in MainActivity's shared params and hands
 * the paths to the scroll view. onClick routes toolbar taps two ways: selectPaperType and
 * selectTemplate only restyle the option icons, while setPageSize and setTemplate change the
 * scroll view's PageModel. togglePanel shows and hides the two option panels, and selectToolButton
 * keeps selectedToolId in step with them. Export renders on a background thread and reports back
 * through a Handler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.PintuActionListener;
import app.helper.AppUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.BitmapUtils;
import app.dialog.PopupListDialog;

import app.net.api.Analytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuScrollView;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePintuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the `what` of the message the export thread sends; handleMessage never reads it.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Filled on each onResume. onResume compares it with the document path to decide whether image
     * names resolve to the cache folder or to the image folder.
     */
    public String cameraDirPath = null;
    public PintuScrollView scrollView;
    public DialogInk inkDialog;
    /**
     * -1 before any tap and 0 after a second tap on the same button; neither matches a tool icon,
     * so both icons then draw unhighlighted.
     */
    public int selectedToolId = -1;
    /**
     * Set while an export thread runs, so repeated export taps cannot start overlapping exports.
     * The Handler clears it.
     */
    public boolean exporting;

    /**
     * Only the panel whose id equals viewId flips between GONE and VISIBLE; the other is always
     * hidden. Passing 0, which matches neither, closes both panels.
     */
    public final void togglePanel(int viewId) {
        int[] nPanel = {R.id.a4z, R.id.ze};

        for (int i = 0; i < 2; i++) {
            View panel = findViewById(nPanel[i]);
            panel.setVisibility(nPanel[i] == viewId ? (findViewById(nPanel[i]).getVisibility() == View.GONE ? View.VISIBLE
                    : View.GONE) : View.GONE);
        }
    }

    /**
     * The VIP check comes before the `exporting` guard. A tap during a running export is still
     * tracked and checked before being ignored.
     */
    public final void exportPages() {
        Analytics.trackEvent("VIP_FROM_PINTU");
        if (!checkVipAndOpenLink(getString(com.yalantis.ucrop.R.string.vip_tip_msg))) {
            return;
        }
        if (exporting) return;
        exporting = true;
        showLoading();
        // Clears the selected item before the pages are rendered.
        scrollView.selectItem(null);
        // This Handler binds to the looper of the thread that calls exportPages. When called from
        // a click, the loading state is cleared and the dialog is shown on the UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                exporting = false;
                hiddenLoading();
                DialogCheck dialog = new DialogCheck(ImagePintuActivity.this);
                dialog.setTitleText(getString(com.yalantis.ucrop.R.string.pop_export_title));
                dialog.setMessageText(getString(com.yalantis.ucrop.R.string.pop_export_content));
                dialog.listener = new DialogCheck.DialogCheckListener() {
                    @Override
                    public void onDone() {
                        startActivity(new Intent(ImagePintuActivity.this, ExportListActivity.class));
                    }

                    @Override
                    public void onCancle() {

                    }
                };
                dialog.show();

            }
        };

        // One timestamp is shared by every page of this export, so the files read
        // <timestamp>_1.jpg, <timestamp>_2.jpg. A page whose render returns null leaves a gap in
        // the numbering, because the suffix follows the page index.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        final String filename = formatter.format(new Date());

        new Thread() {
            public void run() {//一个bitmap一个jpg
                for (int i = 0; i < scrollView.getTotalPage(); i++) {
                    Bitmap bitmap = scrollView.renderPage(i);
                    if (bitmap != null) {
                        AppUtils.saveBitmapAsJpeg(bitmap, AppUtils.getExportPath(filename + "_" + (i + 1) + ".jpg"));
                    }
                }
                // Sent after the loop whether or not any page was saved, so the loading state and
                // the `exporting` flag are always reset.
                handler.sendEmptyMessage(DEFAULT_VALUE);
            }
        }.start();
    }

    /**
     * Tapping the active tool again toggles it off. From selectedToolId -1, a tap on qs selects
     * and tints it; a second qs tap sets 0 and both icons revert.
     */
    public final void selectToolButton(int viewId) {
        selectedToolId = viewId == selectedToolId ? 0 : viewId;

        int[] nIcon = {R.id.qs, R.id.qc};
        int[] nDrawable = {com.yalantis.ucrop.R.drawable.ic_templet, com.yalantis.ucrop.R.drawable.ic_page_size};
        int[] nText = {R.id.aa1, R.id.a_j};

        for (int i = 0; i < 2; i++) {
            // Both conditions are needed. When a tap deselects a tool, viewId still matches that
            // icon but selectedToolId is now 0, so the icon falls to the plain branch.
            if (viewId == nIcon[i] && viewId == selectedToolId) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), nDrawable[i]);
                ((ImageView) findViewById(nIcon[i]))
                        .setImageBitmap(BitmapUtils.applyTint(icon, 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
                ((TextView) findViewById(nText[i])).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
            } else {
                ((ImageView) findViewById(nIcon[i])).setImageResource(nDrawable[i]);
                ((TextView) findViewById(nText[i])).setTextColor(SkinHelper.getSkinColor(this, "color_main_text"));
            }
        }
    }

    /**
     * Only the icon whose id equals viewId is tinted with colorPrimary and given the function text
     * colour. The other five get their plain drawable back, so exactly one choice looks active
     * when the id is in the list.
     */
    public final void selectPaperType(int viewId) {
        int[] nId = {R.id.q6, R.id.q5, R.id.q4, R.id.q3, R.id.q8, R.id.q7};
        int[] nDrawable = {com.yalantis.ucrop.R.drawable.page_a4_v, com.yalantis.ucrop.R.drawable.page_a4_h, com.yalantis.ucrop.R.drawable.page_a3_v, com.yalantis.ucrop.R.drawable.page_a3_h, com.yalantis.ucrop.R.drawable.page_a5_v, com.yalantis.ucrop.R.drawable.page_a5_h};
        int[] nText = {R.id.a_c, R.id.a_b, R.id.a_a, R.id.a__, R.id.a_e, R.id.a_d};

        for (int i = 0; i < 6; i++) {
            if (viewId == nId[i]) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), nDrawable[i]);
                ((ImageView) findViewById(nId[i]))
                        .setImageBitmap(BitmapUtils.applyTint(icon, 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
                ((TextView) findViewById(nText[i])).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));

            } else {
                ((ImageView) findViewById(nId[i])).setImageResource(nDrawable[i]);
                ((TextView) findViewById(nText[i])).setTextColor(SkinHelper.getSkinColor(this, "color_main_text"));
            }
        }

        // Choosing a size while its panel is open closes the panel. selectToolButton is called
        // with the already-active id so that it toggles off, and togglePanel(0) hides both panels.
        if (findViewById(R.id.ze).getVisibility() == View.VISIBLE) {
            selectToolButton(R.id.qc);
            togglePanel(0);
        }
    }

    /**
     * Mutates the scroll view's current model in place and then hands it back through setModel so
     * the change is applied. The template fields of the existing model are kept.
     */
    public final void setPageSize(int width, int height) {
        PintuScrollView.PageModel model = scrollView.getModel();
        // With no model yet, a default one is created so the size can still be applied.
        if (model == null) {
            model = new PintuScrollView.PageModel(0.2f, 0.1f, 1, 1);
        }
        model.pageWidthMm = width;
        model.pageHeightMm = height;
        scrollView.setModel(model);
    }

    /**
     * Like setPageSize, it keeps the page size already in the model and replaces only the layout
     * fields. The watermarkScale argument ends up in minScale.
     */
    public final void setTemplate(int orient, int cols, int rows, float watermarkScale) {
        PintuScrollView.PageModel model = scrollView.getModel();
        if (model == null) {
            model = new PintuScrollView.PageModel(0.2f, 0.1f, 1, 1);
        }
        model.orientation = orient;
        model.columns = cols;
        model.rows = rows;
        model.minScale = watermarkScale;
        scrollView.setModel(model);
    }

    /**
     * Uses the same one-highlighted, rest-reset pattern as selectPaperType, but across 15
     * templates. The highlighted icon is drawn, not tinted.
     */
    public final void selectTemplate(int viewId) {
        int[] nId = {R.id.qd, R.id.qe, R.id.qg, R.id.qj, R.id.qn, R.id.qo, R.id.qp, R.id.qq, R.id.qr, R.id.qh, R.id.qf, R.id.qk, R.id.qi, R.id.ql, R.id.qm};
        int[] nDrawable = {com.yalantis.ucrop.R.drawable.ic_templ_0, com.yalantis.ucrop.R.drawable.ic_templ_1, com.yalantis.ucrop.R.drawable.ic_templ_2, com.yalantis.ucrop.R.drawable.ic_templ_3, com.yalantis.ucrop.R.drawable.ic_templ_4, com.yalantis.ucrop.R.drawable.ic_templ_5, com.yalantis.ucrop.R.drawable.ic_templ_6, com.yalantis.ucrop.R.drawable.ic_templ_7, com.yalantis.ucrop.R.drawable.ic_templ_8, com.yalantis.ucrop.R.drawable.ic_templ_2_1, com.yalantis.ucrop.R.drawable.ic_templ_1_2, com.yalantis.ucrop.R.drawable.ic_templ_3_1, com.yalantis.ucrop.R.drawable.ic_templ_2_2, com.yalantis.ucrop.R.drawable.ic_templ_3_2, com.yalantis.ucrop.R.drawable.ic_templ_3_3};
        int[] nText = {R.id.a_m, R.id.a_n, R.id.a_p, R.id.a_s, R.id.a_w, R.id.a_x, R.id.a_y, R.id.a_z, R.id.aa0, R.id.a_q, R.id.a_o, R.id.a_t, R.id.a_r, R.id.a_u, R.id.a_v};

        for (int i = 0; i < 15; i++) {
            if (viewId == nId[i]) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), nDrawable[i]);

                ImageView iconView = findViewById(nId[i]);
                float di = PubDevice.dip2px(this, 1);
                int color = getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary);
                // The decoded icon is copied into a fresh ARGB_8888 bitmap so the overlay and
                // border are drawn on a mutable copy rather than the resource bitmap.
                Bitmap newImage = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newImage);
                canvas.drawBitmap(icon, 0, 0, new Paint());
                Paint maskPaint = new Paint();
                maskPaint.setStyle(Paint.Style.FILL);
                // A translucent fill over the whole icon marks it as selected.
                maskPaint.setColor(0x333D77FF);
                canvas.drawRect(0, 0, newImage.getWidth(), newImage.getHeight(), maskPaint);
                Paint linePaint = new Paint();
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(di);
                linePaint.setColor(color);
                // The left and top edges are inset by half the stroke width so the 1dp stroke is
                // not clipped at the bitmap edge. For example, di = 3 px on a 100 px icon gives a
                // rectangle from 1.5 to 97.
                canvas.drawRect(0 + di / 2, 0 + di / 2, newImage.getWidth() - di, newImage.getHeight() - di, linePaint);
                iconView.setImageBitmap(newImage);

                ((TextView) findViewById(nText[i])).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));

            } else {
                ((ImageView) findViewById(nId[i])).setImageResource(nDrawable[i]);
                ((TextView) findViewById(nText[i])).setTextColor(SkinHelper.getSkinColor(this, "color_main_text"));
            }

        }

        // Closes the template panel after a choice, mirroring the page-size panel handling in
        // selectPaperType.
        if (findViewById(R.id.a4z).getVisibility() == View.VISIBLE) {
            selectToolButton(R.id.qs);
            togglePanel(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Dropping the selection filter here makes the next onResume that reaches it load the
        // document's full image list.
        MainActivity.getParams(ImagePintuActivity.this).remove("image_selected_item");
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The checks below are separate ifs, not an else chain, so every id test runs for each
        // click. At most one can match.
        if (view.getId() == com.yalantis.ucrop.R.id.btn_back) {
            MainActivity.getParams(ImagePintuActivity.this).remove("image_selected_item");
            this.finish();
        }

        if (view.getId() == R.id.eb) {
            // A single page goes straight to export. More pages open a two-item popup anchored at
            // the button's centre, whose choices PintuActionListener handles.
            if (scrollView.getTotalPage() == 1) {
                //单页直接导出图片
                exportPages();

            } else {
                //弹窗
                ArrayList<String> labels = new ArrayList<>();
                labels.add(getString(com.yalantis.ucrop.R.string.str_ext_moreimage));
                labels.add(getString(com.yalantis.ucrop.R.string.app_title_1_4));

                Point center = AppUtils.getViewCenter(findViewById(R.id.eb));
                PopupListDialog menuDialog = new PopupListDialog(this, labels, -1, center.x, center.y);
                menuDialog.itemClickListener = new PintuActionListener(this);
                menuDialog.show();
            }
        }

        //追加一页空白页
        if (view.getId() == R.id.gg) {
            // Pages are appended only while fewer page views exist than images, so the page count
            // never exceeds the image count.
            if (scrollView.imagePaths != null && scrollView.model != null) {
                int childCount = scrollView.pageContainer.getChildCount();
                if (childCount < scrollView.imagePaths.size()) {
                    float pageWidth = scrollView.getWidth();
                    PintuScrollView.PageModel model = scrollView.model;
                    // The page keeps the model's paper aspect at the scroll view's width. A 1080
                    // px width with a 210 by 297 model gives 1080 × 297 / 210 ≈ 1527.4 px.
                    float pageHeight = model.pageHeightMm * pageWidth / model.pageWidthMm;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) pageWidth, (int) pageHeight);
                    params.topMargin = scrollView.pageMargin;
                    FrameLayout page = new FrameLayout(scrollView.getContext());
                    page.setBackgroundColor(-1);
                    page.setLayoutParams(params);
                    // The tag records the page's index among the container's children.
                    page.setTag(Integer.valueOf(childCount));
                    scrollView.pageContainer.addView(page);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.itemLayer.getLayoutParams();
                    // The overlay layer is resized to cover every page plus its top margin. With a
                    // 20 px margin and two existing pages, the new height is (1527.4 + 20) × 3,
                    // which truncates to 4642.
                    layoutParams.height = (int) ((pageHeight + scrollView.pageMargin) * (childCount + 1));
                    scrollView.itemLayer.setLayoutParams(layoutParams);
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Calls the scroll listener once at the current scroll offset, as if a
                        // scroll had happened, so whatever it derives from the position accounts
                        // for the new page.
                        scrollView.scrollListener.onScrollChange(scrollView, 0, scrollView.getScrollY(), 0, 0);
                    }
                    // Lays the watermark out again so it also spans the page just added.
                    scrollView.layoutWatermark();
                }
            }
        }

        // Both tool buttons also switch their option panel. A second tap toggles the button off
        // and closes the panel together, as long as the two stay in step.
        if (view.getId() == R.id.ib) {
            selectToolButton(R.id.qs);
            togglePanel(R.id.a4z);
        }
        if (view.getId() == R.id.gs) {
            selectToolButton(R.id.qc);
            togglePanel(R.id.ze);
        }
        if (view.getId() == R.id.fz) {
            inkDialog.show();
        }
        if (view.getId() == R.id.f3) {
            // Sets a flag in the shared params before ImageListActivity opens.
            MainActivity.getParams(this).put("image_list_auto_back", "1");
            Intent intent = new Intent(this, ImageListActivity.class);
            startActivity(intent);
        }

        // Each size button passes width and height in millimetres. The paired button swaps the
        // two, so 210 by 297 becomes 297 by 210 with the same area.
        if (view.getId() == R.id.dg) {
            selectPaperType(R.id.q6);
            setPageSize(210, 297);
        }

        if (view.getId() == R.id.df) {
            selectPaperType(R.id.q5);
            setPageSize(297, 210);
        }

        if (view.getId() == R.id.de) {
            selectPaperType(R.id.q4);
            setPageSize(297, 420);
        }

        if (view.getId() == R.id.dd) {
            selectPaperType(R.id.q3);
            setPageSize(420, 297);
        }

        if (view.getId() == R.id.di) {
            selectPaperType(R.id.q8);
            setPageSize(148, 210);
        }

        if (view.getId() == R.id.dh) {
            selectPaperType(R.id.q7);
            setPageSize(210, 148);
        }

        // Each template button passes an orientation value, a column count, a row count and a
        // minScale. The first nine pass 2 columns and 1 row, with orientation 100 or 86 and
        // minScale 0 or 0.03. The last six pass orientation 0 with grids from 1×2 up to 3×3.
        if (view.getId() == R.id.hx) {
            selectTemplate(R.id.qd);
            setTemplate(100, 2, 1, 0.00f);
        }
        if (view.getId() == R.id.hy) {
            selectTemplate(R.id.qe);
            setTemplate(100, 2, 1, 0.00f);
        }
        if (view.getId() == R.id.i0) {
            selectTemplate(R.id.qg);
            setTemplate(100 - 14, 2, 1, 0.03f);
        }
        if (view.getId() == R.id.i3) {
            selectTemplate(R.id.qj);
            setTemplate(100 - 14, 2, 1, 0.03f);
        }
        if (view.getId() == R.id.i7) {
            selectTemplate(R.id.qn);
            setTemplate(100, 2, 1, 0.00f);
        }
        if (view.getId() == R.id.i8) {
            selectTemplate(R.id.qo);
            setTemplate(100, 2, 1, 0.03f);
        }
        if (view.getId() == R.id.i9) {
            selectTemplate(R.id.qp);
            setTemplate(100, 2, 1, 0.03f);
        }
        if (view.getId() == R.id.i_) {
            selectTemplate(R.id.qq);
            setTemplate(100, 2, 1, 0.03f);
        }
        if (view.getId() == R.id.ia) {
            selectTemplate(R.id.qr);
            setTemplate(100, 2, 1, 0.03f);
        }
        if (view.getId() == R.id.i1) {
            selectTemplate(R.id.qh);
            setTemplate(0, 2, 1, 0.00f);
        }
        if (view.getId() == R.id.hz) {
            selectTemplate(R.id.qf);
            setTemplate(0, 1, 2, 0.00f);
        }

        if (view.getId() == R.id.i4) {
            selectTemplate(R.id.qk);
            setTemplate(0, 3, 1, 0.00f);
        }

        if (view.getId() == R.id.i2) {
            selectTemplate(R.id.qi);
            setTemplate(0, 2, 2, 0.00f);
        }

        if (view.getId() == R.id.i5) {
            selectTemplate(R.id.ql);
            setTemplate(0, 3, 2, 0.00f);
        }

        if (view.getId() == R.id.i6) {
            selectTemplate(R.id.qm);
            setTemplate(0, 3, 3, 0.00f);
        }


    }

    /**
     * Path of the document JSON, taken from the shared params on each onResume.
     */
    public String openListPath;
    /**
     * The parsed document. Its "img" array and optional format fields drive the initial layout.
     */
    public JSONObject docJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a5);

        scrollView = findViewById(R.id.zd);

        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.eb).setOnClickListener(this);

        findViewById(R.id.gg).setOnClickListener(this);
        findViewById(R.id.ib).setOnClickListener(this);
        findViewById(R.id.gs).setOnClickListener(this);
        findViewById(R.id.fz).setOnClickListener(this);
        findViewById(R.id.f3).setOnClickListener(this);
        findViewById(R.id.df).setOnClickListener(this);

        findViewById(R.id.dg).setOnClickListener(this);
        findViewById(R.id.dd).setOnClickListener(this);
        findViewById(R.id.de).setOnClickListener(this);
        findViewById(R.id.dh).setOnClickListener(this);
        findViewById(R.id.di).setOnClickListener(this);

        findViewById(R.id.hx).setOnClickListener(this);
        findViewById(R.id.hy).setOnClickListener(this);
        findViewById(R.id.i0).setOnClickListener(this);
        findViewById(R.id.i3).setOnClickListener(this);
        findViewById(R.id.i7).setOnClickListener(this);
        findViewById(R.id.i8).setOnClickListener(this);
        findViewById(R.id.i9).setOnClickListener(this);
        findViewById(R.id.i_).setOnClickListener(this);
        findViewById(R.id.ia).setOnClickListener(this);
        findViewById(R.id.i1).setOnClickListener(this);
        findViewById(R.id.hz).setOnClickListener(this);
        findViewById(R.id.i4).setOnClickListener(this);
        findViewById(R.id.i2).setOnClickListener(this);
        findViewById(R.id.i5).setOnClickListener(this);
        findViewById(R.id.i6).setOnClickListener(this);

        // Pairs with setPageSize(210, 297) to give the default page size before onResume loads the
        // images.
        selectPaperType(R.id.df);
        setPageSize(210, 297);

        //设置底部页码
        scrollView.setPageListner(new PintuScrollView.PageListener() {

            @Override
            public void onPageChanged(int currentPage, int totalPage) {
                // Shows the position as "current/total", for example "2/5".
                String text = currentPage + "/" + totalPage;
                ((TextView) findViewById(R.id.a5r)).setText(text);
            }
        });

        inkDialog = new DialogInk(this);
        // On confirm, the four watermark settings are written onto the scroll view, and
        // layoutWatermark then redraws with all of them together.
        inkDialog.listener = new DialogInk.OnInkConfirmListener() {
            @Override
            public void onConfirm(String text, int color, float textSize, float scale) {
                scrollView.watermarkText = text;
                scrollView.watermarkColor = color;
                scrollView.watermarkSize = textSize;
                scrollView.watermarkSpacing = scale;

                scrollView.layoutWatermark();
            }
        };
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from ImageListActivity reloads the image list and any
        // selection filter placed in the shared params.
        super.onResume();

        //VIP用户隐藏
        if (UserResultData.isVip()) {
            findViewById(R.id.pu).setVisibility(View.GONE);
        }
        cameraDirPath = AppUtils.getCachePath("camera_file");
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        String content = AppUtils.readFileText(openListPath);
        ArrayList<String> imagePaths = new ArrayList<>();
        try {
            docJson = new JSONObject(content);
            JSONArray images = docJson.getJSONArray("img");

            //图片过滤
            if (MainActivity.getParams(this).get("image_selected_item") != null) {
                List<String> imageNames = (List<String>) MainActivity.getParams(this).get("image_selected_item");
                images = new JSONArray();
                for (String name : imageNames) {
                    images.put(name);
                }
            }


            for (int i = 0; i < images.length(); i++) {
                // Camera-folder documents keep their images in the cache folder; all other
                // documents resolve names through the image folder.
                String imgPath = openListPath.equals(cameraDirPath) ? AppUtils.getCachePath(images.getString(i)) : AppUtils.getImagePath(images.getString(i));
                // An edited copy beside the image takes precedence. For "a.jpg", the file
                // "a.jpg_edit" is used if it exists.
                if (new File(imgPath + "_edit").exists()) {
                    imgPath = imgPath + "_edit";
                }
                imagePaths.add(imgPath);
            }
            // Images are set before the format block, so a JSONException there still leaves the
            // pages loaded. A failure earlier, such as a missing "img" key, loads no images at
            // all.
            scrollView.setImages(imagePaths);

            //修改版式
            if (docJson.has("format_width")
                    && docJson.has("format_length")
                    && docJson.getInt("format_width") > 0
                    && docJson.getInt("format_length") > 0
                    ) {
                PintuScrollView.PageModel model = new PintuScrollView.PageModel(0.1f, 0.05f, docJson.getInt("format_length"), 1);
                // The stored width is scaled by 2.1 and truncated. A format_width of 40 gives an
                // orientation of 84.
                model.orientation = (int) (docJson.getInt("format_width") * 2.1f);
                // optDouble returns NaN for a missing key, and NaN > 0 is false, so a document
                // without "area" falls back to 0.03.
                if (docJson.optDouble("area") > 0) {
                    model.minScale = (float) docJson.optDouble("area");
                } else {
                    model.minScale = 0.03f;
                }
                scrollView.setModel(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
