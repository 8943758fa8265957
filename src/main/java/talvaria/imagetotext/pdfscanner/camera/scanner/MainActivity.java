/*
 * Hosts the app's main screen, a four-tab bottom bar whose tabs are child activities embedded into
 * contentContainer through the local activity manager. onCreate applies the saved theme and the
 * channel-specific layout (v1, v2, v3), then starts the startup report, the auto-login check,
 * cloud sync and the rating prompt, and finally passes the launching intent to onNewIntent. Shared
 * images and PDFs arrive through intents or a WxEvent and are turned into documents on worker
 * threads. Those threads hand the resulting file path to other screens through the
 * application-wide map returned by getParams. Permission results are relayed by request code to
 * whichever screen's static instance is alive, and PubBaseMainActivity.activity is pointed at this
 * instance in onCreate and onResume.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.helper.AppUtils;

import app.net.api.Analytics;
import app.config.CameraController;
import app.config.RemoteConfigParser;
import app.cos.session.CloudSync;
import app.cos.session.CosCredentialProvider;
import app.cos.session.SyncTriggerHandler;
import core.common.util.config.AppConfig;
import app.vip.callback.DeviceUuidUtil;
import app.guide.view.GuideController;
import app.common.log.Logger;
import app.util.text.TextBuilders;

import org.greenrobot.eventbus.Subscribe;

import app.scan.task.CameraGuideTask;
import app.scan.task.HideViewRunnable;
import app.scan.task.HideViewTimerTask;
import app.scan.task.LoginCallback;
import app.scan.task.WxFileDownloader;
import app.data.FlagConfig;
import app.data.IntHolder;
import app.dialog2.DismissClickListener;
import app.statusbar.StatusBarUtil;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.AppUtils2;
import app.scanner.util.FileUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.SkinHelper;
import app.scanner.util.StringResponseListener;
import app.ui.store.SettingStore;
import app.view.ProgressDialog;
import app.view.ValueChangeListener;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV3Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.AppBackPopup;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.RateSubmitListener;

import com.auto.crop.SmartCropper;
import com.prilaria.cam.scanner.WxBean;
import com.prilaria.cam.scanner.WxEvent;
import com.prilaria.cam.scanner.light.R;
import com.huantansheng.easyphotos.models.album.AlbumModel;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.obmeren.channel.activity.LibBaseMainActivity;
import com.obmeren.channel.ad.LibAppOpenManager;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用的主界面
 */
public class MainActivity extends LibBaseMainActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Read in onDestroy: true clears the static activity reference, while false makes one destroy
     * keep the reference and re-arms the flag to true.
     */
    public static boolean keepActivity = true;

    // 当前选中的tab
    public int currentTab = -1;

    // 不为空时返回键交给它处理
    public GuideController backPressHandler;

    /**
     * Holds the decor view of the currently embedded tab activity; switchToActivity empties and
     * refills it, and after layout its bottom margin is set to the bottom bar's height.
     */
    public LinearLayout contentContainer;
    public LinearLayout cameraEntry;

    // 截屏相关组件
    public RelativeLayout screenshotTipLayout;
    public ImageView screenshotThumb;
    public ImageView closeScreenshotButton;
    public ImageView cameraButton;
    /**
     * Second auto-hide path for the screenshot tip, scheduled in onResume for 10 seconds; the
     * close button cancels it and sets the field back to null.
     */
    public Timer autoHideTimer;
    public TimerTask autoHideTask;

    /**
     * Default theme name, replaced in onCreate by the value from SettingStore.
     */
    public String themeName = "blue";

    /**
     * Shown only for the v1 channel and only while tab 0 is selected; every tab click hides it
     * first and tab 0 shows it again.
     */
    public LinearLayout v1Toolbar;

    // 底部tab相关变量
    public View[] tabViews;
    /**
     * The tab arrays are index-aligned: entry i of tabViews, tabIcons, tabLabels, tabIconResIds
     * and selectedTabIcons all describe tab i, and currentTab (from -1 until a tab is chosen)
     * indexes into them.
     */
    public ImageView[] tabIcons;
    public TextView[] tabLabels;
    /**
     * Tint and text color for unselected tabs; it stays 0 until the post-layout runnable in
     * onCreate loads "color_text_tab", so the first updateTabSelection call uses 0.
     */
    public int tabTextColor;
    /**
     * Starts with the drawable ids set in onCreate, then the post-layout runnable overwrites each
     * entry with the value SkinHelper.getSkinColor returns for "drawable_tab0" to "drawable_tab3";
     * updateTabSelection passes these values to setImageResource.
     */
    public int[] tabIconResIds;
    public int[] selectedTabIcons;
    /**
     * Channel name from AppUtils.getChannelName, compared with "v2" and "v3" to pick layout
     * variants; it is set early in onCreate, before any of those comparisons run.
     */
    public String uiVersion;

    public MainActivity() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("show Toast:" + (String) msg.obj);
                Toast.makeText(MainActivity.this, (String) msg.obj, 2000).show();
            }
        };
    }

    // 页面创建的时候调用
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme name replaces the "blue" default and is applied before setContentView
        // further down.
        themeName = SettingStore.getInstance(this).getThemeColor();
        FileUtils.applyTheme(themeName, this);

        uiVersion = AppUtils.getChannelName(this);

        // Registration lets the onWx and onPin subscriber methods receive events; onDestroy
        // unregisters.
        AppUtils.registerEventBusIfNeeded(this);
        checkVersion(getString(R.string.s1));

        // 初始化智能裁剪
        SmartCropper.init(this);

        // 初始化隐私政策
        initMobPolicy();

        // 上报启动日志
        if (!AppConfig.isGooglePlayChannel()){
            // Startup report, sent only outside isGooglePlayChannel: a JSON body with the device
            // uuid, member id, channel name and current epoch milliseconds is posted to
            // ScannerEndpoints.reportUrl. The listener ignores the response, and any Throwable
            // while building or sending is swallowed.
            String uuid = DeviceUuidUtil.getDeviceUuid(this);
            int memberId = UserResultData.getUserId();
            final StringResponseListener listener = new StringResponseListener() {

                @Override
                public void onResponse(String s, Throwable e) {
                }
            };
            try {
                JSONObject pojo = new JSONObject();
                pojo.put("uuid", uuid);
                pojo.put("memberId", memberId);
                pojo.put("channel", AppConfig.channelName);
                pojo.put("reportTime", System.currentTimeMillis());
                String json = pojo.toString();
                Logger.log("日志上报：" + json);
                FileUtils.postJson(this, ScannerEndpoints.reportUrl, json, listener);
            } catch (Throwable e) {

            }
        }

        // Passed to the footer request through CameraController, and also called directly with two
        // nulls if starting that request throws, so the login check can still run when the request
        // cannot start.
        final StringResponseListener listener = new StringResponseListener() {
            @Override
            public void onResponse(String s, Throwable e) {
                // 判断登陆状态
                if (!AppConfig.trialMode){
                    // Auto-login with the device uuid is tried only outside trial mode and only
                    // when no user is logged in; LoginCallback receives the outcome and any thrown
                    // error is just printed.
                    if (!UserResultData.isLogin(MainActivity.this)) {
                        try {
                            Logger.log("启动自动登录 = 开始");
                            Analytics.autoLogin(MainActivity.this, DeviceUuidUtil.getDeviceUuid(MainActivity.this),
                                    new LoginCallback(MainActivity.this));
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        };
        String key = RemoteConfigParser.apiKey;
        try {
            FileUtils.requestUrl(AppConfig.footerText, new CameraController(listener));
        } catch (Throwable e) {
            listener.onResponse(null,null);
        }

        // 设置状态栏图标颜色
        applyBarStyle(0);

        // When cloud sync is enabled, a COS XML client for region ap-shanghai over HTTPS is built
        // and stored in CloudSync.cosXmlService before message 0 is queued on SyncTriggerHandler,
        // so the client is assigned before the trigger is queued.
        if (CloudSync.isSynOpen(MainActivity.this)) {
            Logger.log("SYN: readGetList");
            Handler uploadHandler = new SyncTriggerHandler(MainActivity.this);
            CosCredentialProvider ccp = new CosCredentialProvider(this);
            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                    .setRegion("ap-shanghai").isHttps(true).builder();
            CloudSync.cosXmlService = new CosXmlService(this, config, ccp);
            uploadHandler.sendEmptyMessage(0);
        }

        // 首次安装时初始化排序设置
        SharedPreferences preferences = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        // getInt returns 0 when "order_set" was never saved, which marks a first run; both
        // "order_set" and "last_order" are then seeded with 1, so later launches skip this block.
        int cmd_list = preferences.getInt("order_set",0);
        if (cmd_list == 0){
            AppUtils.putPrefInt(this, "order_set", 1);
            AppUtils.putPrefInt(this, "last_order", 1);
        }

        setContentView(R.layout.af);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The static reference must point here before onNewIntent below, which passes
        // PubBaseMainActivity.activity to uriToFile and to the progress dialogs.
        PubBaseMainActivity.activity = this;

        // 获取主要UI组件
        contentContainer = (LinearLayout) findViewById(R.id.wl);
        cameraEntry = (LinearLayout) findViewById(R.id.a4h);
        screenshotTipLayout = (RelativeLayout) findViewById(R.id.vq);
        v1Toolbar = (LinearLayout) findViewById(R.id.bt);
        screenshotThumb = (ImageView) findViewById(R.id.tr);
        cameraButton = (ImageView) findViewById(R.id.ss);
        closeScreenshotButton = (ImageView)findViewById(R.id.sx);

        // 截屏提示栏的关闭处理
        closeScreenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip and cancels the 10-second timer, leaving autoHideTimer null for
                // the next onResume to replace.
                screenshotTipLayout.setVisibility(View.GONE);
                if (autoHideTimer != null) {
                    autoHideTimer.cancel();
                    autoHideTimer = null;
                }
            }
        });

        // 截屏处理
        screenshotTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip opens the image picker, or only requests storage permission if
                // it is missing, and hides the tip either way.
                openImageSelector();
                screenshotTipLayout.setVisibility(View.GONE);
            }
        });

        // Channel v2 shows the separate camera entry in the layout.
        if (uiVersion.equals("v2")){
            cameraEntry.setVisibility(View.VISIBLE);
        }

        // Unselected icon ids for the first draw; the post-layout runnable replaces them with skin
        // values.
        tabIconResIds = new int[4];
        tabIconResIds[0] = com.yalantis.ucrop.R.drawable.ic_tab0;
        tabIconResIds[1] = com.yalantis.ucrop.R.drawable.ic_tab1;
        tabIconResIds[2] = com.yalantis.ucrop.R.drawable.ic_tab2;
        tabIconResIds[3] = com.yalantis.ucrop.R.drawable.ic_tab3;

        selectedTabIcons = new int[4];
        selectedTabIcons[0] = com.yalantis.ucrop.R.drawable.ic_tab0_se;
        selectedTabIcons[1] = com.yalantis.ucrop.R.drawable.ic_tab1_se;
        selectedTabIcons[2] = com.yalantis.ucrop.R.drawable.ic_tab2_se;
        selectedTabIcons[3] = com.yalantis.ucrop.R.drawable.ic_tab3_se;

        tabViews = new View[4];
        tabViews[0] = findViewById(R.id.a4d);
        tabViews[1] = findViewById(R.id.a4e);
        tabViews[2] = findViewById(R.id.a4f);
        tabViews[3] = findViewById(R.id.a4g);

        tabIcons = new ImageView[4];
        tabIcons[0] = (ImageView) findViewById(R.id.pz);
        tabIcons[1] = (ImageView) findViewById(R.id.q0);
        tabIcons[2] = (ImageView) findViewById(R.id.q1);
        tabIcons[3] = (ImageView) findViewById(R.id.q2);

        tabLabels = new TextView[4];
        tabLabels[0] = (TextView) findViewById(R.id.a54);
        tabLabels[1] = (TextView) findViewById(R.id.a55);
        tabLabels[2] = (TextView) findViewById(cn.smssdk.R.id.text2);
        tabLabels[3] = (TextView) findViewById(R.id.a56);

        // All four tabs share tabClickListener, which tells them apart by view id.
        for (View tabView : tabViews) {
            tabView.setOnClickListener(tabClickListener);
        }

        // Selecting tab 0 here sets currentTab to 0 and embeds Tab0Main. The post-layout runnable
        // below indexes tabViews[currentTab] and reads the current local activity, so this call
        // has to come before that runnable runs.
        tabClickListener.onClick(tabViews[0]);

        // Channel v3 shows the floating camera button, removes tab 1 from the layout with GONE,
        // and hides tab 2 with INVISIBLE, which keeps its space in the bar.
        if (uiVersion.equals("v3")){
            cameraButton.setVisibility(View.VISIBLE);
            tabViews[1].setVisibility(View.GONE);
            tabViews[2].setVisibility(View.INVISIBLE);
        }

        final LinearLayout bottomBar = (LinearLayout) findViewById(R.id.c1);
        // Posted so it runs after layout, when bottomBar has its measured height; the content
        // area's bottom margin then equals that height, so a 56-pixel bar gives a 56-pixel margin.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                // 获取底部栏的高度
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();

                lp.bottomMargin = bottomBar.getHeight();
                contentContainer.setLayoutParams(lp);

                findViewById(R.id.c1).setBackgroundColor(SkinHelper.getSkinColor(MainActivity.this, "color_background"));
                findViewById(com.bytedance.sdk.openadsdk.R.id.line).setBackgroundColor(SkinHelper.getSkinColor(MainActivity.this, "color_line"));
                ImageView imageView = (ImageView) findViewById(R.id.st);
                imageView.setColorFilter(SkinHelper.getSkinColor(MainActivity.this, "color_main_function"));

                // 皮肤变换
                tabTextColor = SkinHelper.getSkinColor(MainActivity.this, "color_text_tab");
                tabIconResIds[0] = SkinHelper.getSkinColor(MainActivity.this, "drawable_tab0");
                tabIconResIds[1] = SkinHelper.getSkinColor(MainActivity.this, "drawable_tab1");
                tabIconResIds[2] = SkinHelper.getSkinColor(MainActivity.this, "drawable_tab2");
                tabIconResIds[3] = SkinHelper.getSkinColor(MainActivity.this, "drawable_tab3");
                // Redraws the selected tab with the skin colors and icons just loaded, replacing
                // the first draw done with tabTextColor 0.
                updateTabSelection(tabViews[currentTab]);

                // 给当前Tab应用皮肤
                final BaseNavigationActivity activity = ((BaseNavigationActivity)getLocalActivityManager().getCurrentActivity());
                activity.setSkin();
            }
        });

        // Both ad loaders are called on every create; showExitDialog later uses one path or the
        // other depending on isGooglePlayChannel.
        CN_loadTTBackAd();

        GP_loadBackNativeAd();

        // Rating prompt: while "review_finish" is false, "review_count" (default 1) is read and
        // then stored plus one, and the dialog shows when the value read is a multiple of 3. From
        // a fresh install the reads are 1, 2, 3, 4, 5, 6, so the third and sixth launches show it.
        if(!AppUtils2.getInstance(PubBaseApplication.instance).preferences.getBoolean("review_finish",false)){
            int reviewCount = AppUtils2.getInstance(PubBaseApplication.instance).preferences.getInt("review_count",1);
            AppUtils2.getInstance(PubBaseApplication.instance).preferences.edit().putInt("review_count",reviewCount+1).apply();
            if(reviewCount%3==0){
                String dialogTitle = getString(com.yalantis.ucrop.R.string.star_title);
                String dialogContent = getString(com.yalantis.ucrop.R.string.star_message);
                String positiveButtonTitle = getString(com.yalantis.ucrop.R.string.five_star);
                View v1 = SkinHelper.inflateSkinned(MainActivity.this,R.layout.gm,null);
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(MainActivity.this, com.yalantis.ucrop.R.style.CustomAlertDialog)
                        .setTitle(dialogTitle)
                        .setView(v1)
                        .setPositiveButton(getString(com.yalantis.ucrop.R.string.five_star), null)
                        .setNegativeButton(getString(com.yalantis.ucrop.R.string.btn_cancle),new DismissClickListener()).create();
                // show() has to come before getButton, which returns null until the dialog is
                // shown. Replacing the positive button's click listener afterwards also drops the
                // dialog's default dismiss-on-click, so the dialog stays open unless
                // RateSubmitListener closes it.
                alertDialog.show();
                SimpleRatingBar simpleRatingBar = (SimpleRatingBar) alertDialog.findViewById(R.id.a0_);
                Button btn_ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn_ok.setOnClickListener(new RateSubmitListener(alertDialog,MainActivity.this));
            }
        }

        // 添加跳转相机的事件处理
        onNewIntent(getIntent());
        // The v2 camera entry and the v3 floating button both open camera type 2 with pintu 0 and
        // log the same analytics event.
        cameraEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("HOME_Button_camera");
                MainActivity.this.openCamera(2,0);
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("HOME_Button_camera");
                MainActivity.this.openCamera(2,0);
            }
        });
        // Channel v1 shows its toolbar, posts CameraGuideTask so it runs after the toolbar is laid
        // out, and wires the toolbar's media and camera buttons.
        if (AppUtils.getChannelName(this).equals("v1")){
            v1Toolbar.setVisibility(View.VISIBLE);
            v1Toolbar.post(new CameraGuideTask(this));
            findViewById(R.id.gz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent("HOME_Button_media");
                    MainActivity.this.openImageSelector();
                }
            });
            findViewById(R.id.e7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent("HOME_Button_camera");
                    MainActivity.this.openCamera(2, 0);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true clears the static activity reference; false leaves it untouched for this one
        // destroy and sets keepActivity back to true.
        if (keepActivity){
            PubBaseMainActivity.activity = null;
        }else{
            keepActivity = true;
        }
        AppUtils.unregisterEventBusIfNeeded(this);
    }

    /**
     * 处理外部来的Intent, 外部打开应用的时候
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // A "recreate" action rebuilds the activity; processing then continues, but that action
        // matches none of the branches below.
        String action = intent.getAction();
        String type = intent.getType();
        if (TextUtils.equals(action, "recreate")) {
            recreate();
        }
        // 第三方应用使用分享的方式来传人PDF或者图片
        if(Intent.ACTION_SEND.equals(action)&&type!=null){
            System.out.println("RCV SHARE type:" + type);
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("RCV SHARE uri:" + uri.toString());
            File file = FileUtils.uriToFile(uri, PubBaseMainActivity.activity);
            if(type.startsWith("image/")){
                if (file != null) {
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(file.getPath());
                    importImages(images);
                }
            }else{
                // 打开pdf
                if (file != null) {
                    openPdf(file.getPath());
                }
            }
        }else if(Intent.ACTION_SEND_MULTIPLE.equals(action)&&type!=null){
            System.out.println("RCV SHARE type:" + type);
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            System.out.println("RCV SHARE multi:" + uris.size());
            if(type.startsWith("image/")){
                ArrayList<String> images = new ArrayList<String>();
                for(Uri uri:uris){
                    File file = FileUtils.uriToFile(uri, PubBaseMainActivity.activity);
                    if(file!= null) {
                        images.add(file.getPath());
                    }
                }
                if (images.size() > 0){
                    importImages(images);
                }
            }
        }
        // 第三方应用使用打开的方式来传入PDF
        if(Intent.ACTION_VIEW.equals(action)&&type!=null){
            System.out.println("RCV OPEN type:" + type);
            Uri uri = intent.getData();
            System.out.println("RCV OPEN uri:" + uri.toString());
            if(type.startsWith("image/")){
                File file = FileUtils.uriToFile(uri, PubBaseMainActivity.activity);
                if(file != null){
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(file.getPath());
                    importImages(images);
                }
            }else{
                // 打开pdf
                File file = FileUtils.uriToFile(uri, PubBaseMainActivity.activity);
                if(file != null){
                    System.out.println("RCV - file path:" + file.getPath());
                    openPdf(file.getPath());
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then hands copying to ImportThread; the counter is a one-slot
     * array so each ProgressRunnable can increment the same value.
     */
    public final void importImages(final List<String> imagePaths){
        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.showDialog(PubBaseMainActivity.activity);
        final int[] counter = {0};
        new ImportThread(this, imagePaths, counter, progressDialog).start();
    }

    /**
     * Renders the PDF to bitmaps on a worker thread, saves each page as a JPEG under a new id, and
     * writes a type-2 JSON document listing those ids. It then stores that document's path as
     * "open_list_path" and opens ImageListOne on the UI thread, while progress callbacks from
     * rendering update the dialog on the UI thread.
     */
    public final void openPdf(final String pdfPath) {
        System.out.println("RCV OPEN pdf:" + pdfPath);

        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.showDialog(PubBaseMainActivity.activity);

        new Thread() {
            @Override
            public void run() {

                ValueChangeListener vcl = new ValueChangeListener() {
                    @Override
                    public void onValueChanged(final int total, final int value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.updateProgress(total, value);
                            }
                        });
                    }
                };

                // renderPdf reports progress through vcl while it renders; an empty list only
                // dismisses the dialog and opens nothing.
                List<Bitmap> bitmaps = BitmapUtils.renderPdf(pdfPath, vcl);

                System.out.println("RCV OPEN bitmap:" + bitmaps.size());
                if (bitmaps.size() > 0) {

                    boolean isCreate = MainActivity.keepActivity;

                    // This path always uses the default data directory and does not consult
                    // "doc_save_path" as ImportThread does.
                    String save = FileUtils.getDataPath(FileUtils.createDateFileNameAlt());

                    JSONObject pageList = new JSONObject();
                    try {
                        pageList.put("type", 2);
                        JSONArray imgArray = new JSONArray();
                        for (Bitmap bitmap : bitmaps) {
                            String id = FileUtils.generateId();
                            FileUtils.saveBitmapAsJpeg(bitmap, FileUtils.getImagePath(id));
                            imgArray.put(id);
                        }
                        pageList.put("img", imgArray);
                        pageList.put("text", new JSONObject());
                        FileUtils.writeStringToFile(save, pageList.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reads the written file back only to print it.
                    System.out.println("RCV OPEN data:" + FileUtils.readFileText(save));
                    MainActivity.getParams(PubBaseMainActivity.activity).put("open_list_path", save);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                            startActivity(new Intent(PubBaseMainActivity.activity, ImageListOne.class));

                        }
                    });
                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissDialog();
                        }
                    });
                }

            }
        }.start();
    }

    // 底部tab的事件监听器
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        // Each click hides the v1 toolbar, redraws the tab colors, and then either re-embeds the
        // tapped tab or, when that tab is already current, calls its static goHome. currentTab is
        // updated before switchToActivity runs.
        @Override
        public void onClick(final View view){
            v1Toolbar.setVisibility(View.GONE);
            updateTabSelection(view);

            switch (view.getId()) {
                case R.id.a4d:
                {
                    if(MainActivity.this.currentTab==0){
                        Tab0Main.goHome();
                    }else{
                        MainActivity.this.currentTab = 0;
                        final MainActivity main = MainActivity.this;
                        switchToActivity(main, Tab0Main.class, null);
                    }
                    // Tab 0 always restores bar style 0 and, for channel v1, shows the toolbar
                    // again.
                    applyBarStyle(0);
                    if (AppUtils.getChannelName(MainActivity.this).equals("v1")){
                        v1Toolbar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Tabs 1 and 2 do not call applyBarStyle, so the status and navigation bars keep
                // whatever style the previous tab set.
                case R.id.a4e:
                {
                    if(MainActivity.this.currentTab == 1){
                        Tab1Main.goHome();
                    }else{
                        MainActivity.this.currentTab = 1;
                        final MainActivity main = MainActivity.this;
                        switchToActivity(main, Tab1Main.class, null);
                    }
                    break;
                }
                case R.id.a4f:
                {
                    if(MainActivity.this.currentTab == 2){
                        Tab2Main.goHome();
                    }else{
                        MainActivity.this.currentTab = 2;
                        final MainActivity main = MainActivity.this;
                        switchToActivity(main, Tab2Main.class, null);
                    }
                    break;
                }
                case R.id.a4g:
                {
                    // Style 3 is applied before switching; applyBarStyle treats every tab other
                    // than 0 the same way, using the skin's background color.
                    MainActivity.this.applyBarStyle(3);
                    if(MainActivity.this.currentTab == 3){
                        Tab3Main.goHome();
                    }else{
                        MainActivity.this.currentTab = 3;
                        final MainActivity main = MainActivity.this;
                        switchToActivity(main, Tab3Main.class, null);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 更新底部tab的选中状态
     */
    public final void updateTabSelection(View selectedTab) {
        // 更新所有标签和图标的状态
        for (int i = 0; i < tabViews.length; i++) {
            // Matches by view id, so when selectedTab is one of tabViews exactly one tab is drawn
            // selected; a view with any other id leaves all four unselected.
            if (selectedTab.getId() == tabViews[i].getId()) {
                // 选中状态
                tabIcons[i].setImageResource(selectedTabIcons[i]);

                String productVersion = AppUtils.getChannelName(this);
                tabIcons[i].setColorFilter(SkinHelper.getSkinColor(this, "color_main_function"));
                tabLabels[i].setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
            } else {
                // 未选中状态
                tabIcons[i].setImageResource(tabIconResIds[i]);

                // 统一未选中时的颜色为tabTextColor
                tabIcons[i].setColorFilter(tabTextColor);
                tabLabels[i].setTextColor(tabTextColor);
            }
        }
    }

    public void applyBarStyle(int tab){
        // Only channel v3 on tab 0 gets a translucent status bar with the primary color on both
        // bars; every other combination uses the skin's "color_background" for both.
        // resetContentMargin runs before either branch.
        String channel = AppUtils.getChannelName(this);
        StatusBarUtil.resetContentMargin(this.getWindow());
        if (channel.equals("v3") && tab==0){
            StatusBarUtil.setTranslucentStatus(this.getWindow(),true);
            StatusBarUtil.setLightMode(this.getWindow(), false);
            StatusBarUtil.setStatusBarColor( MainActivity.this,
                    this.getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary));
            this.getWindow().setNavigationBarColor(this.getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary));
        } else {
            StatusBarUtil.setTranslucentStatus(this.getWindow(),false);
            StatusBarUtil.setLightMode(this.getWindow(), false);
            StatusBarUtil.setStatusBarColor( MainActivity.this, SkinHelper.getSkinColor(this, "color_background"));
            this.getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_background"));
        }
    }

    public void openCamera(int cameraType, int pintu){
        // Without camera and storage permission it requests both with code 2, records cameraType
        // as the pending type on each live DocListV2Activity, HomeV3Activity and DocListActivity
        // instance, and returns. onPermissionsGranted replays the open from those fields.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AppUtils.requestCameraStoragePermissionWithCode(PubBaseMainActivity.activity, 2);
            DocListV2Activity activity = DocListV2Activity.instance;
            if (activity != null){
                activity.pendingCameraType = cameraType;
            }
            HomeV3Activity homeV3Activity = HomeV3Activity.instance;
            if (homeV3Activity != null){
                homeV3Activity.pendingType = cameraType;
            }
            DocListActivity docListActivity = DocListActivity.activeInstance;
            if (docListActivity != null){
                docListActivity.pendingType = cameraType;
            }
            return;
        }

        // The "camera_format" entry in the shared params carries the request to CameraActivity:
        // openCamera(2, 0) stores id 0, type 2 and more 0, and openCamera(2, 3) also adds pintu 3.
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", 0);
            obj.put("type", cameraType);
            obj.put("more", 0);
            if (pintu > 0) {
                obj.put("pintu", pintu);
            }
            Logger.log("open format 1 :" + obj);
            MainActivity.getParams(this).put("camera_format", obj);
            startActivity(new Intent(MainActivity.this, CameraActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPermissionsGranted(final int requestCode, List<String> perms) {
        // FlagConfig(true) is posted for any grant; the request code then picks which pending
        // action to resume: 2 camera, 3 image selection, 13 PDF import, 4 and 5 the AppsActivity
        // camera or PDF picker, and 8 the PDF list reload.
        AppUtils.postEvent(new FlagConfig(true));
        if (requestCode == 2) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
            // Each branch re-checks the full permission set, because EasyPermissions calls
            // onPermissionsGranted even when only some of the requested permissions were granted.
            if (EasyPermissions.hasPermissions(PubBaseMainActivity.activity, permissions)){
                DocListV2Activity activity = DocListV2Activity.instance;
                if(activity != null){
                    // Each live screen replays its own stored type and pintu or collage value;
                    // screens whose static instance is null are skipped.
                    activity.openCamera(activity.pendingCameraType, activity.pendingPintu);
                }
                DocListActivity docListActivity = DocListActivity.activeInstance;
                if (docListActivity != null){
                    docListActivity.openCameraWithType(docListActivity.pendingType, docListActivity.pendingPintu);
                }
                HomeV3Activity homeV3Activity = HomeV3Activity.instance;
                if (homeV3Activity != null){
                    homeV3Activity.openCamera(homeV3Activity.pendingType, homeV3Activity.pendingCollage);
                }
            }
        } else if (requestCode == 3) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(PubBaseMainActivity.activity, permissions)){
                DocListV2Activity activity = DocListV2Activity.instance;
                if(activity != null){
                    activity.openImageSelect();
                }
                DocListActivity docListActivity = DocListActivity.activeInstance;
                if (docListActivity != null){
                    docListActivity.openImageSelector();
                }
            }
        }else if (requestCode == 13) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(PubBaseMainActivity.activity, permissions)){
                HomeV2Activity activity = HomeV2Activity.instance;
                if(activity != null){
                    activity.importPdf();
                }
                // For DocListActivity the storage check is repeated: if it is still missing it is
                // requested again with code 13, otherwise the PDF picker opens with app_type 0 and
                // the import-document title.
                Activity dialogActivity = DocListActivity.activeInstance;
                if (dialogActivity != null){
                    if (!EasyPermissions.hasPermissions(dialogActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.requestStoragePermissionWithCode(PubBaseMainActivity.activity, 13);
                    } else {
                        Intent intent = new Intent(dialogActivity, PdfSelectInterfaceActivity.class);
                        intent.putExtra("app_type", 0);
                        intent.putExtra("title", dialogActivity.getString(com.yalantis.ucrop.R.string.camera_import_doc));
                        dialogActivity.startActivity(intent);
                    }
                }
            }
        }else if (requestCode == 4) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(PubBaseMainActivity.activity, permissions)){
                AppsActivity activity = AppsActivity.instance;
                if(activity != null){
                    activity.startCamera(activity.pendingType, activity.pendingAppType, activity.pendingTitle);
                }
            }
        }else if (requestCode == 5) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(PubBaseMainActivity.activity, permissions)){
                AppsActivity activity = AppsActivity.instance;
                if(activity != null){
                    activity.startPdfSelect(activity.pendingAppType, activity.pendingTitle);
                }
            }
        }else if (requestCode == 8) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(PubBaseMainActivity.activity, permissions)){
                DocListActivity docListActivity = DocListActivity.activeInstance;
                if (docListActivity != null){
                    // Code 8 only reloads DocListActivity's PDF list once storage permission is
                    // present.
                    docListActivity.loadPdfList();
                }
            }
        }
    }

    /**
     * Open the image selection interface
     */
    public void openImageSelector() {
        // Without storage permission it only asks for it and returns without opening the picker.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestStoragePermission(PubBaseMainActivity.activity);
            return;
        }

        Intent intent = new Intent(this, ImageSelectInterfaceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPermissionsDenied(final int requestCode, List<String> perms) {
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        // Shows at most one toast: the loop stops at the first CAMERA or WRITE_EXTERNAL_STORAGE
        // entry, so the message depends on the order of perms; a null or empty list shows nothing.
        if (perms != null && perms.size() > 0){
            for (String permission : perms) {
                if (Manifest.permission.CAMERA.equals(permission)) {
                    // 相机权限被拒绝
                    FileUtils.showToastIfNotEmpty(this, "相机权限被拒绝，应用将无法拍照");
                    break;
                }
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    // 存储权限被拒绝
                    FileUtils.showToastIfNotEmpty(this, "存储权限被拒绝");
                    break;
                }
            }
        }
    }
    /**
     * 处理权限请求结果, 由Android系统回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 使用EasyPermissions处理权限回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume because onDestroy may have cleared the static reference.
        PubBaseMainActivity.activity = this;

        Pair<Long, String> lastPhoto = null;
        try {
            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED
            };

            // 获取过去一小时内添加的最新图片
            long oneHourAgo = System.currentTimeMillis() / 1000 - 3600;  // 当前时间减去一小时

            // Selects images whose DATE_ADDED, in seconds, is at least one hour back, newest
            // first; at a current time of 1,000,000 seconds only rows with DATE_ADDED of 996,400
            // or more match, and only the first row is examined.
            String selection = MediaStore.Images.Media.DATE_ADDED + " >= ?";
            String[] selectionArgs = {String.valueOf(oneHourAgo)};

            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";  // 按日期降序排序，最新的在前

            Cursor cursor = this.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
            );

            if(cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

                String path = cursor.getString(dataIndex);
                // The stored path must still exist on disk; otherwise lastPhoto stays null and no
                // tip is shown.
                if (path != null && new File(path).exists()) {  // 检查文件是否存在
                    long dateModified = cursor.getLong(dateModifiedIndex);
                    lastPhoto = new Pair<Long, String>(dateModified, path);
                }
            }
            // 检查 lastPhoto 是否为 null
            if (lastPhoto == null) {
                // 处理无效结果的情况
                lastPhoto = null;  // 使路径变量为 null，表示无效结果
            }
        }catch (Exception e){
            // Any failure during the query, including a null cursor, leaves lastPhoto null.
            e.printStackTrace();
        }

        SharedPreferences shared = this.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        // "_guide_camera_" defaults to false, so the screenshot tip stays off until that
        // preference is set to true.
        Boolean showGuide = shared.getBoolean("_guide_camera_", false);

        // 解析获取的截图结果
        if (lastPhoto != null && !AppUtils.getPrefString(this,"last_screen").equals(lastPhoto.second) && showGuide) {
            String path = lastPhoto.second;

            // Only paths containing "Screenshot" count; saving the path as "last_screen" first
            // means the same screenshot path does not raise the tip again on later resumes.
            if (path.contains("Screenshot")){
                AppUtils.putPrefString(this,"last_screen",path);
                // Two hide paths start here: HideViewRunnable after 5 seconds on a Handler, and
                // HideViewTimerTask after 10 seconds on autoHideTimer.
                screenshotTipLayout.setVisibility(View.VISIBLE);
                // 设置自动消失计时器
                new Handler().postDelayed(new HideViewRunnable(this), 5000);
                ImageDocumentUtils.loadImageByMd5(this, path, screenshotThumb);
                autoHideTimer = new Timer();
                autoHideTask = new HideViewTimerTask(this);
                autoHideTimer.schedule(autoHideTask, 10000);
            }
        }

        // Re-queries the photo album data on each resume, passing no callback.
        AlbumModel.getInstance().query(this, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Order of handling: an active backPressHandler takes the press first, then a
        // HomeV2Activity or DocListActivity in edit mode, and otherwise the exit dialog appears;
        // any Throwable on the way finishes the activity instead.
        if(backPressHandler!=null){
            backPressHandler.hide();
        }else{
            try{
                if(HomeV2Activity.instance!=null&&HomeV2Activity.instance.docListView.getEditMode()){
                    HomeV2Activity.instance.onBackPressed();
                    return;
                }
                if(DocListActivity.activeInstance!=null&&DocListActivity.activeInstance.docListView.getEditMode()){
                    DocListActivity.activeInstance.onBackPressed();
                    return;
                }
                showExitDialog();
            } catch (Throwable t) {
                finish();
                return;
            }
        }
    }

    public final void showExitDialog(){
        // Outside isGooglePlayChannel CN_showTTAd runs; the Play channel inflates a skinned layout
        // into backView. In both cases backView becomes the popup content just below.
        if (!AppConfig.isGooglePlayChannel()){
            CN_showTTAd();
        } else{
            backView = SkinHelper.inflateSkinned(MainActivity.this, R.layout.bw, null);
        }

        final AppBackPopup popup = new AppBackPopup(this);
        popup.setContentView(backView);
        // Anchors the exit popup to the bottom of the screen.
        popup.params.gravity = Gravity.BOTTOM;

        // 退出应用
        popup.findViewById(R.id.j_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
            }
        });

        // 关闭弹窗
        popup.findViewById(R.id.ji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss(true);
            }
        });

        if (AppConfig.isGooglePlayChannel()){
            // On the Play channel an ad is placed into the popup's adContainer, using view id
            // R.id.ya.
            GP_showBackAd(popup.adContainer, R.id.ya);
        }

        popup.show();
    }

    /**
     * Returns the one mutable map stored on the application, which screens use to pass values such
     * as "open_list_path" and "camera_format"; it is created on first use. ctx must be an Activity
     * whose application is a ScannerApplication, or the casts throw ClassCastException.
     */
    public static Map<String, Object> getParams(Context ctx) {
        ScannerApplication myapp = (ScannerApplication) ((Activity) ctx).getApplication();
        if (myapp.mParams == null) {
            myapp.mParams = new HashMap<String, Object>();
        }
        return myapp.mParams;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWx(final WxEvent wxEvent) {
        // Runs on whichever thread posted the WxEvent (POSTING mode). It sets
        // LibAppOpenManager.skipNextStart, shows a progress dialog, and starts WxFileDownloader
        // with an empty images list for it to fill.
        Logger.log(wxEvent.wxBean);
        LibAppOpenManager.skipNextStart = true;
        List<WxBean.WxFile> files = wxEvent.wxBean.files;
        final ArrayList<String> images = new ArrayList<String>();

        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.showDialog(this);

        new WxFileDownloader(MainActivity.this, files, images, progressDialog, wxEvent).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPin(IntHolder intHolder) {
        // Delivered on the main thread and switches tabs as if the tab were tapped;
        // intHolder.value must be 0 to 3 to index tabViews.
        tabClickListener.onClick(tabViews[intHolder.value]);
    }

    @Override
    public void showSyn(){
        findViewById(R.id.a4a).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSyn(){
        findViewById(R.id.a4a).setVisibility(View.GONE);
    }

    @Override
    public void removeBottom(View view){
        // A null view is ignored; in v3 the floating camera button reappears once a view is
        // removed, undoing what addBottom does.
        if (view == null){
            return;
        }
        LinearLayout bottom = (LinearLayout) findViewById(R.id.c2);
        bottom.removeView(view);
        if (uiVersion.equals("v3")){
            cameraButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addBottom(View view){
        LinearLayout bottom = (LinearLayout) findViewById(R.id.c2);
        bottom.addView(view);
        // In v3 the floating camera button is hidden while an added view sits in this area.
        if (AppUtils.getChannelName(this).equals("v3")){
            cameraButton.setVisibility(View.GONE);
        }
    }

    // 通用的Activity切换方法
    public static void switchToActivity(MainActivity main, Class activityClass, String tag) {
        // The child activity is started under the class's toString() as its id, so every switch to
        // the same tab class uses the same id with the local activity manager; its window's decor
        // view then replaces whatever contentContainer held.
        final Intent intent = new Intent(main, activityClass);
        final Window window = main.getLocalActivityManager().startActivity(activityClass.toString(), intent);
        final View v = window.getDecorView();
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        main.contentContainer.removeAllViews();
        main.contentContainer.addView(v);
    }
}
