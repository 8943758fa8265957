/*
 * Shows the image paths passed in the intent stacked as one long image, with rename and
 * stitch-to-file actions and a watermark for users who are not VIP. onCreate finishes with a
 * load-error toast when "image_list" is missing or empty; otherwise it wires the buttons and calls
 * showImages. showImages sets the title from the "name" extra or a timestamp default, clears the
 * container and posts a runnable that scales each bitmap to the container width, appends it, and
 * then calls addVipMark. Rename uses DialogInputMore with FileNameInputListener2, and the stitch
 * button starts LongImageStitchThread reporting to LongImageResultHandler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.FileNameInputListener2;
import app.doclist.actions.LongImageResultHandler;
import app.doclist.actions.LongImageStitchThread;
import app.scanner.util.FileUtils;

import app.net.api.Analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.UserResultData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageLongActivity2 extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public String fileName;
    public LinearLayout container;
    /**
     * Paths from the intent; their order is the top-to-bottom display order.
     */
    public ArrayList<String> imagePaths3;//当前正在处理照片集

    @Override
    public void onClick(View view) {
        if(view.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }
        if (view.getId() == R.id.gt) {
            // 重命名
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(com.yalantis.ucrop.R.string.text_rename);
            dialog.addFocusedInput(getString(com.yalantis.ucrop.R.string.input_hint_file_name),
                    ((TextView) findViewById(com.yalantis.ucrop.R.id.text_title)).getText().toString(), 0, true);
            dialog.listener = new FileNameInputListener2(this,dialog);
            dialog.show();
        }
        if (view.getId() == R.id.f1) {
            LongImageResultHandler resultHandler = new LongImageResultHandler(this);
            showLoading();
            new LongImageStitchThread(this,resultHandler).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        imagePaths3 = (ArrayList<String>)getIntent().getStringArrayListExtra("image_list");
        // Nothing to show, so the screen closes before any view is wired.
        if (imagePaths3 == null || imagePaths3.size() == 0) {
            FileUtils.showToastRes(mActivity, com.yalantis.ucrop.R.string.load_error);
            finish();
        }else {
            titleView = (TextView) findViewById(com.yalantis.ucrop.R.id.text_title);
            container = (LinearLayout) findViewById(R.id.a2h);
            findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
            findViewById(R.id.gt).setOnClickListener(this);
            findViewById(R.id.f1).setOnClickListener(this);
            showImages();
        }
    }


    public final void showImages() {
        // 设置名称
        String name = getIntent().getStringExtra("name");
        // Default title is the localized new-file text followed by a timestamp whose time parts
        // are separated by dots.
        if (TextUtils.isEmpty(name)) {
            name = PubBaseApplication.instance.getString(com.yalantis.ucrop.R.string.image_new_file) + " " +
                    new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date());
        }
        fileName = name;
        titleView.setText(name);

        // 组装图片
        container.removeAllViews();
        // Posted so it runs after layout, when container.getWidth() is known.
        container.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int position = 0; position < imagePaths3.size(); position++) {
                        Bitmap bitmap = FileUtils.loadScaledBitmap(imagePaths3.get(position));
                        // Scales each image to the container width, keeping its aspect ratio; for
                        // example, a 1080 width and a 2160x3000 bitmap give 0.5, so the row is
                        // 1080x1500.
                        float scale = container.getWidth() / (float) bitmap.getWidth();
                        float width = bitmap.getWidth() * scale;
                        float height = bitmap.getHeight() * scale;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
                        ImageView imageView = new ImageView(ImageLongActivity2.this);
                        imageView.setLayoutParams(params);
                        imageView.setImageBitmap(bitmap);
                        container.addView(imageView);
                    }
                    addVipMark(ImageLongActivity2.this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 添加VIP水印
     */
    public static void addVipMark(final ImageLongActivity2 activity) {
        // VIP users get no watermark at all.
        if (!UserResultData.isVip()) {
            try {
                View view = View.inflate(activity.mActivity, R.layout.gg, null);
                ImageView imgMark = (ImageView) view.findViewById(R.id.pf);
                ImageButton btnClose = (ImageButton) view.findViewById(R.id.kt);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("VIP_FROM_LONG_IMAGE");
                        if (activity.checkFeatureAccess()) {
                            activity.showImages();
                        }
                    }
                });
                // FIT_XY stretches the asset to fill the view's bounds.
                imgMark.setScaleType(ImageView.ScaleType.FIT_XY);
                imgMark.setImageBitmap(BitmapFactory.decodeStream(activity.getAssets().open("pdf_mark2_show.png")));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The watermark row sits at the right edge, below the last image.
                params.gravity = Gravity.RIGHT;
                view.setLayoutParams(params);
                activity.container.addView(view);

                View mdf = View.inflate(activity.mActivity, R.layout.f7, null);
                TextView textView = (TextView) mdf.findViewById(R.id.a6n);
                textView.setText("123455");
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.LEFT;
                mdf.setLayoutParams(params2);
            } catch (Throwable e) {
            }
        }
    }

}
