/*
 * Shows a list of image files as full-screen, swipeable, zoomable pages. The list comes from the
 * "image_path" intent extra. If that extra is missing or empty, it comes from MainActivity's
 * params, which also name the image to open first. The "show_function" extra picks one of two
 * modes: one shows a file-name title and a popup action menu, the other hides both, shows the lx
 * view instead and blocks screen capture for non-VIP users. ImagePagerAdapter builds one PhotoView
 * per page, and pageChangeListener keeps the title in step with the selected page.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ImageMenuListener2;
import app.dialog.PopupListDialog;
import app.helper.AppUtils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;

import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
    public NormalViewPager viewPager;
    public List<String> imagePaths4;
    /**
     * Overwritten in onCreate from the "show_function" extra, which also defaults to true. The
     * page listener and the click setup read it to decide whether the title and menu are in use.
     */
    public boolean showFunction = true;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The title view is hidden when showFunction is false, so it is only updated in the
            // full mode. This reads pagerAdapter, so it must not run before onCreate has created
            // the adapter.
            if (showFunction) {
                ((TextView) findViewById(R.id.text_title)).setText(AppUtils.getFileName(pagerAdapter.imagePaths.get(position)));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
        // Opens a popup of four actions (share, save photo, rename, remove) anchored at the centre
        // of the tapped view, and ImageMenuListener2 handles the chosen item. This view only gets
        // its click listener when showFunction is true.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ge) {
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.image_list_share));
            items.add(getString(R.string.text_save_photo));
            items.add(getString(R.string.text_rename));
            items.add(getString(R.string.btn_remove));
            Point viewCenter = AppUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.ge));
            PopupListDialog menuDialog = new PopupListDialog(this, items, -1, viewCenter.x, viewCenter.y);
            menuDialog.itemClickListener = new ImageMenuListener2(this);
            menuDialog.show();
        }
    }

    /**
     * Pages are created on demand. instantiateItem returns the PhotoView itself as the page key,
     * which is why isViewFromObject compares by identity and destroyItem can remove the object
     * directly.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public List<String> imagePaths;

        public ImagePagerAdapter(List<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return 1.0f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setTag(position);
            // The bitmap is decoded again each time the pager recreates this page, for example
            // after the page leaves the pager's kept range and is swiped back.
            Bitmap bitmap = AppUtils.loadScaledBitmap(imagePaths.get(position));
            photoView.setImageBitmap(bitmap);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public ImagePagerAdapter pagerAdapter;
    public String currentImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePaths4 = getIntent().getStringArrayListExtra("image_path");
        showFunction = getIntent().getBooleanExtra("show_function", true);
        if (!showFunction && !UserResultData.isVip()) {
            //禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        int currentPage = 0;
        setContentView(com.prilaria.cam.scanner.light.R.layout.a_);
        if (showFunction) {
            findViewById(R.id.text_title).setVisibility(View.VISIBLE);
            findViewById(com.prilaria.cam.scanner.light.R.id.ge).setVisibility(View.VISIBLE);
            findViewById(com.prilaria.cam.scanner.light.R.id.lx).setVisibility(View.GONE);
        } else {
            findViewById(R.id.text_title).setVisibility(View.GONE);
            findViewById(com.prilaria.cam.scanner.light.R.id.ge).setVisibility(View.GONE);
            findViewById(com.prilaria.cam.scanner.light.R.id.lx).setVisibility(View.VISIBLE);
        }
        // Fallback source when the intent gave no list. currentPage stays 0 if the path stored
        // under "image_view_current" is not in the list. For example, list [a, b, c] with current
        // b opens page 1.
        if (imagePaths4 == null || imagePaths4.size() == 0) {
            imagePaths4 = (List<String>) MainActivity.getParams(this).get("image_view_list");
            currentImagePath = (String) MainActivity.getParams(this).get("image_view_current");
            for (int i = 0; imagePaths4 != null && i < imagePaths4.size(); i++) {
                if (currentImagePath.equals(imagePaths4.get(i))) {
                    currentPage = i;
                    break;
                }
            }
        }
        // With no images from either source the screen closes before the pager or adapter is set
        // up.
        if (imagePaths4 == null || imagePaths4.size() == 0) {
            finish();
            return;
        }
        viewPager = findViewById(com.prilaria.cam.scanner.light.R.id.aam);
        viewPager.setCanMove(true);
        pagerAdapter = new ImagePagerAdapter(imagePaths4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPage);
        // ViewPager does not call onPageSelected when the requested item is already current, as
        // with page 0 on a fresh adapter, so the title for the starting page is set by hand.
        pageChangeListener.onPageSelected(currentPage);
        findViewById(R.id.btn_back).setOnClickListener(this);
        if (showFunction) {
            findViewById(com.prilaria.cam.scanner.light.R.id.ge).setOnClickListener(this);
        }
    }
}
