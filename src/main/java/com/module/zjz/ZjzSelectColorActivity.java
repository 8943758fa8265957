/*
 * Lets the user pick a background colour for an ID photo before saving it. onCreate reads the item
 * from the intent and the photo path from ZjzItemDetailActivity.defaultPath. It sizes the preview
 * to the item's aspect ratio and preselects a default from the item's comma-separated colour list.
 * Each swatch passes its view tag to highlightColor, which moves the check mark, repaints the
 * preview background and records selectedColor. saveClick renders the photo with that colour and
 * hands the result to ZjzSaveActivity.
 */
package com.module.zjz;

import app.helper.AppUtils;


import app.idphoto.PhotoExporter;
import app.common.log.Logger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.zjz.bean.ZjzItemBean;
import com.obmeren.publicklib.model.UserResultData;

public class ZjzSelectColorActivity extends ZjzBaseActivity {

    public ZjzItemBean itemBean;
    public Bitmap bitmap;
    public ImageView personImage;
    public RelativeLayout imageBgView;
    /**
     * The tag string of the chosen swatch. Only highlightColor sets it, and saveClick sends it on.
     */
    public String selectedColor;
    public String defaultColor;
    public String imagePath;

    /**
     * Check-mark views, one per swatch. A view's tag must equal the colour id its swatch passes,
     * or that swatch never shows a mark.
     */
    public int[] checkIds = {R.id.white_check_iv, R.id.blue_check_iv, R.id.red_check_iv, R.id.blue_dark_check_iv,
            R.id.other_a_check_iv, R.id.other_b_check_iv};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-VIP users get a secure window, which blocks screenshots and hides the content in the
        // recent-apps preview.
        if (!UserResultData.isVip()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_zjz_select_color_v3);
        itemBean = (ZjzItemBean) getIntent().getSerializableExtra("itembean");
        imagePath = ZjzItemDetailActivity.defaultPath;
        // The default colour is chosen by list length. One entry takes the first, two take the
        // second, and three or more take the third, so "white,blue,red,other" gives "red". With no
        // colour list, defaultColor stays null and no check mark is shown.
        if (itemBean != null && !TextUtils.isEmpty(itemBean.p_colors)) {
            String[] colors = itemBean.p_colors.split(",");
            if (colors.length == 1) {
                defaultColor = colors[0];
            } else if (colors.length == 2) {
                defaultColor = colors[1];
            } else {
                defaultColor = colors[2];
            }
        }
        // A missing item or path ends the screen before any view is touched. The toast still shows
        // after finish().
        if (itemBean == null || TextUtils.isEmpty(imagePath)) {
            finish();
            AppUtils.showToastRes(this, R.string.load_error);
            return;
        }
        TextView textView = (TextView) findViewById(R.id.text_title);
        textView.setText(R.string.zjz_set_color);

        personImage = (ImageView) findViewById(R.id.iv_person);
        imageBgView = (RelativeLayout) findViewById(R.id.image_bg_view);
        int screenWidth;
        // Both screen dimensions are stored in AppUtils. In landscape, only half the width is used
        // for the preview.
        if ((AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels)
                > (AppUtils.screenHeight = getResources().getDisplayMetrics().heightPixels)) {
            AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenWidth = AppUtils.screenWidth / 2;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            AppUtils.screenWidth = screenWidth;
        }
        // The preview takes the usable width minus 50dp on each side, and its height is scaled by
        // getHeight over getWith. On a 1080px portrait screen at 3x density, w = 1080 - 300 = 780.
        // With getWith 35 and getHeight 45, h = 45/35*780, which truncates to 1002.
        int w = screenWidth - AppUtils.dpToPx(this, 50) * 2;
        int h = (int) (itemBean.getHeight() * 1.0f / itemBean.getWith() * 1.0f * w);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        Logger.d("w:" + w + ", h:" + h);
        personImage.setLayoutParams(layoutParams);
        // The decoded bitmap is kept so that saveClick can reuse it instead of decoding again.
        bitmap = PhotoExporter.decodeBitmap(imagePath);
        personImage.setImageBitmap(bitmap);

        highlightColor(defaultColor);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes the colour id from the clicked view's tag, so every swatch needs a tag.
     */
    public void colorViewOnclick(View view) {
        highlightColor(view.getTag().toString());
    }

    public final void highlightColor(String colorId) {
        for (int checkId : checkIds) {
            ImageView imageView = (ImageView) findViewById(checkId);
            if (!imageView.getTag().toString().equals(colorId)) {
                imageView.setImageResource(R.color.translucent);
            } else {
                imageView.setImageResource(R.drawable.ic_check_black);
            }
        }
        imageBgView.setBackgroundResource(PhotoExporter.getColorResId(colorId));
        selectedColor = colorId;
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Runs on the UI thread between showLoading and hiddenLoading. The saved file path, the chosen
     * colour and the item travel to ZjzSaveActivity as extras.
     */
    public void saveClick(View view) {
        showLoading();
        if (bitmap == null) {
            // Decodes the photo again only if onCreate left no bitmap.
            bitmap = PhotoExporter.decodeBitmap(imagePath);
        }
        String tempPath = PhotoExporter.saveScaledPhoto(this, bitmap, itemBean, 3,
                selectedColor, false);
        Intent intent = new Intent(this, ZjzSaveActivity.class);
        intent.putExtra("select_color_id", selectedColor);
        intent.putExtra("itembean", itemBean);
        intent.putExtra("tempPath", tempPath);
        startActivity(intent);
        hiddenLoading();
    }
}
