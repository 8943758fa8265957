/*
 * Shows a finished ID photo at its target size and lets the user pay or use VIP status to save it,
 * then stores it in the app's document store and in the gallery. onCreate reads the item, colour
 * id and temp image path and sizes the preview to the item's aspect ratio. onResume picks the save
 * or pay layout from VIP status, then acts on a stored pay result (1 success, 2 failure) or
 * queries the server for a pending order number, and finally resets the stored result to 0. A
 * successful payment reaches showPaidState, which shows the save layout and runs saveClick at
 * once. saveClick copies the temp image and writes a JSON record for it, then saves a normal and
 * an optional triple-size gallery copy.
 */
package com.module.zjz;

import androidx.appcompat.app.AlertDialog;

import app.helper.AppUtils;

import app.scanner.util.AppUtils2;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;

import app.statusbar.StatusBarUtil;

import app.idphoto.IntHolder;
import app.idphoto.OrderStatusCallback;
import app.idphoto.PhotoExporter;

import app.util.text.TextBuilders;

import app.common.log.Logger;

import core.common.util.config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.utils.share.ShareTask;

import com.module.zjz.bean.ZjzItemBean;
import com.obmeren.channel.activity.LibBaseActivity;
import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.PubBaseActivity;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mActivity, currentWxOrderNum, showLoading and the payment callbacks from its base classes.
 */
public class ZjzSaveActivity extends LibBaseActivity {
    /**
     * Equals the value onResume gets when nothing is stored and writes back when it is done.
     */
    public static final int DEFAULT_PAY_RESULT = 0;
    public ImageView personImage;
    public CheckBox hdCheckBox;
    public ZjzItemBean itemBean;
    /**
     * Decoded from bgColorId in onCreate; it is the source for both gallery exports and for
     * sharing.
     */
    public Bitmap previewBitmap;
    public RelativeLayout imageBgView;
    public TextView sizeText;

    /**
     * Holds the path copied from ZjzItemDetailActivity.defaultPath, which is decoded into
     * previewBitmap; if it is empty, onCreate finishes the activity.
     */
    public String bgColorId;
    /**
     * Comes from the intent and can be a file path or a content URI string; saveClick copies from
     * it and previewClick opens it.
     */
    public String tempPath;
    /**
     * Ids "1" to "4" select the preview background in onCreate, and the same id is passed on to
     * every export.
     */
    public String selectedColorId;
    public Button saveOneButton;

    /**
     * A new dialog is created on each priceOneClick; showPaidState dismisses it if it is still
     * showing.
     */
    public ZjzPayDialog payDialog;

    public View saveLayout, payLayout;

    /**
     * saveClick never reads its view argument, so it can be passed null here; the photo is saved
     * as soon as payment is confirmed.
     */
    public final void showPaidState() {
        if (payDialog != null && payDialog.isShowing())
            payDialog.dismiss();
        saveLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);
        saveClick(null);
    }

    /**
     * Clearing currentWxOrderNum stops onResume from querying the same order again.
     */
    public final void savePayResult(int status) {
        AppUtils2.getInstance(this).preferences.edit().putInt("zjz_pay_result", status).apply();
        currentWxOrderNum = "";
    }

    /**
     * Uses the second VIP action when AppConfig.sortMode is 2. The intent starts only if some
     * activity resolves it, which avoids ActivityNotFoundException; otherwise the miss is only
     * logged.
     */
    public void VipSaveClick(View view) {
        Intent intent = new Intent();
        if (AppConfig.sortMode == 2) {
            intent.setAction("com.obmeren.vipActivity2");
        } else {
            intent.setAction("com.obmeren.vipActivity");
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            Logger.debug("match success");
            startActivity(intent);
        } else {
            Logger.debug("match failure");
        }
    }

    /**
     * Stores 2 so that onResume reports the failure once more before it resets the value to 0.
     */
    @Override
    public void aliPayFail(String result) {
        savePayResult(2);
        Logger.info("pay result info:" + result);
        FileUtils.showToastRes(this, R.string.zjz_pay_fail);
    }

    /**
     * The success flag is stored before showPaidState runs, so a later onResume can also see 1.
     */
    @Override
    public void aliPaySuccess() {
        super.aliPaySuccess();
        FileUtils.showToastRes(this, R.string.pay_ok);
        savePayResult(1);
        showPaidState();
    }

    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Windows of non-VIP users get FLAG_SECURE, which blocks screenshots and screen recording
        // of the unpaid photo.
        if (!UserResultData.isVip())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_zjz_save);

        itemBean = (ZjzItemBean) getIntent().getSerializableExtra("itembean");
        selectedColorId = getIntent().getStringExtra("select_color_id");
        tempPath = getIntent().getStringExtra("tempPath");
        // This path comes from a static field of the detail activity, not from the intent, so that
        // field must be set before this screen opens.
        bgColorId = ZjzItemDetailActivity.defaultPath;

        // The return stops the view setup below, which would otherwise dereference the null
        // itemBean.
        if (itemBean == null || TextUtils.isEmpty(bgColorId)) {
            finish();
            FileUtils.showToastRes(this, R.string.load_error);
            return;
        }

        TextView title = findViewById(R.id.text_title);
        title.setText(R.string.zjz_save);
        sizeText = findViewById(R.id.textview_size);
        sizeText.setText(itemBean.p_name + ": " + itemBean.p_pix);

        hdCheckBox = findViewById(R.id.checkbox_hd);
        payLayout = findViewById(R.id.pay_layout);
        saveLayout = findViewById(R.id.save_layout);
        saveOneButton = findViewById(R.id.btn_save_one);
        // The button is labelled with AppConfig.subtitleText and is hidden on the Google Play
        // channel.
        saveOneButton.setText(getString(R.string.zjz_save_one, AppConfig.subtitleText));
        if (AppConfig.isGooglePlayChannel()) {
            saveOneButton.setVisibility(View.GONE);
        }
        personImage = findViewById(R.id.iv_person);
        imageBgView = findViewById(R.id.image_bg_view);
        previewBitmap = PhotoExporter.decodeBitmap(bgColorId);
        AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Landscape uses a quarter of the width. Portrait uses half the width minus 2 × 5dp: for
        // 1080px at density 3, 5dp is 15px, so 540 − 30 = 510.
        int w;
        if (AppUtils.screenWidth > AppUtils.screenHeight) {
            w = (AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels) / 4;
        } else {
            w = (AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels) / 2 - AppUtils.dpToPx(ZjzSaveActivity.this, 5.0f) * 2;
        }
        // Height keeps the item's aspect ratio. For an item of 295×413 and w = 510, 413 / 295 =
        // 1.4, so h = 714.
        int h = (int) ((itemBean.getHeight() * 1.0f / itemBean.getWith() * 1.0f) * w);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        Logger.info("w:" + w + ", h:" + h);
        personImage.setLayoutParams(layoutParams);

        // An existing temp file is loaded as is. Otherwise the decoded bitmap is shown on a colour
        // chosen by id: 1 white, 2 blue, 3 red, 4 gradient. Any other id passes resource 0, which
        // clears the background.
        if (!TextUtils.isEmpty(tempPath) && new File(tempPath).exists()) {
            ImageDocumentUtils.loadImageByModified(this, tempPath, personImage);
        } else {
            personImage.setImageBitmap(previewBitmap);
            imageBgView.setBackgroundResource(
                    "1".equals(selectedColorId) ? R.color.zjz_white :
                            "2".equals(selectedColorId) ? R.color.zjz_blue :
                                    "3".equals(selectedColorId) ? R.color.zjz_red :
                                            "4".equals(selectedColorId) ? R.drawable.zjz_color_bg_graient_a_rec :
                                                    0
            );
        }
        // This button finishes directly, whereas onBackClick goes through onBackPressed.
        findViewById(R.id.btn_back).setOnClickListener(v -> ZjzSaveActivity.this.finish());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PubBaseActivity.isPaying is static, so it is cleared here when this screen ends.
        PubBaseActivity.isPaying = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Layouts are refreshed on every resume because VIP status can change while another
        // screen, such as the VIP page, is open.
        if (UserResultData.isVip()) {
            saveLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
        } else {
            saveLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
        }

        AppUtils2 app = AppUtils2.getInstance(this);
        int result = app.preferences.getInt("zjz_pay_result", 0);
        if (result == 1) {
            showPaidState();
        } else if (result == 2) {
            FileUtils.showToastRes(this, R.string.zjz_pay_fail);
        } else {
            // With no stored result, a non-empty order number leads to an order-info request with
            // the user token. A missing token or a thrown error calls the same callback with null,
            // so every branch reaches one handler.
            Logger.info("order:" + currentWxOrderNum);
            if (!TextUtils.isEmpty(currentWxOrderNum)) {
                showLoading();
                String token = UserResultData.getToken();
                OrderStatusCallback callback = new OrderStatusCallback(this);
                try {
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(currentWxOrderNum)) {
                        FileUtils.getWithToken(null, PubApi.API_GET_ORDER_INFO + currentWxOrderNum, token, callback);
                    } else {
                        callback.onResponse(null, null);
                    }
                } catch (Throwable e) {
                    callback.onResponse(null, e);
                }
            }
        }
        // Resetting to 0 on every resume means each stored result is acted on only once. The order
        // number already sits in the request URL, so clearing it here does not affect the request.
        savePayResult(0);
    }

    /**
     * Does nothing without a temp path; otherwise it sends the single path to the preview action
     * with its function buttons turned off.
     */
    public void previewClick(View view) {
        if (TextUtils.isEmpty(tempPath)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.view.image_preview");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(tempPath);
        intent.putStringArrayListExtra("image_path", paths);
        intent.putExtra("show_function", false);
        if (intent.resolveActivity(getPackageManager()) != null) {
            Logger.debug("match success");
            startActivity(intent);
        } else {
            Logger.debug("match failure");
        }
    }

    public void priceOneClick(View view) {
        payDialog = new ZjzPayDialog(this);
        // SaveListener gives the dialog a reference back to this activity for starting payment.
        payDialog.listener = new SaveListener(this);
        payDialog.show();
    }

    public void saveClick(View view) {
        Context context = mActivity;
        String sourcePath = tempPath;
        // Records go under jsonData/data in a fixed subfolder, which mkdirs creates on first use.
        String zjzLocalPath = PubDevice.getPath("jsonData/data");
        File childDir = new File(TextBuilders.concatThree(zjzLocalPath, "/", "证件照"));
        if (!childDir.exists()) {
            childDir.mkdirs();
        }
        // The record file is named with a localized prefix plus "yyyy-MM-dd HH.mm.ss", which
        // avoids colons in the name; two saves in the same second get the same name.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String savePath = context.getString(R.string.image_new_file) + " " + df.format(new Date());
        String targetJsonPath = childDir.getAbsolutePath() + "/" + savePath;
        // The image name is epoch seconds plus four random digits, e.g. 1234567890 followed by
        // 0482 gives "12345678900482".
        String imgName = System.currentTimeMillis() / 1000 + "";
        Random rand = new Random();
        for (int i = 0; i < 4; i++) {
            imgName = TextBuilders.newBuilder(imgName).append(rand.nextInt(10)).toString();
        }
        String toImagePath = PubDevice.getPath("jsonData/image");
        if (!imgName.equals(""))
            toImagePath = TextBuilders.concatThree(toImagePath, "/", imgName);
        boolean copied = false;
        try {
            // Content URI strings are copied through the resolver helper. Plain paths must exist,
            // be a file and be readable; each failed check is logged and leaves copied false.
            if (sourcePath.startsWith("content")) {
                copied = AppUtils.copyContentUri(context, sourcePath, toImagePath);
            } else {
                int byteRead;
                File oldFile = new File(sourcePath);
                if (!oldFile.exists()) {
                    Log.e("--Method--", "copyFile:  oldFile not exist.");
                } else if (!oldFile.isFile()) {
                    Log.e("--Method--", "copyFile:  oldFile not file.");
                } else if (!oldFile.canRead()) {
                    Log.e("--Method--", "copyFile:  oldFile cannot read.");
                } else {
                    FileInputStream fileInputStream = new FileInputStream(sourcePath);    //读入原文件
                    FileOutputStream fileOutputStream = new FileOutputStream(toImagePath);
                    byte[] buffer = new byte[1024];
                    while ((byteRead = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    copied = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("pdfscanner", "006---" + e.getMessage());
        }
        // Builds {"img":[imgName],"text":{},"type":6}; the record is written only when the copy
        // worked, so it never names an image that was not stored.
        JSONObject json;
        json = new JSONObject();
        try {
            JSONObject text = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(imgName);
            json.put("img", array);
            json.put("text", text);
            json.put("type", 6);
            String jsonDate = json.toString();
            if (copied) {
                FileOutputStream out = new FileOutputStream(targetJsonPath);
                out.write(jsonDate.getBytes());
                out.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The IntHolder(1) event is posted whether or not the copy and record succeeded.
        AppUtils.postEvent(new IntHolder(1));
        // The gallery copy is saved at the item's pixel size; only this returned path decides
        // whether the user sees success or failure.
        String path = PhotoExporter.saveToGallery(
                this, previewBitmap, itemBean, selectedColorId, itemBean.getWith(), itemBean.getHeight(), itemBean.p_name
        );

        // An HD save adds a copy at three times the size, e.g. 295×413 becomes 885×1239, under a
        // prefixed name; its result is not checked.
        boolean hdChecked = hdCheckBox.isChecked();
        if (hdChecked) {
            PhotoExporter.saveToGallery(this, previewBitmap, itemBean, selectedColorId, itemBean.getWith() * 3, itemBean.getHeight() * 3, TextBuilders.newBuilder("高清_").append(itemBean.p_name).toString());
        }

        if (!TextUtils.isEmpty(path)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            dialog.setTitle(getString(R.string.save_success));
            dialog.setMessage(getString(R.string.zjz_save_success));
            dialog.setPositiveButton(getString(R.string.sure), null);
            dialog.create().show();
        } else {
            FileUtils.showToast(this, getString(R.string.save_fail));
        }

    }

    public void shareClick(View view) {
        String path = PhotoExporter.saveScaledPhoto(this, previewBitmap, itemBean, 1, selectedColorId, true);
        ArrayList<String> list = new ArrayList<String>();
        list.add(path);
        if (AppConfig.isGooglePlayChannel()) {
            if (list.size() == 1) {
                ImageDocumentUtils.shareImages(this, list.get(0), null, null, null);
            } else {
                ImageDocumentUtils.shareImages(this, null, list, null, null);
            }
        } else {
            new ShareTask(this, AppUtils.toUriListForShare(this, list)).execute("image/*");
        }
    }

    /**
     * Lets the pay dialog start the chosen payment on this activity.
     */
    public static class SaveListener implements ZjzPayDialog.PayListener {
        /**
         * Held for as long as the dialog keeps this listener.
         */
        public final ZjzSaveActivity saveActivity;

        public SaveListener(ZjzSaveActivity saveActivity) {
            this.saveActivity = saveActivity;
        }
    }

}
