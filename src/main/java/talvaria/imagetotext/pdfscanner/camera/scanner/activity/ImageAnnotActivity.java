/*
 * A full-screen annotation editor over a list of scanned images, shown one image per page in a
 * ViewPager and built from a JSON list file whose "img" array gives the image ids. Clicks go
 * through one onClick dispatcher that switches between normal viewing and tumoMode, the pen or
 * Xiangpi sub-mode (panMode), and the Xiguan colour-pick sub-mode (eraseMode). Each change is
 * pushed to the current AnnotPageView. Saving is handed to AnnotSaveThread with a FinishHandler,
 * guarded by the exporting flag. The mode helpers share these boolean fields, and the toolbar
 * visibility and tint follow from them.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.FinishHandler;
import app.doclist.actions.AnnotSaveThread;
import app.doclist.actions.ImageAnnotPageListener;
import app.doclist.actions.SetAnnotModelTask;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.BitmapUtils;
import app.statusbar.StatusBarUtil;

import app.util.text.TextBuilders;

import colorpicker.widget.PopupController;

import app.net.api.Analytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every registered click itself through onClick, so each toolbar button's behaviour lives
 * in one chain of id checks.
 */
public class ImageAnnotActivity extends BaseActivity implements View.OnClickListener {
    public static final int defaultPage = 0;
    public String cameraFilePath = null;
    public NormalViewPager viewPager;
    /**
     * One PageModel per "img" entry in the list file, in file order. It is both the adapter's data
     * and the total used in the page counter.
     */
    public List<AnnotPageView.PageModel> annotPages;
    /**
     * Path of the JSON list being annotated; comparing it with cameraFilePath decides whether
     * image ids resolve to camera or image storage.
     */
    public String openListPath;
    public int annotColor = Color.BLACK;//默认的图片颜色
    public SeekBar strokeSeekBar;
    public DialogInk penDialog, textDialog;
    /**
     * When true the current page is in the Xiguan state; onPixelHover feeds hovered colours into
     * setAnnotColor and onPixelPick ends the mode.
     */
    public boolean eraseMode;
    /**
     * Keeps the "current/total" label in step with the pager; only page selection matters, the
     * scroll callbacks are empty.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position is zero-based, so for the first of 3 pages the label reads "1/3".
            TextView pageTextView = findViewById(R.id.a5r);//页码跟着变
            pageTextView.setText((position + 1) + "/" + annotPages.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * The parsed list file, kept on the activity after onCreate so later code can reach it.
     */
    public JSONObject jsonData;
    public int tumoColorMode;
    public AnnotPageView.AnnotPageListener pageListener = new AnnotPageView.AnnotPageListener() {
        @Override
        public void onPixelHover(int newColor) {
            // Applies each hovered colour immediately, updating the swatch, the field and the
            // page's pen style.
            setAnnotColor(newColor);
        }

        @Override
        public void onPixelPick(int newColor) {
            // A confirmed pick ends the Xiguan state; toggleEraseMode then restores Pan or Xiangpi
            // through setPanMode.
            if (eraseMode) {
                toggleEraseMode();
            }
        }
    };
    /**
     * Refreshes the undo and redo icons only when a finger lifts, i.e. once per finished stroke
     * rather than on every move.
     */
    public AnnotDrawView.OnTouchEventListener drawListener = new AnnotDrawView.OnTouchEventListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                updateNavIcons();
            }
        }
    };
    /**
     * Tinted copies of the arrow icons, built once in onCreate and shown when undo or redo is
     * possible.
     */
    public Bitmap leftBitmap;
    public Bitmap rightBitmap;
    public boolean tumoMode;//默认不进入涂抹模式
    public boolean showTumo;
    /**
     * True means pen drawing (PageState.Pan) and false means PageState.Xiangpi. The value is kept
     * across toggles so leaving Xiguan can restore it.
     */
    public boolean panMode = true;
    /**
     * Set when a save thread starts; while true, further save clicks are ignored.
     */
    public boolean exporting;//默认非处理中

    /**
     * Reads the stroke list of the current page. An active stroke means there is something to
     * undo, an inactive one means something undone that can be redone. The same pass can set both
     * flags.
     */
    public final void updateNavIcons() {
        AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
        boolean canUndo = false;
        boolean canRedo = false;
        // Example: strokes [active, active, inactive] enable both undo and redo, while an empty
        // list disables both and shows the plain drawables.
        for (AnnotDrawView.Stroke item : pageView.getPaths()) {
            if (item.active)
                canUndo = true;
            else
                canRedo = true;
        }
        if (canUndo)
            ((ImageView) findViewById(R.id.fu)).setImageBitmap(leftBitmap);
        else
            ((ImageView) findViewById(R.id.fu)).setImageResource(R.drawable.ic_gleft);

        if (canRedo)
            ((ImageView) findViewById(R.id.fv)).setImageBitmap(rightBitmap);
        else
            ((ImageView) findViewById(R.id.fv)).setImageResource(R.drawable.ic_gright);
    }

    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_toolbar_top"));//状态栏颜色
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_toolbar_top"));//底部导航栏颜色
    }

    /**
     * Single entry point for colour changes from swatches, the picker and hover. It keeps the r_
     * swatch, annotColor and the page's pen style in agreement.
     */
    public final void setAnnotColor(int newColor) {
        findViewById(R.id.r_).setBackgroundColor(newColor);
        this.annotColor = newColor;
        AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
        // Width is recomputed from the seek bar each time, so a colour change never resets the
        // stroke size.
        pageView.setPenStyle(annotColor, getStrokeWidth(), panMode);//设置画笔颜色，大小
    }

    /**
     * Flips tumoMode and restyles the toolbar to match. Entering enables scaling and reapplies the
     * pen or Xiangpi state. Leaving disables scaling, returns the page to Normal and discards its
     * strokes.
     */
    public final void toggleTumoMode() {

        // Only when leaving tumoMode: Xiguan must end first, because its exit path reapplies Pan
        // or Xiangpi, which the Normal state set below would otherwise be fighting.
        if (tumoMode && eraseMode) {
            toggleEraseMode();//先退出吸管取色模式
        }
        tumoMode = !tumoMode;

        AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
        // Page-view calls are null-guarded here, so the flags and toolbar still switch even when
        // no current page view is found.
        if (tumoMode) {//进入涂抹模式
            if (pageView != null) {
                pageView.setScaleAble(true);
                setPanMode(panMode);
            }
            //获取图标资源
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_tumo);
            ((ImageView) findViewById(R.id.qt)).setColorFilter(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_main_function"));
            ((TextView) findViewById(R.id.aa2)).setTextColor(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_main_function"));

            findViewById(R.id.l_).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.text_title)).setText(R.string.annot_tumo);

            ((ImageView) findViewById(R.id.btn_back)).setImageResource(R.drawable.ic_cancle);//把左上角的箭头取消变成x取消

            // Hides c1 with INVISIBLE rather than GONE, so it keeps its layout space while in
            // tumoMode.
            findViewById(R.id.c1).setVisibility(View.INVISIBLE);

            findViewById(R.id.fu).setVisibility(View.VISIBLE);
            findViewById(R.id.fv).setVisibility(View.VISIBLE);
        } else {
            //退出涂抹模式
            ((ImageView) findViewById(R.id.qt)).setColorFilter(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_third_text"));
            ((TextView) findViewById(R.id.aa2)).setTextColor(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_third_text"));

            findViewById(R.id.l_).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.text_title)).setText(R.string.image_list_annot);
            ((ImageView) findViewById(R.id.btn_back)).setImageResource(R.drawable.ic_back_black);
            findViewById(R.id.c1).setVisibility(View.VISIBLE);

            findViewById(R.id.fu).setVisibility(View.GONE);
            findViewById(R.id.fv).setVisibility(View.GONE);
            if (pageView != null) {
                pageView.setScaleAble(false);
                pageView.setPageState(AnnotPageView.PageState.Normal);
                // Strokes that were not kept by cropPathsToItem are dropped here, so cancelling
                // tumoMode discards the drawing.
                pageView.drawView.clearStrokes();//每次退出时清楚涂抹痕迹
            }
        }

        // Mode changes can alter the stroke list, so the undo and redo icons are rebuilt
        // afterwards.
        if (pageView != null) {
            updateNavIcons();
        }
    }

    //按进度在最小与最大宽度之间取画笔宽度
    public final float getStrokeWidth() {
        // Both bounds are converted from dp, so the width scales with screen density.
        float minWidth = PubDevice.dip2px(this, 1.0F);
        float maxWidth = PubDevice.dip2px(this, 60.0F);
        float[] aim = new float[]{minWidth, maxWidth};
        // The seek bar's max is 20, so the fraction passed is at most 20/50 = 0.4; at the starting
        // progress of 5 it is 0.1, together with the 1 dp and 60 dp bounds.
        return TextBuilders.mapFloat(aim[1], aim[0], strokeSeekBar.getProgress() / 50.0F, aim[0]);

    }

    /**
     * Stores the sub-mode, reapplies the pen style, highlights the selected one of the gt and j0
     * buttons, and moves the page into Pan or Xiangpi.
     */
    public final void setPanMode(boolean pan) {
        panMode = pan;
        AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);

        // Style is set before the page state changes, so the new state starts with the current
        // colour and width.
        pageView.setPenStyle(this.annotColor, getStrokeWidth(), panMode);
        // l9 is visible only in pen mode.
        if (panMode) {
            findViewById(R.id.gt).setBackgroundResource(R.drawable.shape_btn_func);//修改背景底色
            findViewById(R.id.j0).setBackgroundResource(R.drawable.shape_btn_third_font_border);

            ((Button) findViewById(R.id.gt)).setTextColor(Color.WHITE);//修改字体颜色
            ((Button) findViewById(R.id.j0)).setTextColor(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_second_text"));

            findViewById(R.id.l9).setVisibility(View.VISIBLE);
            pageView.setPageState(AnnotPageView.PageState.Pan);
        } else {
            findViewById(R.id.j0).setBackgroundResource(R.drawable.shape_btn_func);
            findViewById(R.id.gt).setBackgroundResource(R.drawable.shape_btn_third_font_border);

            ((Button) findViewById(R.id.j0)).setTextColor(Color.WHITE);
            ((Button) findViewById(R.id.gt)).setTextColor(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_second_text"));

            findViewById(R.id.l9).setVisibility(View.GONE);
            pageView.setPageState(AnnotPageView.PageState.Xiangpi);
        }
    }

    /**
     * Xiguan is a sub-state layered on top of Pan or Xiangpi. Turning it off does not restore a
     * stored state; it calls setPanMode with the kept panMode.
     */
    public final void toggleEraseMode() {
        eraseMode = !eraseMode;
        AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);

        if (eraseMode) {
            int skinColor = SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_main_function");
            ((ImageView) findViewById(R.id.rb)).setColorFilter(skinColor);
            // While in Xiguan, the page reports colours through pageListener instead of drawing.
            pageView.setPageState(AnnotPageView.PageState.Xiguan);
        } else {
            ((ImageView) findViewById(R.id.rb)).setColorFilter(SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_third_text"));
            setPanMode(panMode);
        }
    }

    @Override
    public void onBackPressed() {
        // Inside tumoMode, Back cancels the mode instead of closing the activity, ending Xiguan
        // first if it is on.
        if (tumoMode) {
            if (eraseMode)
                toggleEraseMode();
            toggleTumoMode();//退出返回
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the pu view disappears as soon as the user becomes VIP, even
        // after returning from another screen.
        if (UserResultData.isVip()) {
            findViewById(R.id.pu).setVisibility(View.GONE);//如果是vip隐藏
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v);

        Intent intent = getIntent();
        tumoColorMode = intent.getIntExtra("tumo_color", 0);
        showTumo = getIntent().getBooleanExtra("show_tumo", false);
        // A tumo_color extra of 1 starts with white ink and matching swatch; any other value keeps
        // the black default.
        if (tumoColorMode == 1) {
            this.annotColor = Color.WHITE;
            findViewById(R.id.r_).setBackgroundColor(annotColor);
        }

        // Tinted with the skin's main colour; updateNavIcons swaps these in for the plain
        // drawables when undo or redo is possible.
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gleft);
        leftBitmap = BitmapUtils.tintBitmap(leftBitmap, 0, SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_main_function"));

        rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gright);
        rightBitmap = BitmapUtils.tintBitmap(rightBitmap, 0, SkinHelper.getSkinColor(ImageAnnotActivity.this, "color_main_function"));

        cameraFilePath = FileUtils.getCameraPath("camera_file");
        this.openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        // Page to open from the shared params; 0 when the key is absent.
        int startIndex = MainActivity.getParams(this).get("image_list_current") != null ? (Integer) MainActivity.getParams(this).get("image_list_current") : 0;
        //显示进入第几页

        this.annotPages = new ArrayList<>();
        String json = FileUtils.readFileText(this.openListPath);
        try {
            jsonData = new JSONObject(json);

            // Each id maps to a file path. A variant with "_sj" appended wins over "_edit", which
            // wins over the bare path.
            JSONArray jsonImages = jsonData.getJSONArray("img");
            for (int i = 0; i < jsonImages.length(); i++) {
                String imageId = jsonImages.getString(i);

                String annoPath;
                // Lists stored at the camera path resolve ids through getCameraPath; every other
                // list resolves through getImagePath.
                if (this.openListPath.equals(cameraFilePath)) {
                    annoPath = FileUtils.getCameraPath(imageId);
                } else {
                    annoPath = FileUtils.getImagePath(imageId);
                }

                // Example: id "a1" with both "a1_sj" and "a1_edit" present loads "a1_sj"; with
                // neither, it loads "a1" as is.
                if (new File(annoPath + "_sj").exists()) {
                    annoPath = annoPath + "_sj";
                } else if (new File(annoPath + "_edit").exists()) {
                    annoPath = annoPath + "_edit";
                }

                AnnotPageView.PageModel model = new AnnotPageView.PageModel(annoPath);
                this.annotPages.add(model);
            }
        } catch (JSONException e) {
            // A JSON error stops parsing, leaving annotPages with only the entries read before the
            // failure.
            e.printStackTrace();
        }

        ImageButton btnTumo = findViewById(R.id.btn_back);
        ImageButton btnLeft = findViewById(R.id.fu);
        ImageButton btnright = findViewById(R.id.fv);
        TextView title = findViewById(R.id.text_title);
        //图片进入指定的第几页,0为下标，从第一页开始
        viewPager = findViewById(R.id.aam);

        PageAdapter pagerAdapter = new PageAdapter();
        this.viewPager.setAdapter(pagerAdapter);

        // Keeps every page instantiated, so destroyItem never removes a page view and its strokes
        // while the user swipes between pages.
        viewPager.setOffscreenPageLimit(annotPages.size());
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);

        this.viewPager.setCurrentItem(startIndex);
        // Returning tumoMode consumes the pager's own touch handling while that mode is on, so
        // dragging to draw does not swipe pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return tumoMode;
            }
        });
        // With a start index of 0 the pager is already on that item and fires no selection
        // callback, so the counter is set directly here.
        this.pageChangeListener.onPageSelected(startIndex);

        this.strokeSeekBar = findViewById(R.id.a2o);
        // Progress ranges up to 20 and starts at 5; setMin(1) exists only on API 26 and later, so
        // older devices also allow 0.
        this.strokeSeekBar.setMax(20);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            this.strokeSeekBar.setMin(1);
        this.strokeSeekBar.setProgress(5);
        int initialProgress = 5;

        ((TextView) findViewById(R.id.a5v)).setText(String.valueOf(initialProgress));

        this.strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView valText = findViewById(R.id.a5v);
                valText.setText("" + progress);
                AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);

                pageView.setPenStyle(annotColor, getStrokeWidth(), panMode);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The pen dialog's confirmed text, colour, width and opacity update the current page's
        // overlay.
        this.penDialog = new DialogInk(this);
        this.penDialog.listener = new DialogInk.OnInkConfirmListener() {
            @Override
            public void onConfirm(String text, int color, float width, float opacity) {
                AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
                pageView.updateOverlay(text, color, width, opacity);
            }
        };

        // Second DialogInk configured for adding text items: size 30, full opacity, input cleared
        // after each send.
        this.textDialog = new DialogInk(this);
        this.textDialog.defaultSize = 30;
        this.textDialog.defaultOpacity = 100;
        this.textDialog.clearAfterSend = true;
        this.textDialog.hint = getString(R.string.image_ink_text);
        this.textDialog.listener = new DialogInk.OnInkConfirmListener() {
            @Override
            public void onConfirm(String text, int color, float width, float opacity) {
                AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
                pageView.addTextItem(text, color, width, opacity);
            }
        };

        //注册监听事件
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.eb).setOnClickListener(this);

        findViewById(R.id.fu).setOnClickListener(this);
        findViewById(R.id.fv).setOnClickListener(this);
        findViewById(R.id.ii).setOnClickListener(this);
        findViewById(R.id.dm).setOnClickListener(this);
        findViewById(R.id.dl).setOnClickListener(this);
        findViewById(R.id.dj).setOnClickListener(this);
        findViewById(R.id.r9).setOnClickListener(this);
        findViewById(R.id.rb).setOnClickListener(this);
        findViewById(R.id.qz).setOnClickListener(this);
        findViewById(R.id.r0).setOnClickListener(this);
        findViewById(R.id.r1).setOnClickListener(this);
        findViewById(R.id.r2).setOnClickListener(this);
        findViewById(R.id.r3).setOnClickListener(this);
        findViewById(R.id.r4).setOnClickListener(this);
        findViewById(R.id.r5).setOnClickListener(this);
        findViewById(R.id.gt).setOnClickListener(this);
        findViewById(R.id.j0).setOnClickListener(this);

        //延迟后按需进入涂抹模式
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Waits 500 ms off the UI thread, then runs toggleTumoMode back on the UI
                    // thread because it changes views; only the show_tumo extra triggers it.
                    Thread.sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (showTumo) {
                                toggleTumoMode();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Ids are tested in separate if statements, not else-if, so a click also reaches the
        // Xiguan check further down.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        // The analytics event is logged on every click of eb, whether it saves or only leaves
        // tumoMode.
        if (v.getId() == R.id.eb) {
            Analytics.logEvent("VIP_FROM_IMAGE_ANNOT");
            AnnotPageView currentPageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
            if (tumoMode) {
                // Must come before toggleTumoMode, whose exit path clears the strokes; cropping
                // first keeps the drawing as a page item.
                currentPageView.cropPathsToItem();
                toggleTumoMode();
            } else if (checkFeatureAccess() && !exporting) {
                exporting = true;
                showLoading();
                FinishHandler finishHandler = new FinishHandler(this);
                new AnnotSaveThread(this, finishHandler).start();
            }

        }
        // fu undoes and fv redoes on the current page; icons are refreshed afterwards since the
        // active and inactive mix changed.
        if (v.getId() == R.id.fu) {
            AnnotPageView currentPageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
            currentPageView.drawView.undo();
            updateNavIcons();
        }
        if (v.getId() == R.id.fv) {
            AnnotPageView currentPageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
            currentPageView.drawView.redo();
            updateNavIcons();
        }
        if (v.getId() == R.id.ii) {
            //切换涂抹模式
            toggleTumoMode();
        }
        if (v.getId() == R.id.dm) {
            penDialog.show();
        }
        if (v.getId() == R.id.dl) {

        }
        if (v.getId() == R.id.dj) {
            textDialog.show();
        }
        // Opens the colour picker at the current annotColor with alpha and hex entry enabled;
        // ImageAnnotPageListener receives the result.
        if (v.getId() == R.id.r9) {
            AnnotPageView.PageModel currentPage = this.annotPages.get(this.viewPager.getCurrentItem());
            PopupController.Builder builder = new PopupController.Builder(this);
            builder.initialColor = annotColor;
            // 设置是否允许透明度
            builder.enableAlpha = true;
            // 设置确认按钮的文字
            builder.okText = this.getString(R.string.btn_correct);
            // 设置取消按钮的文字
            builder.cancelText = this.getString(R.string.btn_cancle);
            // 设置滑动指示标记是否启用
            builder.indicatorEnabled = true;
            // 设置十六进制输入是否启用
            builder.hexEnabled = true;


            PopupController popupController = builder.build();
            popupController.show(new ImageAnnotPageListener(this));
        }
        // Any click other than rb ends Xiguan before its own action runs, so choosing a swatch or
        // mode leaves colour picking.
        if (v.getId() == R.id.rb) {
            //吸管取色模式
            this.toggleEraseMode();
        } else {
            if (eraseMode) {
                toggleEraseMode();//退出吸管取色模式
            }
        }
        //颜色选择
        if (v.getId() == R.id.qz) {
            applyColorOfView(v.getId());
        }
        if (v.getId() == R.id.r0) {
            applyColorOfView(v.getId());
        }
        if (v.getId() == R.id.r1) {
            applyColorOfView(v.getId());
        }
        if (v.getId() == R.id.r2) {
            applyColorOfView(v.getId());
        }
        if (v.getId() == R.id.r3) {
            applyColorOfView(v.getId());
        }
        if (v.getId() == R.id.r4) {
            applyColorOfView(v.getId());
        }
        if (v.getId() == R.id.r5) {
            applyColorOfView(v.getId());
        }
        if (v.getId() == R.id.gt) {
            setPanMode(true);
        }
        if (v.getId() == R.id.j0) {
            setPanMode(false);
        }
    }


    //设置画笔颜色
    public final void applyColorOfView(int colorViewId) {
        // Each swatch is a LinearLayout whose first child carries a ColorDrawable background; that
        // colour becomes the ink. Another background type would fail the cast.
        LinearLayout colorView = findViewById(colorViewId);
        ColorDrawable drawable = (ColorDrawable) colorView.getChildAt(0).getBackground();
        this.setAnnotColor(drawable.getColor());
    }

    /**
     * Supplies one AnnotPageView per PageModel, and each page fills the pager's full width.
     */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ImageAnnotActivity.this.annotPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AnnotPageView.PageModel model = ImageAnnotActivity.this.annotPages.get(position);

            AnnotPageView pageView = new AnnotPageView(container.getContext());
            // Each page view is tagged with its position and wired to the activity's pageListener
            // and drawListener, so every page reports to the same handlers.
            pageView.setTag(position);
            pageView.setAnnotPageListner(pageListener);
            pageView.setAnnotDrawListner(drawListener);
            // The two -1 values are MATCH_PARENT, so the page fills the container in both
            // directions.
            container.addView(pageView, -1, -1);
            // The model is applied later through post, after the view has been added to the
            // container, rather than inside instantiateItem.
            pageView.post(new SetAnnotModelTask(this, pageView, model));
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; its PageModel stays in annotPages, so the page can be rebuilt
            // from it.
            container.removeView((View) object);
        }
    }
}
