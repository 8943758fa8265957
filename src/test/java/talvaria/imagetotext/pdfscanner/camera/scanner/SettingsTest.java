/*
 * Robolectric tests for the settings screen and main-screen jobs, built on AccountTest's helpers
 * to start the main screen, reach MyActivity, buy VIP, expire the session and return. Switch
 * states are read back from SettingStore's preferences. The auto-sync test points cloud storage at
 * a temporary folder through the cos.root property, then checks the uploaded objects by name,
 * content and size. Several tests drive a restart by hand: they take the intent the screen
 * started, launch it or pass it to the controller, and inspect the new activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvaria.imagetotext.pdfscanner.camera.scanner.AccountTest.buyVip;
import static talvaria.imagetotext.pdfscanner.camera.scanner.AccountTest.expireSession;
import static talvaria.imagetotext.pdfscanner.camera.scanner.AccountTest.myScreen;
import static talvaria.imagetotext.pdfscanner.camera.scanner.AccountTest.prefs;
import static talvaria.imagetotext.pdfscanner.camera.scanner.AccountTest.returnTo;
import static talvaria.imagetotext.pdfscanner.camera.scanner.AccountTest.startMain;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import app.cos.session.CloudSync;
import app.scan.settings.ScanResolution;
import app.scanner.util.AppUtils2;
import app.scanner.util.FileUtils;
import app.ui.store.SettingStore;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.prilaria.cam.scanner.light.R;
import com.squareup.picasso.PicassoProvider;
import com.xuexiang.xupdate.XUpdate;
import core.common.util.config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ThemeColorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.SplashActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogRadio;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;

/** The settings and main-screen jobs: theme, switches, cloud sync, tools tab, update, rating, shared files, ads. */
public class SettingsTest extends AppTest {

    /** The app's settings file (SettingStore), where the settings screen keeps its switches. */
    static android.content.SharedPreferences settings() {
        // Reaches the SharedPreferences through SettingStore's own instance, so the test reads the
        // same store the screen writes.
        return SettingStore.getInstance(app()).preferenceStore.preferences;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void themeColourIsSavedAndTheMainScreenRestartsInIt() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        my.findViewById(R.id.dv).performClick();
        ThemeColorActivity theme = (ThemeColorActivity) launch(nextStarted(my));
        theme.radioPink.performClick();
        theme.findViewById(R.id.dw).performClick();

        // Saving stores the pink theme and finishes the theme screen before the restart intent is
        // read.
        assertEquals("pink", SettingStore.getInstance(app()).getThemeColor());
        assertTrue(theme.isFinishing());
        Intent restart = nextStarted(theme);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("recreate", restart.getAction());
        MainActivity before = main.get();
        // Passing the recreate intent to the controller is expected to replace the activity, so
        // the test waits until get returns a different instance.
        main.newIntent(restart);
        assertTrue(await(() -> main.get() != before));
        assertEquals("pink", main.get().themeName);
    }

    @Test
    public void settingSwitchesStoreTheirFlags() throws Exception {
        MyActivity my = myScreen(startMain().get());
        // One click each on he, f3 and ed; the assertions then expect highLight, goto_edit and
        // camera_image_clip at 1 and the static image width at 5000.
        my.findViewById(R.id.he).performClick();
        my.findViewById(R.id.f3).performClick();
        my.findViewById(R.id.ed).performClick();
        assertEquals(1, settings().getInt("highLight", 0));
        assertEquals(5000, ScanResolution.imageWidth);
        assertEquals(1, settings().getInt("goto_edit", 0));
        assertEquals(1, settings().getInt("camera_image_clip", 0));
        assertTrue(((Switch) my.findViewById(R.id.he)).isChecked());
        assertFalse(((Switch) my.findViewById(R.id.ed)).isChecked());
    }

    @Test
    public void closingAdsNeedsVipAndAutoSyncNeedsLogin() throws Exception {
        ActivityController<MainActivity> main = startMain();
        assertTrue(await(() -> AppConfig.autoSave)); // the remote settings show the sync switch
        MyActivity my = myScreen(main.get());
        Switch closeAds = my.findViewById(R.id.ee);
        closeAds.performClick();
        // Without VIP the switch is set back off, close_ads stays 0, and a dialog with btn_ok
        // appears.
        assertFalse(closeAds.isChecked());
        assertEquals(0, settings().getInt("close_ads", 0));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)); // the VIP offer

        // After buying VIP, the same click stores close_ads as 1.
        buyVip(main);
        closeAds.performClick();
        assertEquals(1, settings().getInt("close_ads", 0));

        // Expiring the session and returning to the main screen logs the user out; the sync switch
        // then refuses the click as well.
        expireSession();
        returnTo(main);
        assertTrue(await(() -> !UserResultData.isLogin()));
        Switch autoSync = my.findViewById(R.id.hu);
        autoSync.performClick();
        assertFalse(autoSync.isChecked());
        assertEquals(0, settings().getInt("auto_syn", 0));
    }

    @Test
    public void turningAutoSyncOnUploadsTheDocumentsWhenTheListShows() throws Exception {
        // Cloud storage is redirected to a fresh temporary folder, and the static sync flags are
        // reset so a run left over from an earlier test neither blocks nor cancels this one.
        File cos = Files.createTempDirectory("cos").toFile();
        System.setProperty("cos.root", cos.getPath());
        CloudSync.synRunning = false;
        CloudSync.synCancelled = false;
        ActivityController<MainActivity> main = startMain();
        assertTrue(await(() -> AppConfig.autoSave));
        MyActivity my = myScreen(main.get());
        my.findViewById(R.id.hu).performClick();
        assertEquals(1, settings().getInt("auto_syn", 0));

        // One document is made by hand: a 60 by 80 JPEG under a new id and a data file named "sync
        // me" listing that id.
        String id = FileUtils.generateId();
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        FileUtils.saveBitmapAsJpeg(page, FileUtils.getImagePath(id));
        String json = "{\"type\":2,\"img\":[\"" + id + "\"],\"text\":{}}";
        FileUtils.writeStringToFile(FileUtils.getDataPath("sync me"), json);
        main.get().findViewById(R.id.a4d).performClick(); // back to the documents tab, which syncs on showing

        // Objects sit in this bucket folder, named by user id, kind (image or data) and file name
        // joined by [EXP], for example the user id, [EXP], image, [EXP] and then the id.
        File bucket = new File(cos, "scannerdata-YOUR_APPID");
        String user = UserResultData.getUserId() + "[EXP]";
        assertTrue(await(() -> new File(bucket, user + "image[EXP]" + id).isFile()));
        assertEquals(json, new String(Files.readAllBytes(new File(bucket, user + "data[EXP]sync me").toPath())));
        // The uploaded object has the same length as the local JPEG.
        assertEquals(new File(FileUtils.getImagePath(id)).length(), new File(bucket, user + "image[EXP]" + id).length());
    }

    @Test
    public void toolsTabListsTheRemoteToolsAndOpensTheCameraForOne() throws Exception {
        // CHANNEL_NAME is set to v2 before the main screen starts, so the tools tab is
        // AppsV2Activity, as the cast below expects.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_NAME", "v2");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain().get();
        main.findViewById(R.id.a4f).performClick();
        // The tab hosts its screen through a LocalActivityManager, so the screen is fetched from
        // Tab2Main.act rather than from a started intent.
        AppsV2Activity apps = (AppsV2Activity) Tab2Main.act.getLocalActivityManager().getCurrentActivity();
        // Tool 311 comes with the remote tool list, so its position is polled until it is
        // non-negative.
        assertTrue(await(() -> position(apps, 311) >= 0));

        int ocr = position(apps, 311);
        apps.adapter.getOnItemClickListener().onItemClick(apps.adapter, null, ocr);
        Intent camera = nextStarted(apps);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The chosen tool leaves camera_format in MainActivity's params with type 1 and app_type
        // 0, and its id is recorded under _recent_tool_.
        JSONObject format = (JSONObject) MainActivity.getParams(main).get("camera_format");
        assertEquals(1, format.getInt("type"));
        assertEquals(0, format.getInt("app_type"));
        assertTrue(prefs().getString("_recent_tool_", "").contains("311"));
    }

    static int position(AppsV2Activity apps, int toolId) {
        // Linear scan of the adapter data for a ToolBean with the given id, returning -1 when none
        // matches or the list is empty; every item is cast to ToolBean.
        for (int i = 0; i < apps.adapter.getData().size(); i++) {
            if (((ToolBean) apps.adapter.getData().get(i)).id == toolId) {
                return i;
            }
        }
        return -1;
    }

    /** Robolectric gives the next test a new application and the default locale back. */
    @Test
    public void choosingFrenchRestartsTheMainScreenInFrench() throws Exception {
        MyActivity my = myScreen(startMain().get());
        // The g4 click opens the language list; gk confirms the pick and is expected to start the
        // main screen again.
        my.findViewById(R.id.g4).performClick();
        DialogRadio languages = (DialogRadio) ShadowDialog.getLatestDialog();
        languages.listView.performItemClick(null, 2, 2); // French
        languages.findViewById(R.id.gk).performClick();

        Intent restart = nextStarted(my);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity french = (MainActivity) launch(restart);
        // The three tab titles in French show that the new locale reached the restarted screen.
        assertEquals("Accueil", ((TextView) french.findViewById(R.id.a54)).getText().toString());
        assertEquals("Outils", ((TextView) french.findViewById(R.id.text2)).getText().toString());
        assertEquals("Moi", ((TextView) french.findViewById(R.id.a56)).getText().toString());
    }

    @Test
    public void updateCheckFindsNoNewVersion() throws Exception {
        // Creating the main screen is enough to start the update check; the listener records each
        // failure code.
        Robolectric.buildActivity(MainActivity.class).create();
        List<Integer> errors = new ArrayList<>();
        XUpdate.get().setOnUpdateFailureListener(error -> errors.add(error.getCode()));
        assertTrue(await(() -> !errors.isEmpty()));
        // The first recorded failure code must be 2004.
        assertEquals(2004, (int) errors.get(0));
    }

    @Test
    public void everyThirdLaunchAsksForARatingUntilOneIsGiven() throws Exception {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // The package manager resolves the store's details intent, so the rating flow can start an
        // activity for it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);

        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two launches show no rating dialog; the third one does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        ((RatingBar) rate.findViewById(R.id.a0_)).setRating(5);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppUtils2.getInstance(app()).preferences.getBoolean("review_finish", false));
        Intent opened = shadowOf(third).getNextStartedActivity();
        assertEquals(market.getData(), opened.getData());
    }

    @Test
    public void sharedImageAndOpenedPdfBecomeNewDocuments() throws Exception {
        File image = new File(app().getCacheDir(), "shared.jpg");
        // A 200 by 300 blue JPEG in the cache folder is shared to the main screen as ACTION_SEND
        // with EXTRA_STREAM.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent send = new Intent(app(), MainActivity.class).setAction(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        Intent next = nextStarted(main);
        assertEquals(ImageListActivity.class.getName(), next.getComponent().getClassName());
        // The new document's path is read from MainActivity's params; it must be type 2 with one
        // non-empty image.
        JSONObject doc = new JSONObject(FileUtils.readFileText((String) MainActivity.getParams(main).get("open_list_path")));
        assertEquals(2, doc.getInt("type"));
        assertEquals(1, doc.getJSONArray("img").length());
        assertTrue(new File(FileUtils.getImagePath(doc.getJSONArray("img").getString(0))).length() > 0);

        File pdf = PdfJobsTest.pdf("opened.pdf", "page one", "page two");
        // The two-page PDF arrives through onNewIntent on the same activity and opens ImageListOne
        // with one image per page.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"));
        next = nextStarted(main);
        assertEquals(ImageListOne.class.getName(), next.getComponent().getClassName());
        doc = new JSONObject(FileUtils.readFileText((String) MainActivity.getParams(main).get("open_list_path")));
        assertEquals(2, doc.getJSONArray("img").length());
    }

    @Test
    public void splashAdThatNeverFillsStillLeadsToTheMainScreen() throws Exception {
        // The splash runs with policy_agree already true; the test then expects it to start
        // MainActivity.
        AppUtils2.getInstance(app()).preferences.edit().putBoolean("policy_agree", true).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
