/*
 * Shows one scanned document and acts as its hub: it reads the document's JSON file named by the
 * shared "open_list_path" parameter and shows the first page, the page count and the file name.
 * Each tap goes to a screen for annotating, signing, text, PDF preview, page lists, sharing,
 * renaming or adding pages with the camera. Most targets get their context through the
 * MainActivity.getParams map, so each key is written before the matching startActivity call.
 * loadData runs once at creation and again on every TextHolder event, so the screen refreshes
 * after changes made elsewhere. Creation also starts two ad loads: one through
 * CN_initAndLoadNewChaAd and one native express ad.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import org.greenrobot.eventbus.Subscribe;

import app.doclist.actions.RenameOneListener;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;

import app.data.TextHolder;

import app.config.RemoteConfigKeys;
import core.common.util.config.AppConfig;
import app.channel.ad.listener.NativeExpressListener;


import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.prilaria.cam.scanner.light.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageOnlyOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Path of the document's JSON file; comparing it with tempDir decides whether page names
     * resolve against the cache or the image storage.
     */
    public String filePath;
    public TextView fileNameText;
    public Button cameraButton;
    public TextView viewMoreLink;
    public TextView listOneLink;
    public Button shareButton;
    public ImageView previewImage;
    public TextView pageCountText;
    public LinearLayout signLayout, annotLayout, imageWordLayout, pdfPreviewLayout;
    public ImageButton backButton;
    /**
     * fileJson is the parsed document, imageArray its "img" array of page names, and
     * firstImagePath the bare name of page one, not a full path.
     */
    public JSONObject fileJson;
    public JSONArray imageArray;
    public String firstImagePath;
    /**
     * Cache path for "temp_text_create"; a document stored exactly there keeps its page images in
     * the cache directory.
     */
    public String tempDir;
    public String fileContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        previewImage = findViewById(R.id.tl);
        cameraButton = findViewById(R.id.a7l);
        shareButton = findViewById(R.id.a9r);
        fileNameText = findViewById(R.id.a8e);
        viewMoreLink = findViewById(R.id.a_5);
        // Builds the link label from the localized "view" string plus " >".
        viewMoreLink.setText(getString(com.yalantis.ucrop.R.string.view) + " >");
        pageCountText = findViewById(R.id.lx);
        listOneLink = findViewById(R.id.a8b);
        backButton = findViewById(com.yalantis.ucrop.R.id.btn_back);
        signLayout = findViewById(R.id.ho);
        annotLayout = findViewById(R.id.iv);
        imageWordLayout = findViewById(R.id.img_text);
        pdfPreviewLayout = findViewById(R.id.id);
        signLayout.setOnClickListener(this);
        annotLayout.setOnClickListener(this);
        imageWordLayout.setOnClickListener(this);
        pdfPreviewLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fileNameText.setOnClickListener(this);
        viewMoreLink.setOnClickListener(this);
        listOneLink.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        // The back button is kept out of the shared onClick switch and routes through
        // onBackPressed, so the activity's normal back handling applies.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run after the views are bound, because loadData writes into fileNameText,
        // previewImage and pageCountText.
        loadData();
        // The first-start flag only chooses which remote config key supplies the ad unit.
        if (AppConfig.isFirstStart) {
            CN_initAndLoadNewChaAd(RemoteConfigKeys.chaAdKeyFirstRun, true);
        } else {
            CN_initAndLoadNewChaAd(RemoteConfigKeys.chaAdKey, true);
        }
        final ViewGroup adContainer = (ViewGroup) findViewById(R.id.ya);
        String unitId = RemoteConfigKeys.nativeAdKey;
        // adContainer, nativeAdLoader and adSlot are assigned through this but not declared here.
        // The slot asks for one ad at 320 width with height 0 for the express view and 640 by 320
        // for images, and the listener receives this activity.
        this.adContainer = adContainer;
        this.nativeAdLoader = TTAdSdk.getAdManager().createAdNative(this);
        this.adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        this.nativeAdLoader.loadNativeExpressAd(this.adSlot, new NativeExpressListener(this));
    }

    /**
     * Parse failures are logged and leave fileJson as it was. Any failure in the second block,
     * such as a missing or empty "img" array, is logged and leaves the preview and count
     * unchanged.
     */
    public final void loadData() {
        tempDir = AppUtils.getCachePath("temp_text_create");
        filePath = (String) MainActivity.getParams(this).get("open_list_path");
        fileContent = BitmapUtils.getFileName(filePath);
        fileNameText.setText(fileContent);
        String fileText = AppUtils.readFileText(filePath);
        try {
            fileJson = new JSONObject(fileText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            imageArray = fileJson.getJSONArray("img");
            // getString(0) throws on an empty array, and the catch below swallows it, so a
            // document with no pages shows no preview.
            firstImagePath = imageArray.getString(0);
            String imagePath;
            // For a document saved in tempDir, "p1.jpg" resolves through getCachePath; otherwise
            // it resolves through getImagePath.
            if (filePath.equals(tempDir)) {
                imagePath = AppUtils.getCachePath(firstImagePath);
            } else {
                imagePath = AppUtils.getImagePath(firstImagePath);
            }
            // Prefer the edited copy of the first page when it exists
            String modifiedImagePath = imagePath + "_edit";
            File modifiedFile = new File(modifiedImagePath);
            if (!modifiedFile.exists()) {
                modifiedImagePath = imagePath;
            }
            // The suffix goes on the full path, so ".../p1.jpg" is checked as ".../p1.jpg_edit".
            ImageDocumentUtils.loadImageByModified(this, modifiedImagePath, previewImage);
            // Shows the number of pages as text, for example "3" for three images.
            pageCountText.setText(imageArray.length() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv: {
                // Annotation always opens at page index 0, with "show_tumo" set to false.
                MainActivity.getParams(this).put("image_list_current", 0);
                Intent intent = new Intent(this, ImageAnnotActivity.class);
                intent.putExtra("show_tumo", false);
                startActivity(intent);
                break;
            }
            case R.id.img_text: {
                this.startActivity(new Intent(this, ImageWordOneActivity.class));
                break;
            }
            case R.id.id: {
                this.startActivity(new Intent(this, PDFPreviewRecycleActivity.class));
                break;
            }
            // The view link and the preview image both open the same page list.
            case R.id.a_5:
            case R.id.tl:
                startActivity(new Intent(this, ImageListTwo.class));
                break;
            case R.id.a9r: {
                String path = filePath;
                if (path.equals(tempDir)) {
                    path = AppUtils.getCachePath(firstImagePath);
                } else {
                    path = AppUtils.getImagePath(firstImagePath);
                }
                ArrayList<String> filePaths = new ArrayList<>();
                // Shares a one-item list holding the document file path, titled with the name
                // currently shown, and passes the same path again as the last argument.
                filePaths.add(filePath);
                String title = fileNameText.getText().toString();
                showShareDialog(filePaths, true, title, filePath);
                break;
            }
            case R.id.a8e: {
                // Opens a one-field rename dialog prefilled with the displayed name. The hint
                // changes when the path is a directory, and RenameOneListener receives the path,
                // its File and the dialog to apply the result.
                String filePath = this.filePath;
                File file = new File(filePath);
                String title;
                String hint;
                String input;
                title = getString(com.yalantis.ucrop.R.string.text_rename);
                hint = getString(
                        file.isDirectory() ? com.yalantis.ucrop.R.string.input_hint_new_folder
                                : com.yalantis.ucrop.R.string.input_hint_file_name,
                        true);
                input = fileNameText.getText().toString();
                DialogInputMore dialog = new DialogInputMore(this);

                dialog.title = title;
                dialog.addInput(hint, input, 0);
                dialog.listener = new RenameOneListener(this, filePath, file, dialog);
                dialog.show();
                break;
            }
            case R.id.a7l:
                // Without both camera and storage-write permission, it requests them with code 6
                // and returns without opening the camera.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AppUtils.requestCameraStoragePermissionWithCode(mActivity, 6);
                    return;
                }
                try {
                    // The format object carries this document's path under "is_add", and
                    // "from_only_one" marks where the camera was opened from; both are stored for
                    // CameraActivity to read. This screen then finishes.
                    JSONObject object = new JSONObject();
                    // 清空id
                    object.put("id", 0);
                    object.put("type", 2);
                    object.put("more", 0);
                    object.put("is_add", filePath);
                    MainActivity.getParams(this).put("camera_format", object);
                    MainActivity.getParams(this).put("from_only_one", true);

                    startActivity(new Intent(this, CameraActivity.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ho: {
                // Signing gets the full path of the stored first page, not the "_edit" copy that
                // the preview prefers.
                String imagePath;
                if (filePath.equals(tempDir)) {
                    imagePath = AppUtils.getCachePath(firstImagePath);
                } else {
                    imagePath = AppUtils.getImagePath(firstImagePath);
                }
                MainActivity.getParams(this).put("sign_image", imagePath);
                startActivity(new Intent(this, SignActivity.class));
                break;
            }
            case R.id.a8b:
                // Opens the other page list and closes this screen.
                startActivity(new Intent(this, ImageListOne.class));
                finish();
                break;

        }
    }

    /**
     * Runs on the main thread because loadData updates views; the holder's contents are ignored
     * and any event triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TextHolder holder) {
        loadData();
    }

}
