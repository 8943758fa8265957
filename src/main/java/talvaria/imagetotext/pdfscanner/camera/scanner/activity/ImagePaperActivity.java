/*
 * Shows the pages of one scanned document in a pager and routes toolbar taps to editing screens,
 * dialogs and worker threads. The document is a JSON file at listPath whose "img" array lists
 * image file names. loadPages runs on every onResume and rebuilds items and pagePaths in the same
 * order from that file, preferring a "_sj" or "_edit" sibling file when one exists. Page changes,
 * EventBus events and toolbar actions start background threads that report back through handlers
 * or runOnUiThread; those callbacks change a PaperItem path and notify the pager adapter. Values
 * for other screens are put into the shared MainActivity.getParams map just before each
 * startActivity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import org.greenrobot.eventbus.Subscribe;

import app.helper.AppUtils;

import app.doclist.actions.ImagePaperPathListener;
import app.doclist.actions.ImagePaperPathSelectListener;
import app.doclist.actions.PaperDeleteCallback;
import app.doclist.actions.PaperHandler;
import app.doclist.actions.RotateImagesThread2;
import app.doclist.actions.ImageListHandler;
import app.doclist.actions.SmartCropThread;
import app.doclist.actions.ImagePaperOpenRunnable;
import app.doclist.actions.ImagePaperBase;
import app.doclist.actions.RenameFileListener;
import app.doclist.actions.ImagePaperHandler;
import app.doclist.actions.ImagePaperSaveThread;
import app.scan.settings.ScanResolution;
import app.scanner.util.FileUtils;
import app.scanner.util.PaperConverter;
import app.data.Placeholder;
import app.data.TextConfig;
import app.data.LabelHolder;
import app.util.text.TextBuilders;
import core.common.util.config.AppConfig;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.CircleSliderView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PaperViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.SjView;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ImagePaperActivity extends BaseActivity implements View.OnClickListener,
        CircleSliderView.OnValueChangeListener,
        EasyPermissions.PermissionCallbacks { //文档系统

    /**
     * Page index used when the launch parameters carry no "open_list_current" value.
     */
    public static final int DEFAULT_PAGE = 0;
    public PaperViewPager viewPager;
    /**
     * Filled in parallel with pagePaths by loadPages, so index i refers to the same page in both.
     * An item's path can later be switched by toggleVersion or NotifyRunnable, while pagePaths
     * keeps the path chosen at load time.
     */
    public List<PaperItem> items;
    /**
     * Parsed document JSON from the last loadPages; onClick reads its "img" array for page file
     * names and counts.
     */
    public JSONObject listJson;
    /**
     * Path of the document JSON. When it equals cameraFilePath, page images are resolved with
     * getTempImagePath instead of getImagePath.
     */
    public String listPath;


    /**
     * Temporary "camera_file" path set in onCreate; listPath is compared against it to tell a
     * temporary capture apart from a saved document.
     */
    public String cameraFilePath = null;


    public List<String> pagePaths = new ArrayList<>();
    /**
     * Length of the "img" array at the last load, used as the total in the "n/total" page label.
     */
    public int pageCount;
    public int currentPage;
    /**
     * Set by the TextConfig and Placeholder events and by rotation; when true, onBackPressed asks
     * for confirmation before closing.
     */
    public boolean edited;
    /**
     * Read from the "isNewDoc" intent extra; toggleVersion uses it to decide whether to look for
     * "_edit2" or "_edit" files.
     */
    public boolean newDoc;
    public boolean processing;


    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The label is 1-based, so selecting position 2 of a 5-page document shows "3/5".
            currentPage = position;

            ((TextView) findViewById(R.id.a5r)).setText((currentPage + 1) + "/" + pageCount);

            // Each newly selected page starts its own SmartCropThread; results come back through a
            // fresh ImagePaperHandler.
            PaperItem paperItem =  items.get(currentPage);
            ImagePaperHandler handler = new ImagePaperHandler(ImagePaperActivity.this);
            new SmartCropThread(ImagePaperActivity.this, paperItem, handler).start();


            //处理loading状态
            String path = pagePaths.get(viewPager.getCurrentItem());
            // The page view shows its loading state while AppUtils.checkStringValid rejects the
            // stripped path and hides it otherwise.
            path = AppUtils.stripSjSuffix(path);

            // Page views are found by a tag equal to their index. The view can be null when the
            // pager has not created it yet, so it is checked.
            SjView shijuanView = (SjView) (viewPager.findViewWithTag(viewPager.getCurrentItem()));
            if(shijuanView!=null) {
                if(!AppUtils.checkStringValid(path)){
                    shijuanView.showLoading();
                }
                else{
                    shijuanView.hideLoading();
                }
            }


            PaperItem paperItem1 = items.get(viewPager.getCurrentItem());

            // The label matches what toggleVersion sets: a path ending in "_sj" offers show_o, any
            // other path offers show_sj.
            toggleText.setText(getResources().getString(paperItem1.path.endsWith("_sj")?com.yalantis.ucrop.R.string.show_o:com.yalantis.ucrop.R.string.show_sj));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSjNew(Placeholder event) {
        edited = true;
        throw new NullPointerException();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSj(TextConfig event) {
        // Marks the document edited. It builds the current page's "_edit" path, deletes any file
        // at its "_sj"-stripped form, and starts a conversion of that edit image. RefreshThread
        // then points the item at the edit path.
        edited = true;

        PaperItem paperItem =  items.get(viewPager.getCurrentItem());
        if(paperItem==null)return;

        String path = pagePaths.get(viewPager.getCurrentItem());
        path = AppUtils.stripSuffix(path);


        // Path derived from the stripped page path with "_edit" appended; it is also the path
        // RefreshThread applies below, whether or not the conversion ran.
        String pathEdit = TextBuilders.concatTwo(path, "_edit");
        if(AppUtils.checkStringValid(pathEdit)){

            String pathEdit_sj = AppUtils.stripSjSuffix(pathEdit);
            File file_sj = new File(pathEdit_sj);
            // The stale file is removed first so the conversion reported to ImagePaperPathListener
            // produces a fresh result.
            if (file_sj.exists()) {
                file_sj.delete();
            }

            List<String> list = new ArrayList<>();
            list.add(pathEdit);
            PaperConverter.INSTANCE.convertImages(list,true,new ImagePaperPathListener(this));
        }
        // RefreshThread waits 300 ms before swapping the item's path on the UI thread.
        new RefreshThread(ImagePaperActivity.this, paperItem, pathEdit).start();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private void getSjHttpResult(LabelHolder event) {
        String path = event.value;
    }


    @Override
    public void onValueChanged(CircleSliderView view, int value) {
        PaperItem paperItem =  items.get(viewPager.getCurrentItem());
        SjView sjView = (SjView) (viewPager.findViewWithTag(viewPager.getCurrentItem()));

        // Falls back to the original bitmap so resetImageView still has a bitmap to show when no
        // current one was set.
        if(currentBitmap==null){
            currentBitmap = originalBitmap;
        }

        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                sjView.photoView.setImageBitmap(bitmap);
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);


        // The interstitial ad is loaded only on the Google Play channel.
        if(AppConfig.isGooglePlayChannel()){
            loadAdmobInt(this,"",new ImagePaperBase(this));
        }


        viewPager = findViewById(R.id.aam);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Start page comes from the "open_list_current" parameter when present; loadPages later
        // clamps it to the page count.
        currentPage = DEFAULT_PAGE;
        if(MainActivity.getParams(this).get("open_list_current")!=null)
            currentPage = (int) MainActivity.getParams(this).get("open_list_current");


        // Button size is 30% of the screen width; for example, 1080 px gives 324.
        int btnSize = (int) (0.3f *PubDevice.width(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnSize, btnSize);


        toggleText = (TextView) findViewById(R.id.a_l);

        // Every toolbar button shares this activity as its click listener; onClick dispatches on
        // the view id.
        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.gt).setOnClickListener(this);
        findViewById(R.id.f1).setOnClickListener(this);
        findViewById(R.id.h1).setOnClickListener(this);
        findViewById(R.id.ic).setOnClickListener(this);
        findViewById(R.id.gn).setOnClickListener(this);
        findViewById(R.id.h4).setOnClickListener(this);
        findViewById(R.id.ho).setOnClickListener(this);
        findViewById(R.id.ha).setOnClickListener(this);
        findViewById(R.id.h0).setOnClickListener(this);
        findViewById(R.id.h9).setOnClickListener(this);
        findViewById(R.id.ds).setOnClickListener(this);
        findViewById(R.id.dt).setOnClickListener(this);
        findViewById(R.id.du).setOnClickListener(this);
        findViewById(R.id.h6).setOnClickListener(this);
        findViewById(R.id.hh).setOnClickListener(this);
        findViewById(R.id.ht).setOnClickListener(this);


        //来自IntentBack 查看图片是文档还是临时

        cameraFilePath = FileUtils.getTempImagePath("camera_file");

        // Without an "open_list_path" parameter the screen closes at once, before event bus
        // registration and the quota check.
        listPath = (String) MainActivity.getParams(this).get("open_list_path");
        if (TextUtils.isEmpty(listPath)) {
            finish();
            return;
        }


        //来自拍照
        if (MainActivity.getParams(this).get("from_camera") != null) {


            // The "from_camera" flag is removed so later reads of the shared map no longer see it.
            MainActivity.getParams(this).remove("from_camera");


        }


        // A temporary camera document is titled with a date-based name; a saved document uses the
        // file name from listPath.
        String fileName = FileUtils.createDateFileNameAlt();
        if (!listPath.equals(cameraFilePath))
            fileName = FileUtils.getFileName(listPath);


        ((TextView) findViewById(com.yalantis.ucrop.R.id.text_title)).setText(fileName);


        items = new ArrayList<>();

        newDoc = getIntent().getBooleanExtra("isNewDoc", false);

        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only receive
        // events while the screen exists.
        AppUtils.registerEventBusIfNeeded(this);


        // Outside the Google Play channel, a logged-out user gets the login dialog and the quota
        // check is skipped.
        if(!AppConfig.isGooglePlayChannel()&&!UserResultData.isLogin()){
            showLoginDialog(this);
            return;
        }


        // The result is ignored here; onResume and the save button check the quota again before
        // acting.
        checkShijuanQuota();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils.unregisterEventBusIfNeeded(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }




    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Code 6 is the one openCamera requests with. The camera opens only once both camera and
        // storage are held, because a grant callback can cover just one of them.
        if (requestCode ==  6) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(mActivity, perm)) {
                openCamera();
            }

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        // Only the first denied permission that is camera or storage produces a toast; the method
        // returns right after it.
        if (perms != null && perms.size() > 0) {
            for (String permission : perms) {
                if (Manifest.permission.CAMERA.equals(permission)) {
                    FileUtils.showToastIfNotEmpty(this, "相机权限被拒绝，应用将无法拍照");
                    return;
                }
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    FileUtils.showToastIfNotEmpty(this, "存储权限被拒绝");
                    return;
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the document file on every resume, so the pager shows the file's current
        // contents after returning from other screens.
        loadPages();

        if(UserResultData.isLogin()&&checkShijuanQuota()){
            // Conversion of all page paths runs only for a logged-in user who passes the quota
            // check; results go to ImagePaperPathSelectListener.
            PaperConverter.INSTANCE.convertImages(pagePaths, true, new ImagePaperPathSelectListener(this));
        }
    }

    public final void loadPages(){


        // Both lists are cleared so a reload rebuilds them instead of appending duplicates.
        items.clear();
        pagePaths.clear();
        if(!new File(listPath).exists()){
            finish();
        }
        String jsonContent = FileUtils.readFileText(listPath);

        try {
            JSONObject jsonObject = listJson = new JSONObject(jsonContent);
            JSONArray jsonArray = jsonObject.getJSONArray("img");

            // An empty document closes the screen and refreshes any existing adapter, since items
            // is now empty.
            if(jsonArray.length()==0){
                finish();
                if(viewPager.adapter!=null){
                    viewPager.adapter.notifyDataSetChanged();
                }
                return;
            }


            int length = jsonArray.length();
            final String[] imgArray = new String[length];


            for (int j = 0; j < jsonArray.length(); j++) {

                String path;
                // Temporary camera documents keep their images in the temp location; saved
                // documents use the image folder.
                if(listPath.equals(cameraFilePath)){
                    path = FileUtils.getTempImagePath(jsonArray.getString(j));
                }
                else {
                    path = FileUtils.getImagePath(jsonArray.getString(j));
                }

                // Preference order is the "_sj" file, then the "_edit" file, then the base image.
                // For example, with p.jpg_sj and p.jpg_edit both present, the page shows p.jpg_sj.
                if(new File(path+"_sj").exists()){
                    path = path+"_sj";
                }

                else if(new File(path+"_edit").exists()){
                    path = path+"_edit";
                }

                items.add(new PaperItem(path));
                pagePaths.add(path);
            }


            // Keeps the index in range after pages were removed. For example, currentPage 5 with 3
            // pages becomes 2; zero pages never reach here.
            if(currentPage>=jsonArray.length()){
                currentPage = jsonArray.length()-1;
            }

            this.pageCount = length;

            // On the first load the adapter is null, so setPages builds the pager and starts smart
            // crop for the opening page. Later loads only notify the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(viewPager.adapter!=null){
                        viewPager.adapter.notifyDataSetChanged();
                    }
                    else{
                        viewPager.setPages(items,currentPage);

                        PaperItem paperItem =  items.get(currentPage);
                        ImagePaperHandler handler = new ImagePaperHandler(ImagePaperActivity.this);
                        new SmartCropThread(ImagePaperActivity.this, paperItem, handler).start();
                    }

                    ((TextView)findViewById(R.id.a5r)).setText((currentPage+1)+"/"+pageCount);

                }
            });

        } catch (JSONException e) {
            // A parse failure is only logged, which leaves items and pagePaths empty.
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // For a new document, confirming deletes everything at listPath before closing; cancelling
        // keeps the screen open.
        if (getIntent().getBooleanExtra("isNewDoc", false)) {
            DialogCheck dialog = new DialogCheck(this);
            dialog.setTitleText(getString(com.yalantis.ucrop.R.string.tips));
            dialog.setMessageText(getString(com.yalantis.ucrop.R.string.not_save_doc_message));
            dialog.listener = new DialogCheck.DialogCheckListener() {

                @Override
                public void onCancle() {

                }

                @Override
                public void onDone() {

                    FileUtils.deleteDocRecursive(listPath);
                    Objects.requireNonNull(viewPager);

                    finish();
                }
            };
            dialog.show();
            return;
        }

        // Edited documents ask for confirmation before closing without saving.
        if(edited) {
            DialogCheck dialog = new DialogCheck(this);
            dialog.setTitleText(getString(com.yalantis.ucrop.R.string.pop_cans_edit_title));
            dialog.setMessageText(getString(com.yalantis.ucrop.R.string.pop_cans_edit_content));
            dialog.listener = new DialogCheck.DialogCheckListener() {

                @Override
                public void onCancle() {

                }

                @Override
                public void onDone() {

                    Objects.requireNonNull(viewPager);

                    finish();
                }
            };
            dialog.show();
            return;
        }

        Objects.requireNonNull(viewPager);

        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Uses the raw file name from listJson, not the "_sj" or "_edit" path shown in the pager,
        // and passes it as "sign_image". Any error is silently ignored.
        if (view.getId() == R.id.ho) {
            try {
                String fileName = listJson.getJSONArray("img").getString(viewPager.getCurrentItem());
                String path;
                if(listPath.equals(cameraFilePath)){
                    path = FileUtils.getTempImagePath(fileName);
                }
                else {
                    path = FileUtils.getImagePath(fileName);
                }
                MainActivity.getParams(this).put("sign_image", path);

                startActivity(new Intent(ImagePaperActivity.this, SignActivity.class));
            } catch (Throwable e) {
            }
        } else if (view.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }


        //重命名
        if (view.getId() == R.id.gt) {

            // Rename dialog is prefilled with the current title. Its hint depends on whether
            // listPath is a directory, and RenameFileListener performs the rename.
            String path = listPath;
            final File source = new File(path);


            final DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(com.yalantis.ucrop.R.string.text_rename);
            dialog.addInput(getString(source.isDirectory() ? com.yalantis.ucrop.R.string.input_hint_new_folder : com.yalantis.ucrop.R.string.input_hint_file_name, true), ((TextView) findViewById(com.yalantis.ucrop.R.id.text_title)).getText().toString(), 0);
            dialog.listener = new RenameFileListener(this, path, source, dialog);
            dialog.show();
        }




        // Saving runs only when the quota check passes; the loading indicator stays up until
        // ImageListHandler hears from ImagePaperSaveThread.
        if (view.getId() == R.id.f1) {
            if(checkShijuanQuota())
            {
                showLoading();
                ImageListHandler handler = new ImageListHandler(this);
                new ImagePaperSaveThread(this, handler).start();
            }
        }

        if (view.getId() == R.id.h1) {
            openCamera();
        }

        if (view.getId() == R.id.ic) {
            try {
                JSONArray imgJson = listJson.getJSONArray("img");
                Class cls;
                // A single-page document goes to ImageClipBlackActivity; more pages go to
                // ImageToTextActivity.
                if (imgJson.length() == 1) {
                    cls = ImageClipBlackActivity.class;
                } else {
                    cls = ImageToTextActivity.class;
                }
                startActivity(new Intent(ImagePaperActivity.this, cls));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        if (view.getId() == R.id.gn) {
            startActivity(new Intent(ImagePaperActivity.this, ImageOrderActivity.class));
        }


        if (view.getId() == R.id.h4) {
            // The current page index is handed over as "image_list_current" so the next screen
            // edits the same page.
            MainActivity.getParams(this).put("image_list_current", viewPager.getCurrentItem());
            startActivity(new Intent(ImagePaperActivity.this, ImageClipMoreActivity.class));
        }






        if (view.getId() == R.id.ha) {
            // Rotation counts as an edit. The loading indicator covers the work of
            // RotateImagesThread2, which reports to PaperHandler.
            edited = true;
            showLoading();
            PaperHandler handler = new PaperHandler(this);
            new RotateImagesThread2(this, handler).start();
        }

        if (view.getId() == R.id.h0) {
            startActivity(new Intent(this, ImagePintuActivity.class));
        }

        if (view.getId() == R.id.h9) {
            MainActivity.getParams(this).put("image_list_current", viewPager.getCurrentItem());
            startActivity(new Intent(ImagePaperActivity.this, ImageResizeActivity.class));
        }

        // All three annotation buttons open the same screen; "show_tumo" is true only for ds.
        if (view.getId() == R.id.ds || view.getId() == R.id.dt || view.getId() == R.id.du) {
            MainActivity.getParams(this).put("image_list_current", viewPager.getCurrentItem());
            Intent intent = new Intent(ImagePaperActivity.this, ImageAnnotActivity.class);
            intent.putExtra("tumo_color", 1);
            intent.putExtra("show_tumo", view.getId() == R.id.ds);
            startActivity(intent);
        }

        if (view.getId() == R.id.h6) {

            int count = 0;
            try {
                // If "img" cannot be read, count stays 0 and the document-removal wording is used.
                count = listJson.getJSONArray("img").length();
            } catch (JSONException e) {
                e.printStackTrace();
            }




            final DialogCheck dialog = new DialogCheck(this);
            // More than one page means a single page is removed; otherwise the wording is about
            // removing the whole document. PaperDeleteCallback acts on the confirmation.
            dialog.setTitleText(getString(count > 1 ? com.yalantis.ucrop.R.string.pop_page_remove_title : com.yalantis.ucrop.R.string.pop_doc_remove_title));
            dialog.setMessageText(getString(count > 1 ?com.yalantis.ucrop.R.string.pop_page_remove_content: com.yalantis.ucrop.R.string.pop_doc_remove_content));

            dialog.listener = new PaperDeleteCallback(this);
            dialog.show();
        }


        if (view.getId() == R.id.hh) {

                ArrayList<String> paths = new ArrayList<>();
                paths.add(listPath);
                // Shares the document path itself as the single entry.
                showShareDialog(paths, true, "", listPath);

        }


        //基准图
        if (view.getId() == R.id.ei) {
            // Clears rotation and translation on the current page and shows currentBitmap.
            resetImageView(false);
        }

        //原图
        if (view.getId() == R.id.eh) {
            // With true, resetImageView only hides the le view and leaves the image as it is.
            resetImageView(true);
        }

        if (view.getId() == R.id.ht) {
            // Flips the current page between its "_sj" version and its other version.
            PaperItem paperItem =  items.get(viewPager.getCurrentItem());
            toggleVersion(paperItem.path);

        }



    }

    /**
     * currentBitmap is what resetImageView shows; onValueChanged fills it from originalBitmap when
     * it is null.
     */
    public Bitmap currentBitmap;
    public Bitmap originalBitmap;

    public TextView toggleText;



    /**
     * Finds the first item whose path contains the given path as a substring. It switches that
     * item between its "_sj" form and its plain or edited form, updates the toggle label, and
     * redraws the pager.
     */
    public final void toggleVersion(String path){
        PaperItem paperItem = null;
        for(PaperItem item:items){
            if(item.path.contains(path)){
                paperItem = item;
                break;
            }
        }
        if(paperItem==null)return;

        String pathOld = paperItem.path;

        if(pathOld.endsWith("_sj")){ //切成old版本
            // Drops the last underscore segment; for example, ".../p.jpg_sj" becomes ".../p.jpg".
            String pathCutOld = pathOld.substring(0, pathOld.lastIndexOf("_"));

            // New documents prefer "_edit2", then "_edit", and fall back to the plain path when
            // neither file exists.
            if(newDoc){

                //切换到原卷
                //切换到最新versionFile
                File file_version1 = new File(TextBuilders.concatTwo(pathCutOld, "_edit2"));
                File file_version2 = new File(TextBuilders.concatTwo(pathCutOld, "_edit"));

                if(file_version1.exists()){
                    pathCutOld = TextBuilders.concatTwo(pathCutOld, "_edit2");
                }
                else if(file_version2.exists()){
                    pathCutOld = TextBuilders.concatTwo(pathCutOld, "_edit");
                }
            }

            paperItem.path = pathCutOld;

            toggleText.setText(getResources().getString(com.yalantis.ucrop.R.string.show_sj));
        }
        else{ //切换到_sj

            String pathCutOld = pathOld;

            toggleText.setText(getResources().getString(com.yalantis.ucrop.R.string.show_o));

            if(pathCutOld.endsWith("_edit")||pathCutOld.endsWith("_edit2")){
                // Removes an edit suffix before adding "_sj"; for example, "p.jpg_edit2" becomes
                // "p.jpg", then "p.jpg_sj".
                pathCutOld = pathCutOld.substring(0, pathCutOld.lastIndexOf("_"));
            }
            pathCutOld = TextBuilders.concatTwo(pathCutOld, "_sj");

            // The item keeps its old path when AppUtils.checkStringValid rejects the "_sj" path.
            if(!AppUtils.checkStringValid(pathCutOld)){
                return;
            }

            paperItem.path = pathCutOld;

        }

        // The adapter redraws the page from the updated item path.
        viewPager.adapter.notifyDataSetChanged();
    }

    public final void resetImageView(boolean showOriginal){
        // Hides the le view in both modes; only showOriginal == false also resets the photo view.
        findViewById(R.id.le).setVisibility(View.GONE);
        SjView sjView = (SjView) (viewPager.findViewWithTag(viewPager.getCurrentItem()));
        PaperItem paperItem =  items.get(viewPager.getCurrentItem());

        if(!showOriginal){
            sjView.photoView.rotation = ( 0 );
            sjView.photoView.translateX = ( 0 );
            sjView.photoView.translateY = ( 0 );
            sjView.photoView.setImageBitmap(currentBitmap);
        }

    }








    /**
     * Without both permissions it requests them with code 6, and onPermissionsGranted reopens the
     * camera. Otherwise it passes capture settings through "camera_format", with "is_add" set to
     * listPath.
     */
    public final void openCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(mActivity, 6);
        } else {


            try {
                JSONObject params = new JSONObject();
                params.put("id", 0);
                params.put("type", 1);
                params.put("more", 0);
                params.put("is_add", listPath);
                MainActivity.getParams(this).put("camera_format", params);
                startActivity(new Intent(this, CameraActivity.class));

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    // The configured resolution is read, but a fixed size is returned
    public final int getImageSize() {
        int size = ScanResolution.imageWidth;
        return 2448;
    }













    /**
     * Strips a trailing "_edit" before the lookup; for example, "p.jpg_edit" becomes "p.jpg". A
     * "_sj" suffix is kept, and the open runnable runs on the UI thread.
     */
    public final void refreshItem(String itemPath) {
        String key = itemPath;

        if(key.endsWith("_edit")){
            key = key.substring(0,key.lastIndexOf("_"));
        }


        runOnUiThread(new ImagePaperOpenRunnable(this, key));
    }



    /**
     * Non-static inner class holding the path the pager currently draws for one page;
     * toggleVersion and NotifyRunnable change it in place.
     */
    public class PaperItem {
        public String path; //当前绘制可能编辑的图片路径

        public PaperItem(String path) {
            this.path = path;
        }


    }














    @Override
    public void showLoginDialog(Context context) {
        final DialogCheck dialog = new DialogCheck(context);
        dialog.setTitleText(getString(com.yalantis.ucrop.R.string.please_login));
        dialog.setMessageText(getString(com.yalantis.ucrop.R.string.please_login_msg));
        dialog.setOkButtonText(getString(com.yalantis.ucrop.R.string.my_login));
        // The dialog cannot be dismissed by tapping outside it. Cancelling deletes the document at
        // listPath and closes; OK starts login.
        dialog.setCancelable(false);

        dialog.listener = new DialogCheck.DialogCheckListener() {

            @Override
            public void onCancle() {
                FileUtils.deleteDocRecursive(listPath);
                finish();
            }

            @Override
            public void onDone() {
                login();
            }
        };
        dialog.show();
    }

}
