/*
 * Robolectric tests that drive CameraActivity's mode strip, by tapping tabs or swiping the
 * preview, and then check the camera type, the selected tab position, the multi-shot flag and the
 * multi-shot text style. The static helpers camera, tapTab and swipe are the steps. camera puts
 * the format into the shared hand-off params before launching. Before each test, permissions are
 * granted and the camera_image_clip setting is stored as 1.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvaria.imagetotext.pdfscanner.camera.scanner.DocumentCaptureTest.app;
import static talvaria.imagetotext.pdfscanner.camera.scanner.DocumentCaptureTest.pagePhoto;
import static talvaria.imagetotext.pdfscanner.camera.scanner.DocumentCaptureTest.params;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.module.zjz.ZjzTypesActivity;
import com.prilaria.cam.scanner.light.R;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

/** The camera's mode strip: switching modes, the ID-photo hand-off and the multi-shot (VIP) style. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraModeTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Granting through the application shadow lets the camera open without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // commit writes synchronously, so the clip setting is stored before any test launches the
        // camera.
        app().getSharedPreferences(app().getPackageName() + ".setting", 0).edit().putInt("camera_image_clip", 1).commit();
    }

    /** Opens the camera with the given format and lets its delayed tab highlight run. */
    static CameraActivity camera(JSONObject format) {
        // The format must be in the shared params before launch; with type 2 and more 0 the strip
        // starts at position 1.
        params().put("camera_format", format);
        CameraActivity camera = (CameraActivity) launch(new Intent(app(), CameraActivity.class));
        // idleFor advances the paused main looper by a second, so delayed work has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return camera;
    }

    /** Taps the mode strip's tab at the given position. */
    static void tapTab(CameraActivity camera, int position) {
        // Scrolling and then idling makes the RecyclerView bind the tab, so
        // findViewHolderForAdapterPosition does not return null for an off-screen position.
        camera.typeRecycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        camera.typeRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A horizontal swipe across the preview, which steps to the neighbouring mode. */
    static void swipe(CameraActivity camera, float dx) {
        // A down and up pair 10 ms apart, with the up shifted by dx; in the pintu test a negative
        // dx moved type 2 to 6 and a positive dx moved back.
        camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
    }

    static boolean vipStyle(CameraActivity camera) {
        // Any text colour of a5o other than this fixed value counts as the multi-shot style.
        return ((TextView) camera.findViewById(R.id.a5o)).getCurrentTextColor() != 0xFFF3F3F3;
    }

    @Test
    public void modeStripSwitchesTypeDropsShotsAndHandsIdPhotoOff() throws Exception {
        CameraActivity camera = camera(new JSONObject().put("id", 0).put("type", 2).put("more", 0));
        assertEquals(1, camera.typeAdapter.selectedPosition);
        assertFalse(vipStyle(camera));

        // Position 2 is type 6 with multi-shot on, so both shots are kept and each gets a
        // thumbnail.
        tapTab(camera, 2);
        assertEquals(6, camera.cameraType);
        assertEquals(2, camera.typeAdapter.selectedPosition);
        assertTrue(camera.multiMode);
        assertTrue(vipStyle(camera));
        camera.cameraController.sizeProvider.onPictureTaken(pagePhoto());
        camera.cameraController.sizeProvider.onPictureTaken(pagePhoto());
        assertTrue(await(() -> camera.capturedPaths.size() == 2));
        // The looper is advanced after the paths appear so main-thread work for the thumbnails can
        // run before the child count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(await(() -> camera.thumbContainer.getChildCount() == 2));

        // Switching to position 3 (type 1) drops the shots and thumbnails of the previous mode.
        tapTab(camera, 3);
        assertEquals(1, camera.cameraType);
        assertEquals(3, camera.typeAdapter.selectedPosition);
        assertTrue(camera.capturedPaths.isEmpty());
        assertTrue(await(() -> camera.thumbContainer.getChildCount() == 0));

        // Position 5 only starts ZjzTypesActivity; the type and selection stay at 1 and 3.
        tapTab(camera, 5);
        Intent next = nextStarted(camera);
        assertEquals(ZjzTypesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, camera.cameraType);
        assertEquals(3, camera.typeAdapter.selectedPosition);

        tapTab(camera, 1);
        assertEquals(2, camera.cameraType);
        assertFalse(camera.multiMode);
        assertFalse(vipStyle(camera));
    }

    @Test
    public void pintuCameraKeepsMultiShotWhenSwipedBetweenModes() throws Exception {
        // With more 1, title pintu and app_type 13, multi-shot and its style survive a swipe round
        // trip from type 2 to 6 and back.
        CameraActivity camera = camera(new JSONObject().put("id", 0).put("type", 2).put("more", 1)
                .put("title", "pintu").put("app_type", 13));
        assertTrue(camera.multiMode);
        assertTrue(vipStyle(camera));

        swipe(camera, -200);
        assertEquals(6, camera.cameraType);
        swipe(camera, 200);
        assertEquals(2, camera.cameraType);
        assertTrue(camera.multiMode);
        assertTrue(vipStyle(camera));
    }
}
