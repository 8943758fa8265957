/*
 * Shows the result of checking a photographed worksheet. onCreate reads a JSON file named by
 * MainActivity's "open_list_path" param and takes its "img" array and its "text" object. loadData
 * then decodes the first image, turns its text entry into WorkCheckBean items for WorkCheckView,
 * and collects the wrong ones as numbered rows. showErrorDetail displays one row with a cropped
 * snapshot of its region. The share and save buttons, gated by a quota check, render the view into
 * a bitmap on a worker thread and pass it back through a Handler to be shared or written to the
 * gallery.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;


import app.doclist.actions.WorkItemClickListener;
import app.image.adapter.WorkCheckErrorAdapter;
import app.helper.AppUtils;
import app.scanner.util.DisplayUtils;
import app.scanner.util.FinishCallback;
import app.scanner.core.base.common.view.check.WrapData;

import app.config.RemoteConfigKeys;
import core.common.util.config.AppConfig;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckErrorBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.imageEdit.DragView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.imageEdit.WorkCheckView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the decoded page image; showErrorDetail crops wrong items out of it, so loadData
     * must have set it first.
     */
    public Bitmap bitmap;
    public WorkCheckView workCheckView;
    public DragView dragView;
    public TextView itemText, answerText, summaryText, errorCountText;
    public List<WorkCheckBean> checkBeans;
    public JSONObject dataJson;
    public JSONObject textJson;
    public JSONArray imgArray;
    public LinearLayout loadingLayout, resultLayout;

    public RecyclerView errorList;
    public ImageView errorImage;
    public WorkCheckErrorAdapter adapter;
    /**
     * The adapter is given this same list instance, so loadData appends rows here and only needs
     * notifyDataSetChanged to show them.
     */
    public List<WorkCheckErrorBean> errorBeans = new ArrayList<>();
    public String sourcePath;
    /**
     * When sourcePath equals this folder, loadData reads images from the temp image folder instead
     * of the normal one.
     */
    public String tempDir = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.prilaria.cam.scanner.light.R.layout.b_);
        // One of two remote config keys is chosen depending on whether this is the app's first
        // start.
        if (AppConfig.isFirstStart) {
            CN_initAndLoadNewChaAd(RemoteConfigKeys.firstRunAdKey, true);
        } else {
            CN_initAndLoadNewChaAd(RemoteConfigKeys.defaultAdKey, true);
        }
        tempDir = AppUtils.getTempImagePath("temp_text_create");

        sourcePath = (String) MainActivity.getParams(this).get("open_list_path");
        String dataString = AppUtils.readFileText(sourcePath);

        try {
            dataJson = new JSONObject(dataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        workCheckView = findViewById(com.prilaria.cam.scanner.light.R.id.m2);
        dragView = findViewById(com.prilaria.cam.scanner.light.R.id.my);
        dragView.dragTarget = workCheckView;

        workCheckView.setOnItemClickListener(new ItemClickHandler(this));

        loadingLayout = findViewById(com.prilaria.cam.scanner.light.R.id.v6);
        resultLayout = findViewById(com.prilaria.cam.scanner.light.R.id.v7);

        itemText = findViewById(com.prilaria.cam.scanner.light.R.id.a8h);
        answerText = findViewById(com.prilaria.cam.scanner.light.R.id.a_1);
        summaryText = findViewById(com.prilaria.cam.scanner.light.R.id.a7r);
        errorCountText = findViewById(com.prilaria.cam.scanner.light.R.id.a8g);

        errorList = findViewById(com.prilaria.cam.scanner.light.R.id.a0q);
        errorImage = findViewById(com.prilaria.cam.scanner.light.R.id.t3);

        errorList.setAdapter(adapter = new WorkCheckErrorAdapter(errorBeans));
        adapter.setOnItemClickListener(new WorkItemClickListener(this));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hh).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hb).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gm).setOnClickListener(this);

        try {
            imgArray = dataJson.getJSONArray("img");
            // A missing "text" object becomes an empty one; loadData's lookup by file name then
            // throws a JSONException, which it catches and prints.
            if (dataJson.has("text"))
                textJson = dataJson.getJSONObject("text");
            else
                textJson = new JSONObject();

            // loadData reads imgArray and textJson, so it must run after both are assigned.
            loadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * This is the position in checkBeans of the item being shown; showErrorDetail selects the
     * error row whose index matches it and passes it to showSelection.
     */
    public int currentIndex;

    public void exportWorkCheck(final boolean share) {
        showLoading();
        loadingLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        // The selection is reset with an empty name and index -1 before the view is rendered.
        workCheckView.showSelection("", -1);

        // The no-argument Handler binds to the calling thread's looper, so handleMessage runs on
        // the main thread. There it restores the view height, hides loading and saves the bitmap
        // as a JPEG at a temp path, then either shares it or inserts it into the gallery with a
        // success toast.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                workCheckView.updateHeight(true);
                hiddenLoading();
                if (share) {
                    String filePath = AppUtils.getTempImagePath("work_check_tmp");
                    AppUtils.saveBitmapAsJpeg(bitmap, filePath);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(filePath);
                    shareImageList(imageList);
                } else {
                    String tempImagePath = AppUtils.getTempImagePath("work_check_tmp");
                    AppUtils.saveBitmapAsJpeg(bitmap, tempImagePath);
                    AppUtils.insertImageToGallery(mActivity, tempImagePath);
                    Toast.makeText(mActivity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Rendering starts one second after the loading panel replaces the result
                    // panel.
                    Thread.sleep(1000);
                    WrapData wrapData = workCheckView.wrapData;

                    // Render the check view into a bitmap at the view's width, keeping the image's aspect ratio
                    int toW = (int) wrapData.bitmapWidth;
                    int toH = (int) wrapData.bitmapHeight;
                    int mWidth = workCheckView.getWidth();
                    // Height scales the image to the view width in integer math, multiplying
                    // first: a 1000x1500 image in a 720-pixel-wide view gives 1500*720/1000 =
                    // 1080.
                    int mHeight = toH * mWidth / toW;

                    Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    // The view is laid out to the full computed height before drawing, so the
                    // canvas receives the whole page at that size on a white background.
                    workCheckView.layout(0, 0, mWidth, mHeight);
                    workCheckView.draw(canvas);
                    Message message = new Message();
                    message.obj = bitmap;
                    handler.sendMessage(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.hh) {
            // Share (hh) and save (hb) both proceed only when checkWorkCheckQuota returns true.
            if (!checkWorkCheckQuota())
                return;
            exportWorkCheck(true);
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.hb) {
            if (!checkWorkCheckQuota())
                return;
            exportWorkCheck(false);
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.gm) {
            // The tool described by this ToolBean is opened from PubBaseMainActivity.activity. Its
            // finish callback shows a login dialog there, and this screen finishes right after
            // openTool returns, without waiting for the callback.
            ToolBean toolBean = new ToolBean(getString(R.string.camera_type_66), 420, "tool55", "#FF625E", 100);
            app.helper.AppUtils.openTool(toolBean, PubBaseMainActivity.activity, new FinishCallback() {
                @Override
                public void onFinished() {
                    try {
                        showLoginDialog(PubBaseMainActivity.activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            finish();
        }
    }

    public final void showErrorDetail(WorkCheckBean checkBean) {
        // If no error row has an index equal to currentIndex, the first row (position 0) is
        // selected.
        int selectedPosition = 0;
        int index = currentIndex;
        int position = 0;
        for (WorkCheckErrorBean bean : errorBeans) {
            if (bean.index == index) {
                selectedPosition = position;
                break;
            }
            position++;
        }
        adapter.selectedPosition = selectedPosition;
        adapter.notifyDataSetChanged();

        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        answerText.setText(checkBean.answer);
        itemText.setText(checkBean.itemString);
        // Each row's crop is cut from bitmap using its item's coordinates in image pixels, only
        // once, then cached in errorImg for later taps.
        WorkCheckErrorBean item = errorBeans.get(selectedPosition);
        workCheckView.showSelection(item.name, currentIndex);
        if (item.errorImg == null) {
            WorkCheckBean.ItemCoordBean coord = checkBeans.get(item.index).itemCoord;

            item.errorImg = Bitmap.createBitmap(bitmap, (int) coord.x,
                    (int) coord.y, (int) coord.width, (int) coord.height,
                    null, false);
        }

        // Glide shows a loading placeholder and rounds the corners by 2 dp converted to pixels.
        RequestOptions requestOptions = new RequestOptions().placeholder(cn.smssdk.R.drawable.loading);
        int radius = DisplayUtils.dp2px(this, 2.0F);
        requestOptions = requestOptions.bitmapTransform(new RoundedCorners(radius));
        Glide.with(this).load(item.errorImg).apply(requestOptions).into(errorImage);

    }

    public void loadData() {

        String imagePath = AppUtils.getImagePath("");

        // Files listed in the temp folder's JSON live under the temp image path rather than the
        // regular image path.
        if (sourcePath.equals(tempDir))
            imagePath = AppUtils.getTempImagePath("");

        try {
            String fileName = imgArray.getString(0);
            String filePath = imagePath + "/" + fileName;
            // An edited copy, when present, replaces the original: for "a.jpg" the file
            // "a.jpg_edit" is used if it exists.
            String coverPath = filePath + "_edit";
            File file = new File(coverPath);

            if (file.exists())
                filePath = coverPath;

            bitmap = BitmapFactory.decodeFile(filePath);
            // Only the first image in the array is used, and its entry in the text object is
            // parsed into the check items.
            checkBeans = WorkCheckBean.getListData(textJson.getString(fileName));

            WrapData wrapData = new WrapData();
            wrapData.items = checkBeans;
            int mWidth = getResources().getDisplayMetrics().widthPixels;
            // The aspect ratio is height over width, so a 1000x1500 image gives 1.5.
            wrapData.aspectRatio = ((double) bitmap.getHeight()) / ((double) bitmap.getWidth());
            wrapData.bitmapWidth = bitmap.getWidth();
            wrapData.bitmapHeight = bitmap.getHeight();
            wrapData.bitmap = bitmap;
            workCheckView.setWrapData(wrapData);


            // Error rows are named by a 1-based running count but keep the item's position. With
            // five items where items 1 and 3 are wrong, the rows are (1,"1") and (3,"2"), and the
            // summary shows 5 - 2 = 3 correct.
            for (int i = 0; i < checkBeans.size(); i++) {
                WorkCheckBean item = checkBeans.get(i);
                if (item.isError()) {
                    String name = errorBeans.size() + 1 + "";
                    WorkCheckErrorBean ce = new WorkCheckErrorBean(i, name, null);
                    errorBeans.add(ce);
                }
            }

            summaryText.setText(String.format(getString(R.string.work_check_all), (checkBeans.size() - errorBeans.size())));
            errorCountText.setText(errorBeans.size() + "");
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Listener of the check view; taps on wrong answers reach the activity through it.
     */
    public static class ItemClickHandler implements WorkCheckView.OnItemClickListener {
        /**
         * This is the activity that the check view's taps are reported to.
         */
        public final WorkCheckActivity activity;

        public ItemClickHandler(WorkCheckActivity activity) {
            this.activity = activity;
        }
    }
}
