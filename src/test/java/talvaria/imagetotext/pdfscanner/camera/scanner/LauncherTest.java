/*
 * Tests the launch path under Robolectric: the privacy consent on the first screen, what agreeing
 * or refusing stores under policy_agree, and which activity the manifest routes shared images and
 * viewed PDFs to. It also covers the agreement link's web page and the one-time camera guide on
 * MainActivity. launcher() picks the start class from the activity system property or the
 * manifest's launch intent, and the first test then either prints that screen and stops or walks
 * through the consent. print and tree write an indented view tree to stdout and a PNG of the decor
 * view to target/screen.png.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.helper.AppUtils;
import app.splash.ad.AgreementLinkSpan;
import app.scanner.util.AppUtils2;
import com.prilaria.cam.scanner.light.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WebViewActivity;

/**
 * Starts the app the way its users do: the manifest's launcher activity (or -Dactivity=.X, a class
 * name relative to this package or a full one), through the privacy consent to the screen it
 * reaches, and prints that screen's view tree. The README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentAndAgreeingReachesTheMainScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(launcher()).setup().get();
        // With the activity property set, the test only shows the chosen screen and asserts
        // nothing, since another start class need not have the consent views.
        if (System.getProperty("activity") != null) {
            print(splash);
            return;
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ppi).getVisibility());

        splash.findViewById(R.id.tv_start).performClick();
        Intent next = nextStarted(splash);
        // A null next intent means agreeing started nothing, so the splash itself is taken as the
        // reached screen.
        Activity reached = next == null ? splash : launch(next);
        // Agreeing must persist policy_agree as true in the app's preferences before the main
        // screen is checked.
        assertTrue(AppUtils2.getInstance(splash).preferences.getBoolean("policy_agree", false));
        print(reached);
        assertEquals(MainActivity.class, reached.getClass());
        assertNotNull(reached.findViewById(R.id.a4d));
    }

    @Test
    public void agreedConsentLeavesTheScreenAndTheNextLaunchShowsNone() {
        Activity splash = Robolectric.buildActivity(launcher()).setup().get();
        splash.findViewById(R.id.tv_start).performClick();
        assertFalse(splash.findViewById(R.id.textview_msg_title).isShown());
        assertFalse(splash.findViewById(R.id.tv_start).isShown());

        // A second launch within the same test sees the stored agreement, so neither consent
        // button is shown.
        Activity again = Robolectric.buildActivity(launcher()).setup().get();
        assertFalse(again.findViewById(R.id.tv_start).isShown());
        assertFalse(again.findViewById(R.id.tv_end).isShown());
    }

    @Test
    public void otherAppsReachTheMainScreenWithASharedImageOrAViewedPdf() {
        Context app = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage(app.getPackageName());
        Intent view = new Intent(Intent.ACTION_VIEW).setPackage(app.getPackageName())
                .setDataAndType(Uri.parse("content://files/a.pdf"), "application/pdf");
        for (Intent intent : new Intent[]{share, view}) {
            // MATCH_DEFAULT_ONLY resolves the way an implicit startActivity would, so this checks
            // that the manifest's intent filters send both a jpeg share and a PDF view to
            // MainActivity.
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        }
    }

    @Test
    public void consentAgreementLinkOpensItsPageFromTheBackend() throws Exception {
        Activity splash = Robolectric.buildActivity(launcher()).setup().get();
        TextView title = splash.findViewById(R.id.textview_msg_title);
        Spanned text = (Spanned) title.getText();
        // The span is clicked directly, as a tap on the linked text would do.
        text.getSpans(0, text.length(), AgreementLinkSpan.class)[0].onClick(title);
        WebViewActivity page = (WebViewActivity) launch(nextStarted(splash));
        // The URL the web view last loaded is fetched over a real HTTP connection, so this test
        // needs network access; the page must answer 200 and carry the agreement title.
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(page.webView).getLastLoadedUrl()).openConnection();
        assertEquals(200, http.getResponseCode());
        assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("<title>User agreement</title>"));
    }

    @Test
    public void refusingConsentStoresNothingAndCloses() {
        Activity splash = Robolectric.buildActivity(launcher()).setup().get();
        splash.findViewById(R.id.tv_end).performClick();
        assertTrue(splash.isFinishing());
        // Refusing must finish the splash without writing the key at all, not even as false.
        assertFalse(AppUtils2.getInstance(splash).preferences.contains("policy_agree"));
    }

    @Test
    public void cameraGuideShowsOnceAndBackLeavesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // CHANNEL_NAME meta-data is set to v1 before MainActivity is created, so that value is
        // what the activity finds when it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_NAME", "v1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // backPressHandler may be set only after setup returns, so it is awaited before its view
        // is read.
        assertTrue(await(() -> main.backPressHandler != null));
        View guide = main.backPressHandler.view;
        assertNotNull(guide.getParent());

        // Back must detach the guide's view, clear the handler and record _guide_camera_, which
        // keeps the guide from showing on the next launch.
        main.onBackPressed();
        assertNull(guide.getParent());
        assertNull(main.backPressHandler);
        assertTrue(AppUtils.getPrefBoolean(main, "_guide_camera_"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs posted work, so a guide that would appear late has had its chance before the
        // null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.backPressHandler);
    }

    /**
     * Without the property, the class comes from the launch intent. Otherwise the property is
     * used, with a leading dot prefixed by this package, so .MainActivity becomes
     * talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity. The cast is unchecked, so a
     * non-activity name passes here; an unknown name throws IllegalArgumentException.
     */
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

    /** Prints the screen's view tree and draws it to target/screen.png. */
    private static void print(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen reached: " + activity.getClass().getName() + "\n");
        tree(root, "", out);
        // The bitmap takes the decor view's laid-out size, so print needs an activity that has
        // already been set up.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target", "screen.png");
        // target is relative to the working directory; mkdirs creates it when missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.print(out.append("Drawn to ").append(png.getAbsolutePath()).append('\n'));
    }

    private static void tree(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids that are not resource entries throw NotFoundException and are printed in hex
                // instead.
                out.append(" @").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            // Only views that are not visible get a marker, either gone or invisible.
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
