package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import androidx.core.content.FileProvider;

import app.net.api.Analytics;
import app.scanner.util.AppUtils2;
import app.vip.callback.DeviceUuidUtil;
import com.obmeren.publicklib.model.UserResultData;
import app.ui.store.ListStore;
import app.ui.store.SettingStore;
import backend.BackendServer;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.obmeren.publicklib.model.PubDevice;
import com.squareup.picasso.PicassoProvider;
import java.util.HashMap;
import org.json.JSONObject;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests (every Robolectric test extends it: the app's backend addresses are set
 * when its classes first load, so the stand-in must be running before any test loads them): the
 * backend stand-in runs, each test starts from a fresh app (the app's
 * static caches of the last test's Application and folders are dropped, and its start runs again
 * on them), and helpers run the main looper while the app's background threads and network calls
 * finish. The platform's PDF renderer is drawn by PDFBox (PdfRendererShadows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererShadows.ShadowPdfRenderer.class, PdfRendererShadows.ShadowPage.class})
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * External storage is mounted, so the app's data folder lies in this test's own files; each
     * test is a new device (its own id, so its own member on the backend stand-in). The main
     * screen's tabs run through LocalActivityManager, whose launch path on this SDK asks
     * the package manager for an SDK-sandbox package that Robolectric does not serve: that check
     * is behind a platform flag, turned off here. Robolectric starts none of the manifest's
     * providers; Picasso's is started as on a device. FileProvider keeps each authority's roots
     * from its first call, and every test has new folders.
     */
    @Before
    public void freshApp() {
        AppUtils2.instances.clear();
        SettingStore.instance = null;
        ListStore.instance = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        PubDevice.dataPath = PubDevice.dbPath;
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** The app's device (uuid) login, as the main screen's start runs it. */
    public static void login(Activity activity) throws Exception {
        Analytics.loginByUuid(activity, DeviceUuidUtil.getDeviceUuid(activity),
                (response, error) -> UserResultData.handLoginResult(activity, response));
        assertTrue(await(UserResultData::isLogin));
    }

    /**
     * VIP the way a buyer gets it: logged in, a month's plan ordered, the order paid (the backend
     * stand-in's test hook), then the app's member refresh.
     */
    public static void becomeVip(Activity activity) throws Exception {
        if (!UserResultData.isLogin()) {
            login(activity);
        }
        String token = UserResultData.getToken();
        String[] order = new String[1];
        Analytics.createWxPayOrder("scanner_common_one_month2", token, (response, error) -> {
            try {
                order[0] = new JSONObject(response).getJSONObject("data").getString("orderNum");
            } catch (Exception e) {
                order[0] = "";
            }
        });
        assertTrue(await(() -> order[0] != null));
        assertTrue(BackendServer.markPaid(order[0]));
        Analytics.requestUserInfo(activity, token, (response, error) -> UserResultData.handLoginResult(activity, response));
        assertTrue(await(UserResultData::isVip));
    }

    /** Runs the main looper until the condition holds, for at most about thirty seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The next activity the given one starts, once it does (null if none within the wait). */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
