/*
 * Shows the specification of one photo item and turns a camera shot or an album pick into a
 * cropped image that is sent for body segmentation. onCreate reads the bean from the "itembean"
 * extra and fills the info views and color swatches. cameraClick and albumClick first secure
 * permissions and rerun themselves from onPermissionsGranted. The camera route returns through
 * cropLauncher and the album route through a picker callback, and both end in startCrop. UCrop's
 * result arrives in onActivityResult, which Base64-encodes the cropped file and hands it to
 * BodySegmentThread behind a loading indicator.
 */
package com.module.zjz;

import core.common.util.config.AppConfig;
import app.idphoto.BodySegmentThread;
import app.idphoto.OptionClickListener4;
import app.idphoto.OptionClickListener5;
import app.common.log.Logger;
import app.helper.AppUtils;
import app.scanner.util.Base64Codec;
import app.scanner.util.BitmapUtils;
import app.scanner.util.GlideImageLoader;
import app.util.text.TextBuilders;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.module.zjz.bean.ZjzItemBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ZjzItemDetailActivity extends ZjzBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public View backButton;
    public TextView pxView;
    public TextView printView;
    public TextView dpView;
    public TextView sizeInfoView;
    public TextView formatInfoView;
    public TextView otherInfoView;
    public ZjzItemBean item;
    public View colorRedView;
    public View colorWhiteView;
    public View colorBlueView;

    public View colorAView;
    public View colorBView;
    public View colorCView;

    public static String defaultPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjz_item_detail_v2);
        // Without this extra every view lookup below is skipped and the screen closes, so the view
        // fields stay null.
        this.item = (ZjzItemBean) getIntent().getSerializableExtra("itembean");
        if (item != null) {
            backButton = findViewById(R.id.btn_back);
            backButton.setOnClickListener(this);
            pxView = findViewById(R.id.tv_px);
            printView = findViewById(R.id.tv_print);
            dpView = findViewById(R.id.tv_dp);
            sizeInfoView = findViewById(R.id.tv_info_size);
            formatInfoView = findViewById(R.id.tv_info_format);
            otherInfoView = findViewById(R.id.tv_info_other);
            colorRedView = findViewById(R.id.view_color_red);
            colorWhiteView = findViewById(R.id.view_color_white);
            colorBlueView = findViewById(R.id.view_color_blue);
            colorAView = findViewById(R.id.view_color_a);
            colorBView = findViewById(R.id.view_color_b);
            colorCView = findViewById(R.id.view_color_c);

            // All six swatches are hidden first, so only the colors listed in p_colors become
            // visible below.
            colorRedView.setVisibility(View.GONE);
            colorWhiteView.setVisibility(View.GONE);
            colorBlueView.setVisibility(View.GONE);
            colorAView.setVisibility(View.GONE);
            colorBView.setVisibility(View.GONE);
            colorCView.setVisibility(View.GONE);

            pxView.setText(item.p_pix);
            printView.setText(item.p_print + "mm");
            dpView.setText(item.p_resolution + "DPI");
            // A positive p_size_max is shown as that number with no unit; zero or less shows "<2M"
            // instead.
            sizeInfoView.setText(item.p_size_max > 0 ? TextBuilders.appendIntAndString(new StringBuilder(), item.p_size_max, "") : "<2M");
            formatInfoView.setText(item.p_format);
            otherInfoView.setText(item.p_info);

            // contains() matches substrings, so a p_colors value such as "1,3" shows white and
            // red. The codes map 1 to white, 2 to blue, 3 to red, 4 to B, 5 to A and 6 to C.
            if (item.p_colors.contains("1")) {
                colorWhiteView.setVisibility(View.VISIBLE);
            }
            if (item.p_colors.contains("2")) {
                colorBlueView.setVisibility(View.VISIBLE);
            }
            if (item.p_colors.contains("3")) {
                colorRedView.setVisibility(View.VISIBLE);
            }
            if (item.p_colors.contains("4")) {
                colorBView.setVisibility(View.VISIBLE);
            }
            if (item.p_colors.contains("5")) {
                colorAView.setVisibility(View.VISIBLE);
            }
            if (item.p_colors.contains("6")) {
                colorCView.setVisibility(View.VISIBLE);
            }
        } else {
            // A missing bean closes the screen at once and reports a load error.
            finish();
            AppUtils.showToastRes(this, R.string.load_error);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view do nothing here.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
            return;
        }
    }


    /**
     * The view argument is not read, which lets onPermissionsGranted call this with null after a
     * grant.
     */
    public void cameraClick(View view) {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            String tip = getString(R.string.permission_tips);
            // The tip names only the missing permissions, with storage text appended before camera
            // text; with both missing, the message names storage and then camera.
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tip = TextBuilders.newBuilder(tip).append(getString(R.string.p_storage)).toString();
            }
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                tip = TextBuilders.newBuilder(tip).append(getString(R.string.p_camera)).toString();
            }
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // Outside the Google Play channel a dialog explains the request first, and its
                // confirm button goes through OptionClickListener4. On Google Play the request is
                // made at once, using code 4, which onPermissionsGranted matches to rerun this
                // method.
                if (!AppConfig.isGooglePlayChannel()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(tip);
                    builder.setPositiveButton(R.string.sure, new OptionClickListener4(this, perms));
                    builder.setNegativeButton(getString(R.string.btn_cancle), null);
                    builder.show();
                } else {
                    AppUtils.requestPermissions(this, null, 4, perms);
                }
            } else {
                AppUtils.requestPermissions(this, null, 4, perms);
            }
        } else {
            try {
                // The capture settings travel as one JSON string under "camera_format", and
                // cropLauncher reads the "image_path" extra from whatever result comes back.
                JSONObject formatJson = new JSONObject();
                formatJson.put("id", 0);
                formatJson.put("type", 2);
                formatJson.put("more", 0);
                formatJson.put("title", getString(R.string.zjz_name));
                formatJson.put("app_type", 3001);

                Intent intent = new Intent();
                intent.setAction("com.obmeren.camera");
                intent.putExtra("camera_format", formatJson.toString());
                Logger.info("camera format(json):" + formatJson.toString());
                // Launched only if some activity handles the "com.obmeren.camera" action. If none
                // does, it is only logged.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    Logger.debug("match success");
                    cropLauncher.launch(intent, null);
                } else {
                    Logger.debug("match failure");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * This is registered in a field initializer, so it exists before the activity starts, as the
     * ActivityResult APIs require. The callback never checks the result code. It goes on only when
     * the data carries an "image_path" that is non-empty and passes TextBuilders.fileExists, then
     * turns that path into a Uri for startCrop.
     */
    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent resultData = result.getData();
            if (resultData != null) {
                String extra_from = resultData.getStringExtra("image_path");
                if (!TextUtils.isEmpty(extra_from) && TextBuilders.fileExists(extra_from)) {
                    startCrop(ZjzItemDetailActivity.this, AppUtils.getFileUri(ZjzItemDetailActivity.this, extra_from));
                }
            }
        }
    });
    /**
     * This is used as a file-name prefix, not a folder: the crop output is cacheDir plus this name
     * plus p_format. For example, "jpg" gives "scanner_zjz_tempjpg", so each crop for the same
     * format overwrites the last one.
     */
    public String tempDirName = "scanner_zjz_temp";

    /**
     * Static, but it reads the passed activity's item, so it relies on the bean loaded in
     * onCreate.
     */
    public static void startCrop(final ZjzItemDetailActivity activity, Uri uri) {
        String id = activity.item.p_format;
        String destinationFileName = TextBuilders.newBuilder(activity.tempDirName).append(id).toString();
        UCrop ucrop = UCrop.of(uri, Uri.fromFile(new File(activity.getCacheDir(), destinationFileName)));
        float aspectRatioW = activity.item.getWith();
        float aspectRatioH = activity.item.getHeight();
        // The crop frame takes the item's width and height values as its aspect ratio, and
        // withMaxResultSize caps each side of the output at 1080 pixels.
        ucrop.withAspectRatio(aspectRatioW, aspectRatioH);
        ucrop.withMaxResultSize(1080, 1080);
        // UCrop starts its own activity with UCrop.REQUEST_CROP, so its result comes back through
        // onActivityResult below, not through cropLauncher.
        ucrop.start(activity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is processed. On UCrop.RESULT_ERROR the error is only read from
        // the intent and nothing else runs.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri uri = UCrop.getOutput(data);
                String bean = null;
                try {
                    // The cropped file is read whole and Base64-encoded. If reading throws, bean
                    // stays null and the empty check below skips segmentation.
                    byte[] fdata = AppUtils.readFileBytes(uri.getPath());
                    bean = Base64Codec.encode(fdata);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(bean)) {
                    // The loading indicator is shown before the thread starts; BodySegmentThread
                    // receives this activity and the encoded image.
                    showLoading();
                    BodySegmentThread thread = new BodySegmentThread(this, bean);
                    thread.start();
                }
                // This is logged whether or not segmentation started, together with the output
                // width and height that UCrop reports.
                Logger.info("result:" + uri + " w:" + UCrop.getOutputImageWidth(data) + "h:" + UCrop.getOutputImageHeight(data));
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    /**
     * Follows the same permission flow as cameraClick but for storage alone, with request code 5
     * and OptionClickListener5, and then opens the album picker.
     */
    public void albumClick(View view) {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            String tip = getString(R.string.permission_tips);
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tip = TextBuilders.newBuilder(tip).append(getString(R.string.p_storage_file)).toString();
            }
            if (!EasyPermissions.hasPermissions(this, perms)) {
                if (!AppConfig.isGooglePlayChannel()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(tip);
                    builder.setPositiveButton(R.string.sure, new OptionClickListener5(this, perms));
                    builder.setNegativeButton(getString(R.string.btn_cancle), null);
                    builder.show();
                } else {
                    AppUtils.requestPermissions(this, null, 5, perms);
                }
            } else {
                AppUtils.requestPermissions(this, null, 5, perms);
            }
        } else {
            AlbumBuilder ab = BitmapUtils.createAlbumBuilder(this, false, false, GlideImageLoader.getInstance());
            // album library setting switched off before opening the picker
            OooO0o0.OooO.OooO00o.OooO0Oo.OooO0O0_2.OooOOOo = false;
            ab.OooO0O0(false, true, null);
            ab.OooO0Oo(new OooO0o0.OooO.OooO00o.OooO00o.OooO00o_2() {
                @Override
                public void OooO0O0(@Nullable ArrayList<Photo> resultPhotos, boolean isOriginal, int index, boolean isPreviewScene) {
                    // Only the first selected photo is used, and its Uri goes straight to
                    // startCrop; a null or empty selection does nothing.
                    if (resultPhotos != null && resultPhotos.size() > 0) {
                        Photo result = resultPhotos.get(0);
                        startCrop(ZjzItemDetailActivity.this, result.uri);
                        Logger.info(result);
                    }
                }

                @Override
                public void OooO00o() {

                }
            });
        }
    }


    /**
     * EasyPermissions calls this after onRequestPermissionsResult passes the result on.
     * Permissions are checked again because the granted list may be partial. The matching click is
     * rerun, with a null view, only when all needed permissions are held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 4) { // camera
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                cameraClick(null);
            }
        } else if (requestCode == 5) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                albumClick(null);
            }
        }
    }

    /**
     * Logs the request code, then shows one toast for the first camera or storage permission found
     * in the denied list; break stops a second toast when both were denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        if (perms != null && perms.size() > 0) {
            for (String p : perms) {
                if (Manifest.permission.CAMERA.equals(p)) {
                    AppUtils.showToastIfNotEmpty(this, "相机权限被拒绝，应用将无法拍照");
                    break;
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) {
                    AppUtils.showToastIfNotEmpty(this, "存储权限被拒绝");
                    break;
                }
            }
        }
    }


    /**
     * Passing the result to EasyPermissions is what triggers onPermissionsGranted and
     * onPermissionsDenied above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
