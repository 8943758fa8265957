/*
 * Lets the user choose a paper size for each image of a stored list, with one image per swipeable
 * page. onCreate reads the JSON list file named in MainActivity's params and builds one ResizePage
 * per entry of its "img" array. A paper button calls selectPaper and then applyPageSize, which
 * store the choice on the ResizePage at the pager's current item and pass the size to the page's
 * ResizeImageView. Swiping fires pageChangeListener, which re-highlights the paper stored for the
 * new page. The save button shows loading and starts an ImageResizeThread paired with an
 * ImageResizeHandler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ImageResizeHandler;
import app.doclist.actions.ImageResizeThread;
import app.doclist.actions.ResizeImageRunnable;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.util.text.TextBuilders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ResizeImageView;

import com.prilaria.cam.scanner.light.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageResizeActivity extends BaseActivity implements View.OnClickListener {

    public NormalViewPager viewPager;
    public String openListPath;
    /**
     * Compared against openListPath to decide whether image names resolve to temp or regular image
     * storage.
     */
    public String cameraFolder = null;
    public JSONObject listJson;

    /**
     * One entry per name in the list's img array, in the same order, so a pager position indexes
     * straight into it.
     */
    public List<ImageResizeActivity.ResizePage> pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
         cameraFolder = AppUtils.getTempImagePath("camera_file");
          openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        // The cast unboxes, so "image_list_current" must be set in the params before this activity
        // starts.
        int currentIndex = (int) MainActivity.getParams(this).get("image_list_current");
        pages = new ArrayList<>();
        String listText = AppUtils.readFileText(openListPath);
        // On a JSONException the trace is printed and pages keeps only the entries added before
        // the failure, which may be none.
        try {
            listJson = new JSONObject(listText);
            JSONArray array = listJson.getJSONArray("img");
            for (int i = 0; i < array.length(); i++) {
                String image = array.getString(i);
                String path;
                // A list file stored at the camera temp path means its images are temp files too.
                if(openListPath.equals(cameraFolder)) {
                    path = AppUtils.getTempImagePath(image);
                }else{
                    path = AppUtils.getImagePath(image);
                }
                ImageResizeActivity.ResizePage page = new ImageResizeActivity.ResizePage(path);
                pages.add(page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewPager = findViewById(R.id.aam);
        viewPager.setCanMove(true);
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(pageChangeListener);
        // onPageSelected is also called directly so the counter and paper highlight are set for
        // the first page even when setCurrentItem leaves the item unchanged and fires no callback.
        viewPager.setCurrentItem(currentIndex);
        pageChangeListener.onPageSelected(currentIndex);

        // All nine buttons route to onClick.
        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.eb).setOnClickListener(this);
        findViewById(R.id.dy).setOnClickListener(this);
        findViewById(R.id.df).setOnClickListener(this);
        findViewById(R.id.dg).setOnClickListener(this);
        findViewById(R.id.dd).setOnClickListener(this);
        findViewById(R.id.de).setOnClickListener(this);
        findViewById(R.id.dh).setOnClickListener(this);
        findViewById(R.id.di).setOnClickListener(this);
    }

    // Highlights the chosen paper option and remembers it for the current page
    public final void selectPaper(int id) {
        // 0 is the paperId of a page nobody has set, and it maps to the auto option.
        if (id == 0) {
            id = R.id.q_;
        }
        // The three arrays run in parallel: index i pairs an option's image view, its drawable and
        // its label, so their order must match.
        int[] ids = new int[]{R.id.q_, R.id.q6, R.id.q5, R.id.q4, R.id.q3,
                R.id.q8, R.id.q7};
        int[] drawables = new int[]{com.yalantis.ucrop.R.drawable.page_auto, com.yalantis.ucrop.R.drawable.page_a4_v, com.yalantis.ucrop.R.drawable.page_a4_h, com.yalantis.ucrop.R.drawable.page_a3_v, com.yalantis.ucrop.R.drawable.page_a3_h,
                com.yalantis.ucrop.R.drawable.page_a5_v, com.yalantis.ucrop.R.drawable.page_a5_h};
        int[] texts = new int[]{R.id.a_g, R.id.a_c, R.id.a_b, R.id.a_a, R.id.a__,
                R.id.a_e, R.id.a_d};

        // The chosen option gets a bitmap tinted with the primary colour and a primary-coloured
        // label. Every other option is reset to its plain drawable and grey text. An id that
        // matches nothing leaves all of them plain.
        for (int i = 0; i < 7; i++) {
            if (id == ids[i]) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawables[i]);
                ((ImageView) findViewById(ids[i])).setImageBitmap(BitmapUtils.tintBitmap(bitmap,
                        0,
                        getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
                ((TextView) findViewById(texts[i])).setTextColor(getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary));
            } else {
                ((ImageView) findViewById(ids[i])).setImageResource(drawables[i]);
                ((TextView) findViewById(texts[i])).setTextColor(0xFF5B5B5B);
            }
        }
        // The choice is saved on the current page, so this needs viewPager set and pages
        // non-empty.
        ImageResizeActivity.ResizePage page = pages.get(viewPager.getCurrentItem());
        page.paperId = id;
    }

    // Sizes are in millimetres; 0 x 0 means automatic size
    public final void applyPageSize(int width, int height) {
        ImageResizeActivity.ResizePage page = pages.get(viewPager.getCurrentItem());
        page.width = width;
        page.height = height;
        // The scale resets to 1 with every new size.
        page.scale = 1;
        ResizeImageView pageView = (ResizeImageView) TextBuilders.findCurrentPageView(viewPager);
        pageView.cropWidth = page.width;
        pageView.cropHeight = page.height;
        pageView.scale = page.scale;
        pageView.updateLayout();
        ((TextView) findViewById(R.id.a5v)).setText(width + "mm X " + height + "mm");
        // For example, 210 x 297 shows "210mm X 297mm", while the auto size 0 x 0 hides the label.
        findViewById(R.id.a5v).setVisibility((width > 0 && height > 0) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // These are separate checks, but a view has a single id, so at most one branch runs.
        if (v.getId() == com.yalantis.ucrop.R.id.btn_back) {
            finish();
        }
        if (v.getId() == R.id.eb) {
            // Loading is shown before the background resize thread starts.
            showLoading();
            ImageResizeHandler handler = new ImageResizeHandler(this);
            ImageResizeThread thread = new ImageResizeThread(this, handler);
            thread.start();
        }
        if (v.getId() == R.id.dy) {
            selectPaper(R.id.q_);
            applyPageSize(0, 0);
        }
        if (v.getId() == R.id.dg) {
            // Each button pairs a paper option with its size in millimetres. The landscape
            // variants swap the width and height of the portrait ones, as with 210 x 297 and 297 x
            // 210 for A4.
            selectPaper(R.id.q6);
            applyPageSize(210, 297);
        }
        if (v.getId() == R.id.df) {
            selectPaper(R.id.q5);
            applyPageSize(297, 210);
        }
        if (v.getId() == R.id.de) {
            selectPaper(R.id.q4);
            applyPageSize(297, 420);
        }
        if (v.getId() == R.id.dd) {
            selectPaper(R.id.q3);
            applyPageSize(420, 297);
        }
        if (v.getId() == R.id.di) {
            selectPaper(R.id.q8);
            applyPageSize(148, 210);
        }
        if (v.getId() == R.id.dh) {
            selectPaper(R.id.q7);
            applyPageSize(210, 148);
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int arg0) {
            ((TextView) findViewById(R.id.a5r)).setText((arg0 + 1) + "/" + pages.size());
            ImageResizeActivity.ResizePage page = pages.get(viewPager.getCurrentItem());
            // The stored paperId is restored, so each page keeps its own highlighted choice.
            selectPaper(page.paperId);
        }
    };

    /**
     * Builds one ResizeImageView per ResizePage on demand.
     */
    public class PageAdapter extends PagerAdapter {

        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageResizeActivity.ResizePage page = pages.get(position);
            ResizeImageView pageView = new ResizeImageView(
                    container.getContext());
            // The tag records the page index on the view.
            pageView.setTag(Integer.valueOf(position));
            pageView.setScaleListner(scaleListener);
            // -1 is MATCH_PARENT for both width and height.
            container.addView(pageView, -1, -1);
            // post defers ResizeImageRunnable until the view is attached to the message queue, so
            // the view is in the container when the runnable runs.
            pageView.post(new ResizeImageRunnable(this, page, pageView));
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return 1;
        }
    }

    /**
     * One listener instance is shared by every page view.
     */
    public ResizeImageView.ScaleListener scaleListener = new ImageResizeActivityScaleListener(this);

    /**
     * Lets a page view store its new scale on this activity's page list.
     */
    public static class ImageResizeActivityScaleListener implements ResizeImageView.ScaleListener {
        public final ImageResizeActivity activity;

        public ImageResizeActivityScaleListener(ImageResizeActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Per-image settings: width and height are in millimetres (0 means automatic), scale starts at
     * 1, and paperId stays 0 until a paper is chosen.
     */
    public class ResizePage {

        public int width, height;
        public float scale;
        public int paperId;
        public String path;


        public ResizePage(String path) {
            this.path = path;
            this.scale = 1;
        }
    }
}
