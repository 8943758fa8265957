/*
 * Shows a scanned document's pages in a swipeable pager and runs the per-page actions: retake,
 * rename, rotate, sign, share, copy, save and recognize text. onResume calls loadImageList, which
 * reads the list file path from MainActivity's shared params, checks the JSON file and builds a
 * new ImagePagerAdapter. The pager holds twice as many pages as images: the first half shows the
 * images and the second half shows each image's recognized text. The page listener and most click
 * branches map a pager position back to an image index by subtracting half the count. Other
 * screens receive their input through keys written into the same shared params map before they
 * start.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.ImageListTwoDoneHandler;
import app.doclist.actions.ImageListTwoHandler;
import app.doclist.actions.ImageMenuListener;
import app.doclist.actions.OcrRecognizeThread;
import app.doclist.actions.RenameDialogListener;
import app.doclist.actions.RotateImagesThread;
import app.doclist.actions.SaveTextThread;
import app.doclist.actions.ShareTextHandler;
import app.scan.settings.ScanResolution;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.dialog.PopupListDialog;
import app.util.text.TextBuilders;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.TextLayout;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles every toolbar click in one onClick and receives EasyPermissions callbacks for the
 * retake-camera flow.
 */
public class ImageListTwo extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    public static final int DEFAULT_PAGE = 0;
    /**
     * Request code that lets onPermissionsGranted tell a retake request apart from others and
     * start it again.
     */
    private static final int RETAKE_CAMERA = 12;
    /**
     * Holds the image pages first and the text pages after them, so raw positions run from 0 to
     * 2n-1 for n images.
     */
    public NormalViewPager viewPager;
    public ImagePagerAdapter imageAdapter;
    /**
     * Path of the camera-session list. When the open list is this file, images resolve through the
     * temp image path instead of the regular image path.
     */
    public String cameraDirPath = null;
    public String openListPath;
    /**
     * Raw pager position, possibly in the text half. It is kept by onPageSelected and restored by
     * loadImageList after each resume.
     */
    public int currentPosition;
    /**
     * Toggled by tapping an image page. onPageSelected reads it so that the title and action bars
     * stay hidden while swiping between images.
     */
    public boolean fullScreen;
    /**
     * Reruns onPageSelected with msg.what as the position. It is used when a text page has not
     * been attached yet.
     */
    public Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pageChangeListener.onPageSelected(msg.what);
        }
    };
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // k is the image count. For example, 3 images give 6 pages and k = 3, so position 4
            // maps to index 1 and the counter reads "2/3".
            int k = imageAdapter.getCount() / 2;
            currentPosition = position;
            int index = position >= k ? position - k : position;
            TextView text_photo = (TextView) findViewById(R.id.a5r);
            text_photo.setText((index + 1) + "/" + imageAdapter.getCount() / 2);
            // Text pages always hide the title and action bars. Image pages show them unless full
            // screen mode is on.
            if (position >= k) {
                findViewById(R.id.c1).setVisibility(View.GONE);
                findViewById(R.id.v0).setVisibility(View.GONE);
            } else {
                if (fullScreen) {
                    findViewById(R.id.c1).setVisibility(View.GONE);
                    findViewById(R.id.v0).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.c1).setVisibility(View.VISIBLE);
                    findViewById(R.id.v0).setVisibility(View.VISIBLE);
                }
            }

            if (position >= k) {
                // Text pages are tagged with their raw pager position in instantiateItem, so this
                // lookup finds the page for this exact position.
                TextLayout textLayout = (TextLayout) viewPager.findViewWithTag(position);
                if (textLayout != null) {
                    // c2 follows the page's result view, which is visible only when the image
                    // already has recognized text.
                    findViewById(R.id.c2).setVisibility(textLayout.view.getVisibility());
                    // The checked icon and label reflect whether the text scroll view is currently
                    // shown. The j1 click flips this state.
                    boolean isSelect = textLayout.scrollView.getVisibility() == View.VISIBLE;
                    ((ImageView) findViewById(R.id.pw)).setImageResource(isSelect ? com.yalantis.ucrop.R.drawable.ic_xiaodui_se : com.yalantis.ucrop.R.drawable.ic_xiaodui);
                    ((ImageView) findViewById(R.id.pw)).setColorFilter(isSelect ? SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function") : SkinHelper.getSkinColor(ImageListTwo.this, "color_main_text"));
                    ((TextView) findViewById(R.id.a6g)).setTextColor(isSelect ? SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function") : SkinHelper.getSkinColor(ImageListTwo.this, "color_main_text"));
                    ((TextView) findViewById(R.id.a60)).setTextColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_second_text"));
                    ((TextView) findViewById(R.id.a61)).setTextColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function"));
                    // The two tab labels and underline bars swap colours between halves, marking
                    // the text tab as active here.
                    findViewById(R.id.aao).setBackgroundColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_second_background"));
                    findViewById(R.id.aap).setBackgroundColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function"));
                } else {
                    // The text page is not created yet; retry shortly
                    pageHandler.sendEmptyMessageDelayed(position, 100);
                }
            } else {
                // On an image page the text tools are hidden and the image tab gets the highlight
                // colour.
                findViewById(R.id.c2).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.a61)).setTextColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_second_text"));
                ((TextView) findViewById(R.id.a60)).setTextColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function"));
                findViewById(R.id.aap).setBackgroundColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_second_background"));
                findViewById(R.id.aao).setBackgroundColor(SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function"));
            }
        }
    };

    /**
     * Static so that background handlers can report a failed request. Any exception from the toast
     * or from hiding the loading view is printed, not thrown.
     */
    public static void showNetError(ImageListTwo act) {
        try {
            FileUtils.showToastRes(act, com.yalantis.ucrop.R.string.net_error);
            act.hiddenLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the file path of every image in the list and opens the share dialog with them and
     * the current title. Each path is the "_edit" variant when that file exists.
     */
    public final void openEditedImages() {
        ArrayList<String> tempImageList = new ArrayList<String>();
        ArrayList<String> sList = new ArrayList<String>();
        try {
            // Parses a copy of the adapter's JSON. If parsing fails, the list stays empty and the
            // dialog gets no paths.
            JSONArray imageArray = new JSONObject(imageAdapter.listJson.toString()).getJSONArray("img");
            for (int i = 0; i < imageArray.length(); i++) {
                tempImageList.add(imageArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (String img : tempImageList) {
            String p;
            // Camera-session lists keep their images in the temp image area; saved lists use the
            // regular image path.
            if (openListPath.equals(cameraDirPath)) {
                p = FileUtils.getTempImagePath(img);
            } else {
                p = FileUtils.getImagePath(img);
            }
            if (new File(TextBuilders.concatTwo(p, "_edit")).exists()) {
                p = TextBuilders.concatTwo(p, "_edit");
            }
            sList.add(p);
        }
        String tempTitle = ((TextView) (findViewById(com.yalantis.ucrop.R.id.text_title))).getText().toString();
        showShareDialog(sList, false, tempTitle, openListPath);
    }

    /**
     * Returns a one-element list with the file name of the image behind the current page, or an
     * empty list when the JSON lookup fails.
     */
    public final List<String> getCurrentImageList() {
        ArrayList<String> tempImageList = new ArrayList<String>();
        try {
            int k = imageAdapter.getCount() / 2;
            int position = viewPager.getCurrentItem();
            // A text page in the second half maps back to its image. For example, with 6 pages,
            // position 5 gives image 2.
            if (position >= k) {
                position -= k;
            }
            JSONArray imageArray = imageAdapter.listJson.getJSONArray("img");
            String imageFileName = imageArray.getString(position);
            tempImageList.add(imageFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempImageList;
    }

    /**
     * An empty message falls back to the generic network error toast. The loading view is hidden
     * in either case.
     */
    public final void showMessage(String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                FileUtils.showToastRes(ImageListTwo.this, com.yalantis.ucrop.R.string.net_error);
            } else {
                FileUtils.showToastIfNotEmpty(ImageListTwo.this, msg);
            }
            hiddenLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both camera and storage permission. Without them it requests both with RETAKE_CAMERA
     * and returns, and onPermissionsGranted calls it again.
     */
    public final void startRetakeCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(mActivity, RETAKE_CAMERA);
            return;
        }
        Intent intent = new Intent(ImageListTwo.this, CameraActivity.class);
        try {
            // Passes the capture settings to CameraActivity through the shared "camera_format"
            // params entry, not through the intent.
            JSONObject json = new JSONObject();
            json.put("id", 0);
            json.put("type", 2);
            json.put("more", 0);
            json.put("title", getString(com.yalantis.ucrop.R.string.text_repic));
            String currentPath;
            getCurrentImageList();
            List<String> currentImageList = getCurrentImageList();
            String imageFileName = ((ArrayList<String>) currentImageList).get(0);
            if (openListPath.equals(cameraDirPath)) {
                currentPath = FileUtils.getTempImagePath(imageFileName);
            } else {
                currentPath = FileUtils.getImagePath(imageFileName);
            }
            // is_replace names the file to be replaced: the edited copy if one exists, otherwise
            // the original image.
            if (new File(currentPath + "_edit").exists()) {
                currentPath += "_edit";
            }
            json.put("is_replace", currentPath);

            MainActivity.getParams(ImageListTwo.this).put("camera_format", json);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume, so changes made by the camera, rename, rotate or OCR screens appear on
     * return. It finishes the activity if the path is empty or missing, the JSON is invalid, or
     * the img array is empty.
     */
    public final void loadImageList() {
        openListPath = (String) (MainActivity.getParams(ImageListTwo.this)
                .get("open_list_path"));
        if (TextUtils.isEmpty(openListPath) || !new File(openListPath).exists()) {
            finish();
            return;
        }
        String tempTitle;
        // The camera-session list has no name of its own, so it gets a date-based title; other
        // lists show their file name.
        if (openListPath.equals(cameraDirPath)) {
            tempTitle = (FileUtils.createDateFileNameAlt());
        } else {
            tempTitle = (FileUtils.getFileName(openListPath));
        }
        ((TextView) findViewById(com.yalantis.ucrop.R.id.text_title)).setText(tempTitle);

        String jsonText = FileUtils.readFileText(openListPath);

        // Validates the file before the adapter is built, because the adapter reads the same file
        // again and assumes an img array.
        try {
            JSONObject json = new JSONObject(jsonText);
            int photoNum = json.getJSONArray("img").length();
            if (photoNum == 0) {
                finish();
                return;
            }
        } catch (JSONException e) {
            finish();
            e.printStackTrace();
            return;
        }

        // A new adapter on each load picks up file changes, and the saved raw position restores
        // the page the user was on.
        imageAdapter = new ImagePagerAdapter(openListPath);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(currentPosition);
        // Called directly so that the counter and toolbars are set for the restored position right
        // after the adapter is replaced.
        pageChangeListener.onPageSelected(currentPosition);
    }

    @Override
    public void onClick(View v) {
        // The branches are independent ifs, and each one acts only when its view id matches.
        if (v.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }
        // Opens a one-field rename dialog prefilled with the current title. RenameDialogListener
        // applies the result to the list file.
        if (v.getId() == R.id.gt) {
            String fileName = openListPath;
            File file = new File(fileName);
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(com.yalantis.ucrop.R.string.text_rename);
            // The hint differs for a folder path and a file path.
            dialog.addInput(getString(file.isDirectory() ? com.yalantis.ucrop.R.string.input_hint_new_folder : com.yalantis.ucrop.R.string.input_hint_file_name, true),
                    ((TextView) (findViewById(com.yalantis.ucrop.R.id.text_title))).getText().toString(), 0);
            dialog.listener = new RenameDialogListener(this, fileName, file, dialog);
            dialog.show();
        }
        if (v.getId() == R.id.ge) {
            // ImageMenuListener receives the chosen index, so the order of these five entries must
            // match its handling.
            ArrayList<String> menuArray = new ArrayList<String>();
            menuArray.add(getString(com.yalantis.ucrop.R.string.text_repic));
            menuArray.add(getString(com.yalantis.ucrop.R.string.image_list_remove));
            menuArray.add(getString(com.yalantis.ucrop.R.string.image_list_share));
            menuArray.add(getString(com.yalantis.ucrop.R.string.image_list_save));
            menuArray.add(getString(com.yalantis.ucrop.R.string.image_list_order));

            Point point = FileUtils.getViewCenter(findViewById(R.id.ge));
            final PopupListDialog popList = new PopupListDialog(this, menuArray, -1, point.x, point.y);

            popList.itemClickListener = new ImageMenuListener(this);
            popList.show();
        }
        // Reads the list file again. On a JSON error the activity finishes, and otherwise
        // ImageWordOneActivity is started.
        if (v.getId() == R.id.ix) {

            ArrayList<String> imageList = new ArrayList<String>();

            int position = viewPager.getCurrentItem();
            String jsonText = FileUtils.readFileText(openListPath);
            try {
                JSONObject json = new JSONObject(jsonText);
                JSONArray imageArray = json.getJSONArray("img");
                String imageFileName = imageArray.getString(position);
                imageList.add(imageFileName);
            } catch (JSONException e) {
                finish();
                e.printStackTrace();
                return;
            }

            Intent textActivityIntent = new Intent(this, ImageWordOneActivity.class);
            startActivity(textActivityIntent);
        }

        // Jumps from a text page to its image without animation. With 3 images, position 4 goes to
        // 1.
        if (v.getId() == R.id.hv) {
            int k = imageAdapter.getCount() / 2;
            if (viewPager.getCurrentItem() >= k) {
                int position = viewPager.getCurrentItem() - k;
                viewPager.setCurrentItem(position, false);
            }
        }
        // Jumps from an image to its text page. With 3 images, position 1 goes to 4.
        if (v.getId() == R.id.hw) {
            int k = imageAdapter.getCount() / 2;
            if (viewPager.getCurrentItem() < k) {
                int position = viewPager.getCurrentItem() + k;
                viewPager.setCurrentItem(position, false);
            }
        }
        // Rotation runs on a background thread, and ImageListTwoDoneHandler gets the result after
        // the loading view is shown.
        if (v.getId() == R.id.ha) {
            showLoading();

            ImageListTwoDoneHandler mHandler = new ImageListTwoDoneHandler(ImageListTwo.this);

            RotateImagesThread t = new RotateImagesThread(this, mHandler);

            t.start();
        }
        // Hands the current image's path, ignoring any "_edit" copy, to SignActivity through the
        // "sign_image" params entry.
        if (v.getId() == R.id.ho) {
            String url;
            List<String> currentImageList = getCurrentImageList();
            String imageFileName = ((ArrayList<String>) currentImageList).get(0);
            if (openListPath.equals(cameraDirPath)) {
                url = FileUtils.getTempImagePath(imageFileName);
            } else {
                url = FileUtils.getImagePath(imageFileName);
            }

            // onResume restarts SignActivity while this entry is still present, so the entry must
            // be cleared elsewhere to stop that.
            MainActivity.getParams(ImageListTwo.this).put("sign_image", url);
            startActivity(new Intent(ImageListTwo.this, SignActivity.class));
        }
        // Opens the list screen at the current image index, passed through the same
        // "open_list_current" key that onCreate reads.
        if (v.getId() == R.id.f3) {
            int k = imageAdapter.getCount() / 2;
            int position = viewPager.getCurrentItem() >= k ? viewPager.getCurrentItem() - k : viewPager.getCurrentItem();
            Intent intent = new Intent(ImageListTwo.this, ImageListActivity.class);
            MainActivity.getParams(ImageListTwo.this).put("open_list_current", position);
            startActivity(intent);
        }
        if (v.getId() == R.id.hh) {
            openEditedImages();
        }
        // Copies the edit text of the current page, which must be a TextLayout text page, to the
        // clipboard.
        if (v.getId() == R.id.el) {
            TextLayout textLayout = (TextLayout) TextBuilders.findCurrentPageView(viewPager);
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", textLayout.editText.getText()));
            Toast.makeText(ImageListTwo.this, com.yalantis.ucrop.R.string.alert_succ, Toast.LENGTH_SHORT).show();
        }
        // Writes a copy of the list JSON, with a text object always present, to a temp file and
        // opens TextViewActivity on it. If the current image has no text entry, getString throws,
        // the catch prints it, and nothing opens.
        if (v.getId() == R.id.ih) {
            int k = imageAdapter.getCount() / 2;
            int position = viewPager.getCurrentItem() >= k ? viewPager.getCurrentItem() - k : viewPager.getCurrentItem();
            try {
                JSONObject objet = new JSONObject(imageAdapter.listJson.toString());
                JSONObject text;
                if (objet.has("text")) {
                    text = objet.getJSONObject("text");
                } else {
                    text = new JSONObject();
                }
                JSONArray imageArray = objet.getJSONArray("img");
                String image = imageArray.getString(position);
                JSONObject textImage = new JSONObject();
                textImage.put(image, text.getString(image));
                objet.put("text", text);
                // Camera-session lists and saved lists use separate temp file names.
                String jsonPath = FileUtils.getTempImagePath(openListPath.equals(cameraDirPath) ? "temp_text_create" : "temp_text");

                MainActivity.getParams(ImageListTwo.this).put("text_view_path", jsonPath);
                FileUtils.writeStringToFile(jsonPath, objet.toString());
                Intent htmlActivityIntent = new Intent(this, TextViewActivity.class);
                startActivity(htmlActivityIntent);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The current page's text is written to a temp scanner.txt on a background thread.
        // ShareTextHandler then shares that file.
        if (v.getId() == R.id.f7) {
            showLoading();
            TextLayout textLayout = (TextLayout) TextBuilders.findCurrentPageView(viewPager);
            String resultText = textLayout.editText.getText().toString();
            String vvFile = FileUtils.getTempPath("scanner.txt");
            ShareTextHandler mHandler = new ShareTextHandler(ImageListTwo.this, vvFile, resultText);
            SaveTextThread t = new SaveTextThread(ImageListTwo.this, resultText, vvFile, mHandler);
            t.start();
        }
        // Flips the scroll view, so isSelect is the new state: the inverse of what onPageSelected
        // reads.
        if (v.getId() == R.id.j1) {
            TextLayout textLayout = (TextLayout) TextBuilders.findCurrentPageView(viewPager);
            boolean isSelect = textLayout.scrollView.getVisibility() != View.VISIBLE;
            ((ImageView) findViewById(R.id.pw)).setImageResource(isSelect ? com.yalantis.ucrop.R.drawable.ic_xiaodui_se : com.yalantis.ucrop.R.drawable.ic_xiaodui);
            ((ImageView) findViewById(R.id.pw)).setColorFilter(isSelect ? SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function") : SkinHelper.getSkinColor(ImageListTwo.this, "color_main_text"));
            ((TextView) findViewById(R.id.a6g)).setTextColor(isSelect ? SkinHelper.getSkinColor(ImageListTwo.this, "color_main_function") : SkinHelper.getSkinColor(ImageListTwo.this, "color_main_text"));
            textLayout.scrollView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        }
        // Stores the current text as a JSON object with title and content in a new file under the
        // HTML data path, named by a generated id.
        if (v.getId() == R.id.hb) {
            TextLayout textLayout = (TextLayout) TextBuilders.findCurrentPageView(viewPager);
            String resultText = textLayout.editText.getText().toString();
            String name = FileUtils.createDateFileNameAlt();

            String path = FileUtils.getHtmlDataPath(FileUtils.generateId());

            try {
                JSONObject json = new JSONObject();
                json.put("title", name);
                json.put("content", resultText);

                FileUtils.writeStringToFile(path, json.toString());

                Toast.makeText(ImageListTwo.this, com.yalantis.ucrop.R.string.alert_succ, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // OCR runs only when checkTextQuota allows it. ImageListTwoHandler receives the result
        // from the worker thread.
        if (v.getId() == R.id.ie) {
            if (checkTextQuota()) {
                showLoading();
                ImageListTwoHandler mHandler = new ImageListTwoHandler(ImageListTwo.this);

                OcrRecognizeThread t = new OcrRecognizeThread(this, mHandler);

                t.start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        // Must match the adapter's cameraDirPath so that both compute the same camera-session
        // check.
        cameraDirPath = FileUtils.getTempImagePath("camera_file");
        // "open_list_current" holds an image index, which is also the raw position of that image's
        // page.
        if (MainActivity.getParams(ImageListTwo.this).get("open_list_current") != null) {
            currentPosition = (int) MainActivity.getParams(ImageListTwo.this).get("open_list_current");
        }
        viewPager = (NormalViewPager) findViewById(R.id.aam);
        viewPager.setCanMove(true);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps only neighbouring pages alive. This is why the text page lookup in onPageSelected
        // can miss and needs the delayed retry.
        viewPager.setOffscreenPageLimit(1);
        // Text page buttons get this activity as listener in instantiateItem instead of here.
        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.gt).setOnClickListener(this);
        findViewById(R.id.ge).setOnClickListener(this);
        findViewById(R.id.hv).setOnClickListener(this);
        findViewById(R.id.ix).setOnClickListener(this);
        findViewById(R.id.hw).setOnClickListener(this);
        findViewById(R.id.ha).setOnClickListener(this);
        findViewById(R.id.ho).setOnClickListener(this);
        findViewById(R.id.f3).setOnClickListener(this);
        findViewById(R.id.hh).setOnClickListener(this);
        findViewById(R.id.el).setOnClickListener(this);
        findViewById(R.id.ih).setOnClickListener(this);
        findViewById(R.id.f7).setOnClickListener(this);
        findViewById(R.id.j1).setOnClickListener(this);
        findViewById(R.id.hb).setOnClickListener(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        // Shows at most one toast: for whichever of camera or storage appears first in the denied
        // list.
        if (perms != null && perms.size() > 0) {
            for (String per : perms) {
                if (Manifest.permission.CAMERA.equals(per)) {
                    FileUtils.showToastIfNotEmpty(ImageListTwo.this, "相机权限被拒绝，应用将无法拍照");
                    break;
                }
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
                    FileUtils.showToastIfNotEmpty(ImageListTwo.this, "存储权限被拒绝");
                    break;
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The granted list may cover only some of the permissions, so both are checked again
        // before the retake is retried.
        if (requestCode == RETAKE_CAMERA) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(mActivity, permArray)) {
                startRetakeCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadImageList();

        // Reopens the sign screen while a "sign_image" request is still pending in the shared
        // params.
        if (MainActivity.getParams(ImageListTwo.this).get("sign_image") != null) {
            startActivity(new Intent(ImageListTwo.this, SignActivity.class));
        }
    }

    /**
     * Builds image and text pages from the list JSON. The view itself serves as the page key, so
     * isViewFromObject compares identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public JSONObject listJson;
        public String openListPath;
        public String cameraDirPath = null;

        /**
         * loadImageList has already checked that this file parses and has a non-empty img array.
         * If parsing fails here, listJson stays null.
         */
        public ImagePagerAdapter(String listPath) {
            cameraDirPath = FileUtils.getTempImagePath("camera_file");
            openListPath = listPath;
            String jsonText = FileUtils.readFileText(listPath);
            try {
                listJson = new JSONObject(jsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // First half of the pages shows the images, second half their recognized text
        @Override
        public int getCount() {
            // Stays 0 when the img array is missing, so the pager shows no pages.
            int pageNum = 0;
            try {
                pageNum = listJson.getJSONArray("img").length() * 2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return pageNum;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextBuilders.logDebugConcat("two instantiateItem = ", position, "pdfscanner");
            View v = null;
            try {
                JSONArray imageArray = listJson.getJSONArray("img");
                JSONObject textJson;
                if (listJson.has("text")) {
                    textJson = listJson.getJSONObject("text");
                } else {
                    textJson = new JSONObject();
                }
                // Positions at or past the image count are text pages. For example, with 3 images,
                // position 5 renders text for image 2.
                if (position >= imageArray.length()) {
                    position = position - imageArray.length();

                    String imageFileName = imageArray.getString(position);
                    String url;
                    if (openListPath.equals(cameraDirPath)) {
                        url = FileUtils.getTempImagePath(imageFileName);
                    } else {
                        url = FileUtils.getImagePath(imageFileName);
                    }
                    if (new File(url + "_edit").exists()) {
                        url += "_edit";
                    }
                    String image = imageArray.getString(position);
                    v = new TextLayout(container.getContext());
                    TextLayout textLayout = (TextLayout) v;
                    textLayout.button.setOnClickListener(ImageListTwo.this);
                    // A non-empty text entry shows the image and the parsed text. Otherwise only
                    // the button is shown, and it triggers recognition through onClick.
                    if (textJson.has(image)
                            && !textJson.getString(image).equals("")) {
                        Bitmap bitmap = FileUtils.loadScaledBitmap(url);
                        textLayout.imageView.setImageBitmap(bitmap);
                        textLayout.editText.setText(FileUtils.parseResultText(textJson.getString(image)));
                        textLayout.button.setVisibility(View.GONE);
                        textLayout.view.setVisibility(View.VISIBLE);
                    } else {
                        textLayout.button.setVisibility(View.VISIBLE);
                        textLayout.view.setVisibility(View.GONE);
                    }
                    // Restores the raw position as the tag, which onPageSelected uses in
                    // findViewWithTag.
                    textLayout.setTag(position + imageArray.length());
                    container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, 100);
                } else {
                    v = new PhotoView(container.getContext());
                    PhotoView pv = (PhotoView) v;
                    String imageFileName = imageArray.getString(position);
                    String url;
                    if (openListPath.equals(cameraDirPath)) {
                        url = FileUtils.getTempImagePath(imageFileName);
                    } else {
                        url = FileUtils.getImagePath(imageFileName);
                    }
                    if (new File(url + "_edit").exists()) {
                        url += "_edit";
                    }

                    int pw = ScanResolution.thumbWidth;
                    Bitmap bitmap = FileUtils.decodeSampledBitmap(url, 2448);
                    pv.setImageBitmap(bitmap);
                    pv.setTag(position);
                    // Adds 10dp of bottom padding below the image.
                    pv.setPadding(0, PubDevice.dip2px(ImageListTwo.this, 0), 0, PubDevice.dip2px(ImageListTwo.this, 10));
                    container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    pv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Full screen hides the title, divider and action bar, switches to a
                            // black background and sets the fullscreen system flag; a second tap
                            // restores them.
                            fullScreen = !fullScreen;
                            View title = findViewById(R.id.c1);
                            View line = findViewById(R.id.a70);
                            View actions = findViewById(R.id.v0);

                            if (fullScreen) {
                                title.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                actions.setVisibility(View.GONE);
                                viewPager.setBackgroundColor(getResources().getColor(com.yalantis.ucrop.R.color.black));
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                            } else {
                                title.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                actions.setVisibility(View.VISIBLE);
                                viewPager.setBackgroundColor(getResources().getColor(com.yalantis.ucrop.R.color.translucent));
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error yields a null page.
                v = null;
            }
            return v;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes the full pager width.
            return 1f;
        }
    }
}
