/*
 * An activity for annotating a set of images page by page in a view pager, with pen and eraser
 * strokes, undo and redo, color picking by palette, picker dialog or sampling a pixel, text items
 * and an overlay. onCreate reads image paths from the intent, builds one PageModel per path, and
 * wires the pager, stroke-width seek bar, two DialogInk instances and every click target to
 * onClick. The shared state paintColor, panMode, annotMode and suctionMode lives here and is
 * pushed to whichever AnnotPageView is current, looked up with findCurrentPageView, each time it
 * changes. Annot mode blocks pager swiping and shows the drawing controls; leaving it resets the
 * page and clears its strokes. Saving starts AnnotSaveThread2 with an ImageAnnotHandler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.AnnotPageListener;
import app.doclist.actions.AnnotSaveThread2;
import app.doclist.actions.ImageAnnotHandler;
import app.doclist.actions.ViewModelUpdater;

import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.SkinHelper;

import app.util.text.TextBuilders;

import app.net.api.Analytics;

import colorpicker.widget.PopupController;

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

public class ImageAnnotActivity2 extends BaseActivity implements View.OnClickListener {
    public static final int defaultIndex = 0;
    // ImageList
    public List<AnnotPageView.PageModel> pageList;
    public NormalViewPager viewPager;
    public SeekBar strokeSeekBar;
    // Dialog
    public DialogInk textDialog;
    public DialogInk inkDialog;
    public int paintColor = Color.BLACK;
    /**
     * Tinted copies of the arrow icons made in onCreate, shown only while there is something to
     * undo or redo.
     */
    public Bitmap undoBitmap, redoBitmap;
    /**
     * Modes start with annotMode and suctionMode off and panMode on; vipRequesting is set before
     * the save thread starts so further taps skip starting another one while it stays true.
     */
    public boolean annotMode, suctionMode, panMode = true, vipRequesting;
    //------------------------------------------------------------------------------------------------------------------
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Converts the zero-based position to a one-based counter: position 0 of 3 pages shows
            // "1/3".
            TextView pageNumView = findViewById(R.id.a5r);
            pageNumView.setText(position + 1 + "/" + pageList.size() );
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    public AnnotPageView.AnnotPageListener pageListener = new AnnotPageView.AnnotPageListener() {
        @Override
        public void onPixelHover(int color) {
            // Each hovered pixel becomes the paint color at once, giving a live preview while
            // sampling.
            setPaintColor(color);
        }

        @Override
        public void onPixelPick(int color) {
            // A pick ends sampling; toggleSuctionMode then calls setPanMode, which restores the
            // pen or eraser state on the page.
            if (suctionMode) {
                toggleSuctionMode();
            }
        }
    };

    //------------------------------------------------------------------------------------------------------------------
    public final void updateUndoRedoIcons() {
        AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);

        boolean canUndo = false, canRedo = false;
        // An active stroke can be undone, and an inactive one is an undone stroke that can be
        // redone. Strokes [active, active, inactive] enable both icons; an empty list leaves both
        // on the plain drawables.
        for (AnnotDrawView.Stroke stroke : currentPageView.getPaths()) {
            if (stroke.active)
                canUndo = true;
            else
                canRedo = true;
        }
        if (canUndo)
            ((ImageView)findViewById(R.id.fu)).setImageBitmap(undoBitmap);
        else
            ((ImageView)findViewById(R.id.fu)).setImageResource(R.drawable.ic_gleft);

        if (canRedo)
            ((ImageView)findViewById(R.id.fv)).setImageBitmap(redoBitmap);
        else
            ((ImageView)findViewById(R.id.fv)).setImageResource(R.drawable.ic_gright);
    }

    public final void setPaintColor(int color) {
        // Updates the color swatch and then re-sends color, width and mode together, because
        // setPenStyle takes all three; the page state is left unchanged.
        findViewById(R.id.r_).setBackgroundColor(color);

        paintColor = color;

        AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
        currentPageView.setPenStyle(paintColor, computeStrokeWidth(), panMode);
    }

    public final void toggleAnnotMode() {
        annotMode = !annotMode;

        AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
        // Entering enables scaling and reapplies panMode so the page gets its Pan or Xiangpi state
        // and current pen style; the null check covers a page that has not been created yet.
        if (annotMode) {
            if (currentPageView != null) {
                currentPageView.setScaleAble(true);
                setPanMode(panMode);
            }
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tumo);
            ((ImageView)findViewById(R.id.qt)).setImageBitmap(BitmapUtils.tintBitmap(icon, 0, getResources().getColor(R.color.colorPrimary)));
            ((TextView)findViewById(R.id.aa2)).setTextColor(getResources().getColor(R.color.colorPrimary));

            findViewById(R.id.l_).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.text_title)).setText(R.string.annot_tumo);
            ((ImageView)findViewById(R.id.btn_back)).setImageResource(R.drawable.ic_cancle);
            findViewById(R.id.c1).setVisibility(View.INVISIBLE);
            findViewById(R.id.fu).setVisibility(View.VISIBLE);
            findViewById(R.id.fv).setVisibility(View.VISIBLE);
        } else {
            ((ImageView)findViewById(R.id.qt)).setImageResource(R.drawable.ic_tumo);
            ((TextView)findViewById(R.id.aa2)).setTextColor(0xff5b5b5b);

            findViewById(R.id.l_).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.text_title)).setText(R.string.image_list_annot);
            ((ImageView)findViewById(R.id.btn_back)).setImageResource(R.drawable.ic_back_black);
            findViewById(R.id.c1).setVisibility(View.VISIBLE);
            findViewById(R.id.fu).setVisibility(View.GONE);
            findViewById(R.id.fv).setVisibility(View.GONE);

            // Leaving sets the Normal state and discards this page's strokes, so anything not
            // cropped into an item first is lost.
            if (currentPageView != null) {
                currentPageView.setScaleAble(false);
                currentPageView.setPageState(AnnotPageView.PageState.Normal);
                currentPageView.drawView.clearStrokes();
            }
        }

        // Runs last, so after an exit the icons reflect the strokes that were just cleared.
        updateUndoRedoIcons();
    }

    //------------------------------------------------------------------------------------------------------------------
    public AnnotDrawView.OnTouchEventListener drawListener = new AnnotDrawView.OnTouchEventListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // Icons refresh once per finished stroke on ACTION_UP rather than on every move event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                updateUndoRedoIcons();
            }
        }
    };

    public final float computeStrokeWidth() {
        // Both bounds are converted from 1dp and 60dp to pixels for this device.
        float min = PubDevice.dip2px(this, 1f);
        float max = PubDevice.dip2px(this, 60f);
        // The seek bar's max is 100, so k is the fraction 0 to 1; the default progress of 10 gives
        // k = 0.1.
        float k = strokeSeekBar.getProgress() / 100f;

        return TextBuilders.mapFloat(max, min, k, min);
    }

    public final void setPanMode(boolean panMode) {
        // The pen style is sent before the page state changes, so the page already holds the new
        // mode and width when it switches.
        this.panMode = panMode;
        AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
        currentPageView.setPenStyle(paintColor, computeStrokeWidth(), this.panMode);
        // true selects the Pan state and highlights the first button; false selects Xiangpi, swaps
        // the highlight and hides the extra view.
        if (this.panMode) {
            findViewById(R.id.gt).setBackgroundResource(R.drawable.shap_btn_blue);
            findViewById(R.id.j0).setBackgroundResource(R.drawable.shape_btn_third_font_border);
            ((Button)findViewById(R.id.gt)).setTextColor(0xffffffff);
            ((Button)findViewById(R.id.j0)).setTextColor(0xff494949);
            findViewById(R.id.l9).setVisibility(View.VISIBLE);
            currentPageView.setPageState(AnnotPageView.PageState.Pan);
        } else {
            findViewById(R.id.j0).setBackgroundResource(R.drawable.shap_btn_blue);
            findViewById(R.id.gt).setBackgroundResource(R.drawable.shape_btn_third_font_border);
            ((Button)findViewById(R.id.j0)).setTextColor(0xffffffff);
            ((Button)findViewById(R.id.gt)).setTextColor(0xff494949);
            findViewById(R.id.l9).setVisibility(View.GONE);
            currentPageView.setPageState(AnnotPageView.PageState.Xiangpi);
        }
    }

    @Override
    public void onBackPressed() {
        // In annot mode back leaves the mode instead of closing. Suction is turned off first
        // because its exit calls setPanMode, which sets Pan or Xiangpi; doing it after
        // toggleAnnotMode would undo the Normal state that mode sets.
        if (annotMode) {
            if (suctionMode)
                toggleSuctionMode();
            toggleAnnotMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, not else-ifs, so one click can fall through several blocks;
        // by the suction check below, back has already turned suction off.
        if (view.getId() == R.id.btn_back)
            onBackPressed();

        // The event is logged on every tap. In annot mode this button confirms: paths are cropped
        // into an item before toggleAnnotMode clears the strokes. Otherwise it saves, only when
        // checkFeatureAccess passes and no request is pending.
        if (view.getId() == R.id.eb) {
            Analytics.logEvent("VIP_FROM_IMAGE_ANNOT");

            AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
            if (this.annotMode) {
                currentPageView.cropPathsToItem();
                toggleAnnotMode();
            } else if (checkFeatureAccess())
                if (!this.vipRequesting) {
                    this.vipRequesting = true;
                    showLoading();
                    ImageAnnotHandler annotHandler = new ImageAnnotHandler(this);
                    (new AnnotSaveThread2(this, annotHandler)).start();
                }
        }

        if (view.getId() == R.id.fu) {
            AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
            currentPageView.drawView.undo();
            updateUndoRedoIcons();
        }

        if (view.getId() == R.id.fv) {
            AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
            currentPageView.drawView.redo();
            updateUndoRedoIcons();
        }

        if (view.getId() == R.id.ii)
            toggleAnnotMode();

        if (view.getId() == R.id.dm)
            textDialog.show();

        if (view.getId() == R.id.dl);

        if (view.getId() == 2131296442)
            inkDialog.show();

        if (view.getId() == R.id.r9) {
            AnnotPageView.PageModel pageModel = pageList.get(viewPager.getCurrentItem());

            // The picker is seeded with the current paint color and allows alpha; the
            // AnnotPageListener built below receives the chosen color.
            PopupController.Builder imageCorrectDialogBuilder = new PopupController.Builder(this);

            // 初始化
            imageCorrectDialogBuilder.initialColor = paintColor;
            // 设置是否支持透明度
            imageCorrectDialogBuilder.enableAlpha = true;
            // 设置确认按钮文字
            imageCorrectDialogBuilder.okText = getString(R.string.btn_correct);
            // 设置取消按钮文字
            imageCorrectDialogBuilder.cancelText = getString(R.string.btn_cancle);
            // 设置是否显示颜色指示器
            imageCorrectDialogBuilder.indicatorEnabled = true;
            // 设置是否显示16进制值
            imageCorrectDialogBuilder.hexEnabled = true;

            PopupController imageCorrectDialog = imageCorrectDialogBuilder.build();

            // 设置监听器
            AnnotPageListener callback = new AnnotPageListener(this);
            imageCorrectDialog.show(callback);
        }

        // Any click other than the sampling button turns an active suction mode off, so picking a
        // palette color or mode button also ends sampling.
        if (view.getId() == R.id.rb) {
            toggleSuctionMode();
        } else if (suctionMode) {
            toggleSuctionMode();
        }

        if (view.getId() == R.id.qz)
            setColorFromPalette(view.getId());

        if (view.getId() == R.id.r0)
            setColorFromPalette(view.getId());

        if (view.getId() == R.id.r1)
            setColorFromPalette(view.getId());

        if (view.getId() == R.id.r2)
            setColorFromPalette(view.getId());

        if (view.getId() == R.id.r3)
            setColorFromPalette(view.getId());

        if (view.getId() == R.id.r4)
            setColorFromPalette(view.getId());

        if (view.getId() == R.id.r5)
            setColorFromPalette(view.getId());

        if (view.getId() == R.id.gt)
            setPanMode(true);

        if (view.getId() == R.id.j0)
            setPanMode(false);
    }

    public final void setColorFromPalette(int id) {
        // Takes the color from the background of the first child of the LinearLayout with this id;
        // that background must be a ColorDrawable or the cast throws.
        setPaintColor(((ColorDrawable)((LinearLayout)findViewById(id)).getChildAt(0).getBackground()).getColor());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gleft);
        // Both icons are tinted with the skin's "color_main_function" color, matching the current
        // theme.
        undoBitmap = BitmapUtils.tintBitmap(icon, 0, SkinHelper.getSkinColor(this, "color_main_function"));
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gright);
        redoBitmap = BitmapUtils.tintBitmap(icon, 0, SkinHelper.getSkinColor(this, "color_main_function"));

        AppUtils.prepareFolder("camera_file");
        ArrayList<String> imagePathList = getIntent().getStringArrayListExtra("image_list");
        if (imagePathList != null) {
            pageList = new ArrayList<>();
            for (int i = 0; i < imagePathList.size(); i++) {
                String path = imagePathList.get(i);
                // A path without the "_edit" suffix is replaced by its "_edit" sibling when that
                // file exists, so an earlier edit is loaded instead of the original; a path
                // already ending in "_edit" is kept as is.
                if (!path.endsWith("_edit"))
                    if ((new File(TextBuilders.concatTwo(path, "_edit")).exists()))
                        path = TextBuilders.concatTwo(path, "_edit");
                AnnotPageView.PageModel pageModel = new AnnotPageView.PageModel(path);
                pageList.add(pageModel);
            }
        }

        ImageButton backButton = findViewById(R.id.btn_back);
        ImageButton revertButton = findViewById(R.id.fu);
        ImageButton forwardButton = findViewById(R.id.fv);
        TextView tvTitle = findViewById(R.id.text_title);

        viewPager = findViewById(R.id.aam);
        viewPager.setAdapter(new PageAdapter());
        // With the limit equal to the page count every page stays instantiated, so strokes on a
        // page survive swiping away from it.
        viewPager.setOffscreenPageLimit(pageList.size());
        viewPager.addOnPageChangeListener(pageChangeListener);
        int currentPage = getIntent().getIntExtra("current", 0);
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                // Returning annotMode consumes touches while annotating, which stops the pager
                // from swiping and leaves gestures to the page view.
                return annotMode;
            }
        });

        // Called directly because setCurrentItem on the item already shown, such as 0, does not
        // fire onPageSelected, and the counter would stay empty.
        pageChangeListener.onPageSelected(currentPage);

        strokeSeekBar = findViewById(R.id.a2o);
        strokeSeekBar.setMax(100);
        // setMin exists only from API 26; on older devices progress can reach 0, which makes k =
        // 0.
        if (Build.VERSION.SDK_INT >= 26)
            strokeSeekBar.setMin(1);
        // The label is set by hand because the change listener is registered only after this
        // initial progress.
        strokeSeekBar.setProgress(10);
        ((TextView)findViewById(R.id.a5v)).setText("10");
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView)findViewById(R.id.a5v)).setText("" + progress);
                AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
                currentPageView.setPenStyle(paintColor, computeStrokeWidth(), panMode);
            }
        });

        textDialog = new DialogInk(this);
        textDialog.listener = new DialogInk.OnInkConfirmListener() {
            @Override
            public void onConfirm(String text, int color, float width, float opacity) {
                AnnotPageView pageView = (AnnotPageView) TextBuilders.findCurrentPageView(viewPager);
                // Confirming this dialog replaces the current page's overlay with the given text,
                // color, width and opacity.
                pageView.updateOverlay(text, color, width, opacity);
            }
        };

        inkDialog = new DialogInk(this);
        // This dialog starts at size 30 and full opacity and clears its input after sending, so
        // each confirm adds a fresh text item to the current page.
        inkDialog.defaultSize = 30;
        inkDialog.defaultOpacity = 100;
        inkDialog.clearAfterSend = true;
        inkDialog.hint = getString(R.string.image_ink_text);
        inkDialog.listener = new DialogInk.OnInkConfirmListener() {
            @Override
            public void onConfirm(String text, int color, float width, float opacity) {
                AnnotPageView annotPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
                annotPageView.addTextItem(text, color, width, opacity);
            }
        };

        this.findViewById(R.id.btn_back).setOnClickListener(this);
        this.findViewById(R.id.eb).setOnClickListener(this);
        this.findViewById(R.id.fu).setOnClickListener(this);
        this.findViewById(R.id.fv).setOnClickListener(this);

        this.findViewById(R.id.ii).setOnClickListener(this);
        this.findViewById(R.id.dm).setOnClickListener(this);
        this.findViewById(R.id.dl).setOnClickListener(this);
        this.findViewById(2131296442).setOnClickListener(this);
        this.findViewById(R.id.r9).setOnClickListener(this);

        this.findViewById(R.id.rb).setOnClickListener(this);
        this.findViewById(R.id.qz).setOnClickListener(this);
        this.findViewById(R.id.r0).setOnClickListener(this);
        this.findViewById(R.id.r1).setOnClickListener(this);
        this.findViewById(R.id.r2).setOnClickListener(this);
        this.findViewById(R.id.r3).setOnClickListener(this);
        this.findViewById(R.id.r4).setOnClickListener(this);
        this.findViewById(R.id.r5).setOnClickListener(this);

        this.findViewById(R.id.gt).setOnClickListener(this);
        this.findViewById(R.id.j0).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, so a status change while the
        // activity was paused is picked up.
        if (UserResultData.isVip())
            findViewById(R.id.pu).setVisibility(View.GONE);

    }

    public final void toggleSuctionMode() {
        // XOR with true flips the flag.
        this.suctionMode ^= true;
        AnnotPageView currentPageView = (AnnotPageView)TextBuilders.findCurrentPageView(viewPager);
        if (this.suctionMode) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_xiguan);
            ((ImageView)findViewById(R.id.rb)).setImageBitmap(BitmapUtils.tintBitmap(icon, 0, getResources().getColor(R.color.colorPrimary)));
            // While sampling, the page takes the Xiguan state and reports pixels through
            // pageListener.
            currentPageView.setPageState(AnnotPageView.PageState.Xiguan);
        } else {
            ((ImageView)findViewById(R.id.rb)).setImageResource(R.drawable.ic_xiguan);
            // Turning off restores the Pan or Xiangpi state and the pen style through setPanMode.
            setPanMode(this.panMode);
        }
    }

    public class PageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return ImageAnnotActivity2.this.pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            AnnotPageView.PageModel pageModel = pageList.get(position);
            // A new page view is created for each position and tagged with that position; both
            // listeners attach here so every page reports to this activity.
            final AnnotPageView annotPageView = new AnnotPageView(parent.getContext());
            annotPageView.setTag(Integer.valueOf(position));
            annotPageView.setAnnotPageListner(pageListener);
            annotPageView.setAnnotDrawListner(drawListener);
            // -1 for width and height is MATCH_PARENT, filling the pager.
            parent.addView(annotPageView, -1, -1);
            // Loading the model is posted to run on a later pass of the UI message loop, after the
            // view has been added to the pager.
            annotPageView.post(new ViewModelUpdater(this, annotPageView, pageModel));
            return annotPageView;
        }

        @Override
        public boolean isViewFromObject(View pageView, Object object) {
            boolean isSame;
            // instantiateItem returns the page view itself, so identity is the match test.
            if (pageView == object) {
                isSame = true;
            } else {
                isSame = false;
            }
            return isSame;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes the full pager width.
            return 1.0F;
        }
    }

}
