/*
 * Shows a grid of tool buttons and routes each tap to one of three paths: camera tools, which put
 * their settings as JSON into MainActivity's shared params before opening CameraActivity; PDF
 * tools, which open PdfSelectInterfaceActivity with the tool type and title as extras; and a few
 * screens opened directly. The camera and PDF paths check permissions first; when one is missing
 * they request it and save the arguments in the pending fields instead of launching. Some PDF
 * tools also require a logged-in user. The static instance field exposes the most recently created
 * screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.idphoto.PhotoExporter;

import app.net.api.Analytics;

import core.common.util.config.AppConfig;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;

import com.prilaria.cam.scanner.light.R;
import com.module.zjz.ZjzItemDetailActivity;
import com.module.zjz.ZjzTypesActivity;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.obmeren.publicklib.model.UserResultData;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class AppsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the latest created instance; it is not cleared here.
     */
    public static AppsActivity instance;
    /**
     * The pending fields hold the last request stopped by a permission check; -1 and the empty
     * title mean nothing has been stored.
     */
    public int pendingType = -1;
    public int pendingAppType = -1;
    public String pendingTitle = "";

    public void startCamera(int type,int app_type,String title){
        // Camera and write-storage permission are both needed; if either is missing, the request
        // goes through the shared main activity, the arguments are saved in the pending fields and
        // nothing is launched.
        if(!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AppUtils.requestCameraStoragePermission(PubBaseMainActivity.activity);
            pendingType = type;
            pendingAppType = app_type;
            pendingTitle = title;
            return;
        }
        try {
            // The settings travel through MainActivity's params map, not the Intent; for example,
            // the cf button stores {id:0, type:1, more:0, title, app_type:0} under camera_format
            // before CameraActivity starts.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 0);
            jsonObject.put("type", type);
            jsonObject.put("more", 0);
            jsonObject.put("title", title);
            jsonObject.put("app_type", app_type);
            MainActivity.getParams(this).put("camera_format", jsonObject);
            startActivity(new Intent(this,CameraActivity.class));

        } catch (JSONException e) {
            // A JSONException from put skips the launch, and the error is only printed.
            e.printStackTrace();
        }
    }

    public void startToolWithLogin(int type, String name,String event, boolean login) {
        // The event is logged before the login check, so it is recorded even when the user is sent
        // to the login dialog; with login false the check is skipped and the PDF path runs at
        // once.
        Analytics.logEvent(event);
        if (login&&!UserResultData.isLogin()){
            showLoginDialog(PubBaseMainActivity.activity);
            return;
        }
        Analytics.logEvent(event);
        startPdfSelect( type, name);
    }

    /**
     * Without write-storage permission it requests it and stores type in pendingAppType and name
     * in pendingTitle, leaving pendingType unchanged.
     */
    public void startPdfSelect( int type, String name) {
        if(!EasyPermissions.hasPermissions(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AppUtils.requestStorageFilePermission(PubBaseMainActivity.activity);
            pendingAppType = type;
            pendingTitle = name;
            return;
        }
        Intent intent = new Intent(this, PdfSelectInterfaceActivity.class);
        intent.putExtra("app_type", type);
        intent.putExtra("title", name);
        startActivity(intent);
        // The global app_type is set to the same value passed as the app_type extra, after the
        // picker is started.
        ScannerApplication.app_type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.b);
        instance = this;
        // The shared main activity passed here is also the one used for permission requests and
        // the login dialog.
        reInit(PubBaseMainActivity.activity);
        // Every button routes to onClick, which tells them apart by view id.
        findViewById(R.id.cf).setOnClickListener(this);
        findViewById(R.id.cg).setOnClickListener(this);
        findViewById(R.id.cj).setOnClickListener(this);
        findViewById(R.id.ck).setOnClickListener(this);
        findViewById(R.id.cn).setOnClickListener(this);
        findViewById(R.id.cm).setOnClickListener(this);
        findViewById(R.id.co).setOnClickListener(this);
        findViewById(R.id.cq).setOnClickListener(this);
        findViewById(R.id.cs).setOnClickListener(this);
        findViewById(R.id.cu).setOnClickListener(this);
        findViewById(R.id.cw).setOnClickListener(this);
        findViewById(R.id.cp).setOnClickListener(this);
        findViewById(R.id.cr).setOnClickListener(this);
        findViewById(R.id.ct).setOnClickListener(this);
        findViewById(R.id.cv).setOnClickListener(this);
        findViewById(R.id.ch).setOnClickListener(this);
        findViewById(R.id.cx).setOnClickListener(this);
        findViewById(R.id.cz).setOnClickListener(this);
        findViewById(R.id.d0).setOnClickListener(this);
        findViewById(R.id.d1).setOnClickListener(this);
        findViewById(R.id.d2).setOnClickListener(this);
        findViewById(R.id.d3).setOnClickListener(this);
        findViewById(R.id.d4).setOnClickListener(this);
        findViewById(R.id.d5).setOnClickListener(this);
        findViewById(R.id.d6).setOnClickListener(this);
        findViewById(R.id.d7).setOnClickListener(this);
        findViewById(R.id.d8).setOnClickListener(this);
        // On the Google Play channel the d3, d4 and d5 login-gated tools are hidden; on other
        // channels they are made visible.
        if (AppConfig.isGooglePlayChannel()){
            findViewById(R.id.d3).setVisibility(View.GONE);
            findViewById(R.id.d4).setVisibility(View.GONE);
            findViewById(R.id.d5).setVisibility(View.GONE);
        }else {
            findViewById(R.id.d3).setVisibility(View.VISIBLE);
            findViewById(R.id.d4).setVisibility(View.VISIBLE);
            findViewById(R.id.d5).setVisibility(View.VISIBLE);
        }
        // The back bar appears only when the launching Intent sets showBack to true; without the
        // extra its visibility is left untouched.
        if (getIntent().getBooleanExtra("showBack",false)) {
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // The early branches have no return, so later ids are still compared, but a view has one
        // id, so at most one branch acts.
        if (view.getId() == R.id.cf) {
            String title = getString(R.string.app_title_0_0);
            Analytics.logEvent("HOME_App_txt");
            // cf and cj pass the same codes, 1 and 0, and differ only in title and analytics
            // event.
            startCamera(1,0,title);
        }
        if (view.getId() == R.id.cg) {
            String title = getString(R.string.app_title_0_1);
            Analytics.logEvent("HOME_App_trans");

            startCamera(1,1,title);
        }
        if (view.getId() == R.id.cj) {
            String title = getString(R.string.app_title_1_0);
            Analytics.logEvent("HOME_App_pic2txt");
            startCamera(1,0,title);
        }
        if (view.getId() == R.id.ck) {
            String title = getString(R.string.app_title_1_1);
            Analytics.logEvent("HOME_App_pic2pdf");
            // ck and cz both start camera tool 2 with app_type 11, under different titles.
            startCamera(2,11,title);
        }
        if (view.getId() == R.id.cn) {
            String title = getString(R.string.app_title_1_2);
            Analytics.logEvent("HOME_App_pic2excel");
            startCamera(4,12,title);
        }
        if (view.getId() == R.id.cm) {
            String title = getString(R.string.doc_img_word);
            Analytics.logEvent("HOME_App_pic2word");
            startCamera(11,19,title);
        }
        if (view.getId() == R.id.co) {
            String title = getString(R.string.app_title_1_3);
            Analytics.logEvent("HOME_App_pintu");
            startCamera(2,13,title);
        }

        if (view.getId() == R.id.cs) {
            String title = getString(R.string.camera_type_55);
            Analytics.logEvent("HOME_App_paper");
            startCamera(8,20,title);
        }
        if (view.getId() == R.id.cu) {
            String title = getString(R.string.camera_type_66);
            Analytics.logEvent("HOME_App_check_work");
            startCamera(13,21,title);
        }
        if (view.getId() == R.id.cw) {
            String title = getString(R.string.camera_type_77);
            Analytics.logEvent("HOME_App_watermark_removal");
            startCamera(12,22,title);
        }
        // Shares the HOME_App_paper event and camera type 8 with cs, differing in app_type (23
        // versus 20).
        if (view.getId() == R.id.cq) {
            String title = getString(R.string.camera_type_5);
            Analytics.logEvent("HOME_App_paper");
            startCamera(8,23,title);
        }
        if (view.getId() == R.id.cp) {
            String title = getString(R.string.app_title_1_4);
            Analytics.logEvent("HOME_App_changtu");
            startCamera(2,14,title);
        }
        if (view.getId() == R.id.cr) {
            String title = getString(R.string.app_title_1_5);
            Analytics.logEvent("HOME_App_shuiyin");
            startCamera(2,15,title);
        }
        if (view.getId() == R.id.ct) {
            String title = getString(R.string.app_title_1_6);
            Analytics.logEvent("HOME_App_addtxt");
            startCamera(2,16,title);
        }
        if (view.getId() == R.id.cv) {
            String title = getString(R.string.app_title_1_7);
            Analytics.logEvent("HOME_App_picedit");
            startCamera(2,17,title);
        }
        if (view.getId() == R.id.cx) {
            String title = getString(R.string.app_title_1_8);
            Analytics.logEvent("HOME_App_addsign");
            startCamera(2,18,title);
        }
        if (view.getId() == R.id.cz) {
            String title = getString(R.string.app_title_2_0);
            Analytics.logEvent("HOME_App_pic2pdf");
            startCamera(2,11,title);
        }
        // d0, d1 and d2 go to the PDF picker with types 0, 1 and 2 and no login check.
        if (view.getId() == R.id.d0) {
            String title = getString(R.string.app_title_2_1);
            Analytics.logEvent("HOME_App_pdf2pic");
            startPdfSelect(0,title);
        }
        if (view.getId() == R.id.d1) {
            String title = getString(R.string.app_title_2_2);
            Analytics.logEvent("HOME_App_pdf2word");
            startPdfSelect(1,title);
        }
        if (view.getId() == R.id.d2) {
            String title = getString(R.string.app_title_2_3);
            Analytics.logEvent("HOME_App_pdfaddwater");
            startPdfSelect(2,title);
        }

        // d3 to d8 pass through the login check with types 3 to 8; all log the same event name,
        // and d6, d7 and d8 share one title.
        if (view.getId() == R.id.d3) {
            String title = getString(R.string.app_title_2_4);
            String event = "HOME_App_pdfaddwater";
            startToolWithLogin(3,title,event,true);
        }
        if (view.getId() == R.id.d4) {
            String title = getString(R.string.app_title_2_5);
            String event = "HOME_App_pdfaddwater";
            startToolWithLogin(4,title,event,true);
        }
        if (view.getId() == R.id.d5) {
            String title = getString(R.string.app_title_2_6);
            String event = "HOME_App_pdfaddwater";
            startToolWithLogin(5,title,event,true);
            // From here on each branch returns once its id is handled.
            return;
        }
        if (view.getId() == R.id.d6) {
            String title = getString(R.string.app_title_2_7);
            String event = "HOME_App_pdfaddwater";
            startToolWithLogin(6,title,event,true);
            return;
        }
        if (view.getId() == R.id.d7) {
            String title = getString(R.string.app_title_2_7);
            String event = "HOME_App_pdfaddwater";
            startToolWithLogin(7,title,event,true);
            return;
        }
        if (view.getId() == R.id.d8) {
            String title = getString(R.string.app_title_2_7);
            String event = "HOME_App_pdfaddwater";
            startToolWithLogin(8,title,event,true);
            return;
        }
        if (view.getId() == R.id.db||view.getId() == R.id.dc) {
            startActivity(new Intent(this, ZjzTypesActivity.class));
            return;
        }
        // The d_ and da branches open the photo detail screen preloaded with a fixed item from
        // PhotoExporter.
        if (view.getId() == R.id.d_) {

            Intent intent = new Intent(this, ZjzItemDetailActivity.class);
            intent.putExtra("itembean", PhotoExporter.getUsVisaItem());
            startActivity(intent);
            return;
        }
        if (view.getId() == R.id.da) {

            Intent intent = new Intent(this, ZjzItemDetailActivity.class);
            intent.putExtra("itembean", PhotoExporter.getPassportItem());
            startActivity(intent);
            return;
        }
        if (view.getId() == R.id.ch) {
            // The shared translation text is reset to empty and any goto_trans entry removed
            // before the translation screen opens, so no earlier text or jump request carries
            // over.
            MainActivity.getParams(this).put("text_trans_original", "");
            MainActivity.getParams(this).remove("goto_trans");
            Intent intent = new Intent(this, TextTransActivity.class);
            intent.putExtra("auto", false);
            startActivity(intent);
            return;
        }


    }
}
