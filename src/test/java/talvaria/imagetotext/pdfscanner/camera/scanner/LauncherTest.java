package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.scanner.util.AppUtils2;
import backend.BackendServer;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.prilaria.cam.scanner.light.R;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way its users do: the manifest's launcher activity (or -Dactivity=.X, a class
 * name relative to this package or a full one), through the privacy consent to the screen it
 * reaches, and prints that screen's view tree. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * Each test gets a new Application, but the app's static preference cache would keep the last
     * one's. The main screen's tabs run through LocalActivityManager, whose launch path on this SDK
     * asks the package manager for an SDK-sandbox package that Robolectric does not serve: that
     * check is behind a platform flag, turned off here.
     */
    @Before
    public void freshStart() {
        AppUtils2.instances.clear();
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingReachesTheMainScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(launcher()).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ppi).getVisibility());

        splash.findViewById(R.id.tv_start).performClick();
        Activity reached = follow(splash);
        assertTrue(AppUtils2.getInstance(splash).preferences.getBoolean("policy_agree", false));
        print(reached);
        if (System.getProperty("activity") == null) {
            assertEquals(MainActivity.class, reached.getClass());
            assertNotNull(reached.findViewById(R.id.a4d));
        }
    }

    @Test
    public void refusingConsentStoresNothingAndCloses() {
        Activity splash = Robolectric.buildActivity(launcher()).setup().get();
        splash.findViewById(R.id.tv_end).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(AppUtils2.getInstance(splash).preferences.contains("policy_agree"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher() {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        if (name == null) {
            name = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    .getComponent().getClassName();
        } else if (name.startsWith(".")) {
            name = LauncherTest.class.getPackage().getName() + name;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + name, e);
        }
    }

    /** Runs the main looper (and the network replies it waits for) until the next activity starts. */
    private static Activity follow(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return Robolectric.buildActivity(launcherOf(next), next).setup().get();
            }
            Thread.sleep(50);
        }
        return from;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("Screen reached: " + activity.getClass().getName() + "\n");
        tree(activity.getWindow().getDecorView(), "", out);
        System.out.print(out);
    }

    private static void tree(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" @").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
