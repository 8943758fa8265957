/*
 * Robolectric tests that feed a drawn page photo into the camera, gallery import and crop screens,
 * then check the document JSON and image files that result. pagePhoto puts a 400 by 500 white page
 * on a 600 by 800 dark background, so a crop to the page should be about 400 by 500, and
 * assertAbout accepts that within 5 percent. savedDocument writes the pages and the document and
 * sets open_list_path, so it must run before the screen that reads it is launched. CameraModeTest
 * also imports app, params and pagePhoto from here.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.scanner.util.FileUtils;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.prilaria.cam.scanner.light.R;
import java.io.File;
import java.io.OutputStream;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageSelectInterfaceActivity;

/** Capture and import of pages: camera → crop → new document, gallery import, crop and rotate. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentCaptureTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Granted before every test so the camera and gallery screens open without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's hand-off map between screens. */
    static Map<String, Object> params() {
        // The Activity is only built, not started, and serves as the argument getParams needs;
        // values put in the returned map reach screens launched afterwards.
        return MainActivity.getParams(Robolectric.buildActivity(Activity.class).get());
    }

    /** A 400x500 white page with a black and a grey line, lying on a dark 600x800 desk. */
    static Bitmap pagePhoto() {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The page spans x 100 to 500 and y 150 to 650, which is the 400 by 500 size the crop
        // tests expect.
        canvas.drawRect(100, 150, 500, 650, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(150, 250, 450, 270, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(150, 450, 450, 470, paint);
        return photo;
    }

    /** A saved document of the given type whose pages are page photos; its path is the one to open. */
    static String savedDocument(int type, String... ids) throws Exception {
        JSONArray img = new JSONArray();
        for (String id : ids) {
            // Each id becomes a JPEG of the page photo at the image path and an entry in img, in
            // argument order.
            FileUtils.saveBitmapAsJpeg(pagePhoto(), FileUtils.getImagePath(id));
            img.put(id);
        }
        // nanoTime in the name keeps documents from separate calls apart.
        String path = FileUtils.getDataPath("doc " + System.nanoTime());
        FileUtils.writeStringToFile(path, new JSONObject().put("type", type).put("img", img)
                .put("text", new JSONObject()).toString());
        // Setting open_list_path makes the next list or crop screen open this document.
        params().put("open_list_path", path);
        return path;
    }

    static JSONObject read(String docPath) throws Exception {
        return new JSONObject(FileUtils.readFileText(docPath));
    }

    static void assertAbout(int expected, int actual) {
        // The tolerance is expected/20 in integer division: for 400 anything from 380 to 420
        // passes, and for 500 anything from 475 to 525.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= expected / 20);
    }

    /** Waits for the crop screen's corner detection and taps its crop button. */
    static void cropDetectedPage(ImageClipActivity clipper) throws Exception {
        // The bitmap must be loaded and detection finished before ek is tapped, so the crop uses
        // the detected corners.
        assertTrue(await(() -> clipper.clipLayout.bitmap != null && !clipper.clipLayout.detecting));
        clipper.findViewById(R.id.ek).performClick();
    }

    @Test
    public void cameraShotIsCroppedIntoANewScanDocument() throws Exception {
        // With more 0 each shot goes straight to the crop screen.
        params().put("camera_format", new JSONObject().put("id", 0).put("type", 2).put("more", 0));
        CameraActivity camera = (CameraActivity) launch(new Intent(app(), CameraActivity.class));

        // onPictureTaken on sizeProvider hands the bitmap in as a taken picture without a camera
        // device.
        camera.cameraController.sizeProvider.onPictureTaken(pagePhoto());
        Intent clip = nextStarted(camera);
        assertEquals(ImageClipActivity.class.getName(), clip.getComponent().getClassName());
        cropDetectedPage((ImageClipActivity) launch(clip));

        Intent list = nextStarted(camera);
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("isNewDoc", false));
        assertTrue(camera.isFinishing());
        String docPath = (String) params().get("open_list_path");
        assertTrue(docPath.startsWith(FileUtils.getDataPath("")));
        JSONObject doc = read(docPath);
        assertEquals(2, doc.getInt("type"));
        JSONArray img = doc.getJSONArray("img");
        assertEquals(1, img.length());
        // The crop is saved beside the original as the image path plus _edit; a size near 400 by
        // 500 shows the page was found on the background.
        Bitmap page = BitmapFactory.decodeFile(FileUtils.getImagePath(img.getString(0)) + "_edit");
        assertAbout(400, page.getWidth());
        assertAbout(500, page.getHeight());
    }

    @Test
    public void multiShotWithoutCropKeepsEveryShotUntilNext() throws Exception {
        // The clip setting of 1, more 1 and the ge click keep each shot uncropped; both images
        // stay 600 wide, the full photo width.
        app().getSharedPreferences(app().getPackageName() + ".setting", 0).edit().putInt("camera_image_clip", 1).commit();
        params().put("camera_format", new JSONObject().put("id", 0).put("type", 2).put("more", 1));
        CameraActivity camera = (CameraActivity) launch(new Intent(app(), CameraActivity.class));
        camera.findViewById(R.id.ge).performClick();

        camera.cameraController.sizeProvider.onPictureTaken(pagePhoto());
        camera.cameraController.sizeProvider.onPictureTaken(pagePhoto());
        assertTrue(await(() -> camera.capturedPaths.size() == 2));
        assertFalse(camera.isFinishing());
        // Shots collect and the camera stays open until btn_next, which writes every page into one
        // document and opens the list.
        camera.findViewById(com.yalantis.ucrop.R.id.btn_next).performClick();

        Intent list = nextStarted(camera);
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        JSONArray img = read((String) params().get("open_list_path")).getJSONArray("img");
        assertEquals(2, img.length());
        for (int i = 0; i < 2; i++) {
            assertEquals(600, BitmapFactory.decodeFile(FileUtils.getImagePath(img.getString(i))).getWidth());
        }
    }

    @Test
    public void leavingANewScanDeletesItOnlyWhenConfirmed() throws Exception {
        // A fixed id lets the page image be checked after the delete.
        String docPath = savedDocument(2, "1700000000121");
        ImageListActivity list = (ImageListActivity) launch(new Intent(app(), ImageListActivity.class)
                .putExtra("isNewDoc", true));
        assertTrue(await(() -> list.pageCount == 1));

        // With isNewDoc set, back asks first: btn_cans keeps the screen and document, while btn_ok
        // finishes and deletes the document and its page image.
        list.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.obmeren.publicklib.R.id.btn_cans).performClick();
        assertFalse(list.isFinishing());
        assertTrue(new File(docPath).exists());

        list.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.obmeren.publicklib.R.id.btn_ok).performClick();
        assertTrue(list.isFinishing());
        assertFalse(new File(docPath).exists());
        assertFalse(new File(FileUtils.getImagePath("1700000000121")).exists());
    }

    @Test
    public void galleryPhotosAreImportedIntoANewDocument() throws Exception {
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "DCIM_0001.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A JPEG inserted through MediaStore becomes the one photo the album screen lists.
        Uri saved = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (OutputStream out = app().getContentResolver().openOutputStream(saved)) {
            pagePhoto().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        Activity select = launch(new Intent(app(), ImageSelectInterfaceActivity.class));
        // ImageSelectInterfaceActivity starts the album screen; the photo is selected and the
        // button labelled with the platform OK string confirms it.
        EasyPhotosActivity album = (EasyPhotosActivity) launch(nextStarted(select));
        assertTrue(await(() -> album.rvPhotos.getChildCount() == 1));
        album.rvPhotos.getChildAt(0).performClick();
        button(album.getWindow().getDecorView(), album.getString(android.R.string.ok)).performClick();

        Intent clip = nextStarted(select);
        assertEquals(ImageClipActivity.class.getName(), clip.getComponent().getClassName());
        // The document already exists with one page when the crop screen is started, before any
        // crop.
        String docPath = (String) params().get("open_list_path");
        JSONArray img = read(docPath).getJSONArray("img");
        assertEquals(1, img.length());
        ImageClipActivity clipper = (ImageClipActivity) launch(clip);
        cropDetectedPage(clipper);

        Intent list = nextStarted(clipper);
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("isNewDoc", false));
        assertAbout(400, BitmapFactory.decodeFile(FileUtils.getImagePath(img.getString(0)) + "_edit").getWidth());
    }

    @Test
    public void pageIsRotatedAndCroppedToItsDetectedCorners() throws Exception {
        String docPath = savedDocument(2, "1700000000111");
        ImageListActivity list = (ImageListActivity) launch(new Intent(app(), ImageListActivity.class));
        assertTrue(await(() -> list.pageCount == 1));
        // h4 opens the multi-page crop screen; the test waits for the current pager page's layout
        // to hold its bitmap.
        list.findViewById(R.id.h4).performClick();
        ImageClipMoreActivity clipper = (ImageClipMoreActivity) launch(nextStarted(list));
        assertTrue(await(() -> layout(clipper) != null && layout(clipper).bitmap != null));

        // After one h_ click and two dy clicks, the saved original is 800 by 600 and the crop
        // about 500 by 400, so the page ends a quarter turn from where it began.
        clipper.findViewById(R.id.h_).performClick();
        clipper.findViewById(R.id.dy).performClick();
        clipper.findViewById(R.id.dy).performClick();
        assertTrue(await(() -> !layout(clipper).detecting));
        // eb saves and finishes; the page count stays one, so the edit replaces the page rather
        // than adding one.
        clipper.findViewById(R.id.eb).performClick();

        assertTrue(await(clipper::isFinishing));
        Bitmap original = BitmapFactory.decodeFile(FileUtils.getImagePath("1700000000111"));
        assertEquals(800, original.getWidth());
        assertEquals(600, original.getHeight());
        Bitmap page = BitmapFactory.decodeFile(FileUtils.getImagePath("1700000000111_edit"));
        assertAbout(500, page.getWidth());
        assertAbout(400, page.getHeight());
        assertEquals(1, read(docPath).getJSONArray("img").length());
    }

    static talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout layout(ImageClipMoreActivity clipper) {
        // The current page's layout is looked up by the tag getPageTag gives its index; it can be
        // null before the page exists, which the await above allows for.
        return (talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout)
                clipper.viewPager.findViewWithTag(clipper.getPageTag(clipper.viewPager.getCurrentItem()));
    }

    static Button button(View root, String text) {
        // Depth-first search from root for the first Button whose text equals text; null if none
        // is found.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
