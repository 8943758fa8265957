/*
 * Robolectric tests of page editing that start from a document written by
 * DocumentCaptureTest.savedDocument. Each test opens the document in ImageListActivity or
 * ImageListOne and taps through the filter, duplicate, delete, reorder, camera and paper-size
 * screens. Native graphics mode makes bitmaps hold real pixels, so filtered output is checked by
 * decoding the saved "<id>_edit" image and sampling pixels. Page lists are checked by reading the
 * document's "img" JSON array. Much of the work finishes after a tap returns, so each step waits
 * with await before asserting, and permissions are granted before every test.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvaria.imagetotext.pdfscanner.camera.scanner.DocumentCaptureTest.app;
import static talvaria.imagetotext.pdfscanner.camera.scanner.DocumentCaptureTest.params;
import static talvaria.imagetotext.pdfscanner.camera.scanner.DocumentCaptureTest.read;
import static talvaria.imagetotext.pdfscanner.camera.scanner.DocumentCaptureTest.savedDocument;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.adapter.DragCallback;
import app.scanner.util.FileUtils;
import app.scanner.util.TaskTypeRegistry;
import com.prilaria.cam.scanner.light.R;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageOnlyOneActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageOrderActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;

import java.io.File;

/** Editing the pages of a document: filters, page management and paper size. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageEditTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Granted before each test; the camera and image screens opened below need them.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Reused by other tests: launches the page list and waits until a page is counted and the
     * original bitmap has loaded, since loading finishes after launch returns.
     */
    static ImageListActivity openPages() throws Exception {
        ImageListActivity list = (ImageListActivity) launch(new Intent(app(), ImageListActivity.class));
        assertTrue(await(() -> list.pageCount > 0 && list.originalBitmap != null));
        return list;
    }

    /**
     * Waits until the adapter exists and the grid has laid out a child, so callers can use
     * getChildAt right away.
     */
    static ImageListOne openDocument() throws Exception {
        ImageListOne one = (ImageListOne) launch(new Intent(app(), ImageListOne.class));
        assertTrue(await(() -> one.imageAdapter != null && one.gridRecyclerView.getChildCount() > 0));
        return one;
    }

    /**
     * True for a grey pixel near pure black or pure white: red under 30 or over 225, with green
     * equal to red; blue is not compared. (10,10,10) and (250,250,250) pass, (128,128,128) and
     * (255,0,0) fail.
     */
    static boolean isBlackOrWhite(int pixel) {
        return (Color.red(pixel) < 30 || Color.red(pixel) > 225) && Color.red(pixel) == Color.green(pixel);
    }

    @Test
    public void blackAndWhiteFilterIsSavedAsTheEditedPage() throws Exception {
        savedDocument(2, "1700000000201");
        ImageListActivity list = openPages();

        list.findViewById(R.id.l7).performClick();
        // The filter result is a new bitmap, so the wait ends once currentBitmap is no longer the
        // original object.
        assertTrue(await(() -> list.currentBitmap != list.originalBitmap));
        list.findViewById(R.id.f1).performClick();

        Intent next = nextStarted(list);
        assertEquals(ImageOnlyOneActivity.class.getName(), next.getComponent().getClassName());
        // The edited page is decoded only after the task registry is empty, when the save has been
        // written.
        assertTrue(await(() -> TaskTypeRegistry.INSTANCE.tasks.isEmpty()));
        Bitmap page = BitmapFactory.decodeFile(FileUtils.getImagePath("1700000000201_edit"));
        // Both sampled pixels must be near black or white yet differ, so the filter produced two
        // tones rather than one flat colour.
        assertTrue(isBlackOrWhite(page.getPixel(300, 460)));
        assertTrue(isBlackOrWhite(page.getPixel(300, 400)));
        assertNotEquals(page.getPixel(300, 460), page.getPixel(300, 400));
    }

    @Test
    public void certificateFilterChosenForOnePageIsNotOverwrittenByThePreset() throws Exception {
        savedDocument(3, "1700000000301");
        // A preset filter and an apply-to-all flag go into params before the list opens; the saved
        // image must show the filter picked on this page, not the preset.
        params().put("select_filter", 3);
        params().put("useto_all", Boolean.TRUE);
        ImageListActivity list = openPages();
        list.autoEnhanceSwitch.performClick();

        list.findViewById(R.id.l7).performClick();
        assertTrue(await(() -> list.currentBitmap != list.originalBitmap));
        list.findViewById(R.id.f1).performClick();

        // A toast signals that the save finished; the first sample must then be dark and the
        // second still black or white.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        Bitmap page = BitmapFactory.decodeFile(FileUtils.getImagePath("1700000000301_edit"));
        assertTrue(Color.red(page.getPixel(300, 460)) < 30);
        assertTrue(isBlackOrWhite(page.getPixel(300, 400)));
    }

    @Test
    public void batchEditRotatesAndFiltersEveryPage() throws Exception {
        savedDocument(2, "1700000000801", "1700000000802");
        ImageListOne one = openDocument();
        one.findViewById(R.id.ge).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.v2);
        // Item 7 of the dialog's v2 list is expected to open BatchEditActivity.
        menu.performItemClick(null, 7, 7);
        BatchEditActivity batch = (BatchEditActivity) launch(nextStarted(one));
        assertTrue(await(() -> batch.adapter != null));

        batch.findViewById(R.id.a1j).performClick();
        batch.findViewById(R.id.eg).performClick();
        // The filter choices sit in the popup's a0l list; waiting for more than two children makes
        // child 2 clickable.
        RecyclerView filters = batch.popupWindow.getContentView().findViewById(R.id.a0l);
        assertTrue(await(() -> filters.getChildCount() > 2));
        filters.getChildAt(2).performClick();
        batch.findViewById(R.id.hb).performClick();

        // Saving is done when the activity finishes; every page must then be 800 wide and 600
        // tall, with its centre pixel (400, 300) black or white.
        assertTrue(await(batch::isFinishing));
        for (String id : new String[]{"1700000000801", "1700000000802"}) {
            Bitmap page = BitmapFactory.decodeFile(FileUtils.getImagePath(id + "_edit"));
            assertEquals(800, page.getWidth());
            assertEquals(600, page.getHeight());
            assertTrue(isBlackOrWhite(page.getPixel(400, 300)));
        }
    }

    @Test
    public void selectedPagesAreDuplicatedAndDeleted() throws Exception {
        String docPath = savedDocument(2, "1700000000401", "1700000000402", "1700000000403");
        // The second page's image is copied as the first page's edit, so the first page has an
        // "_edit" file that its duplicate must also get.
        FileUtils.copyFile(FileUtils.getImagePath("1700000000402"), FileUtils.getImagePath("1700000000401") + "_edit");
        ImageListOne one = openDocument();
        one.findViewById(R.id.ge).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.v2)).performItemClick(null, 0, 0);
        one.gridRecyclerView.getChildAt(0).findViewById(R.id.a1e).performClick();
        one.findViewById(R.id.a1z).performClick();

        JSONArray img = read(docPath).getJSONArray("img");
        assertEquals(4, img.length());
        String copy = img.getString(3);
        assertTrue(BitmapFactory.decodeFile(FileUtils.getImagePath(copy)) != null);
        assertTrue(new File(FileUtils.getImagePath(copy) + "_edit").exists());

        // The grid is touched again only after the adapter shows four items.
        assertTrue(await(() -> one.imageAdapter.getItemCount() == 4));
        // Only child 1 (page 402) may be removed, so the earlier selection does not carry over;
        // btn_ok on the confirm dialog deletes it, leaving 401, 403 and the copy in that order.
        one.gridRecyclerView.getChildAt(1).findViewById(R.id.a1e).performClick();
        one.findViewById(R.id.a22).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.obmeren.publicklib.R.id.btn_ok).performClick();

        img = read(docPath).getJSONArray("img");
        assertEquals(3, img.length());
        assertEquals("1700000000401", img.getString(0));
        assertEquals("1700000000403", img.getString(1));
        assertEquals(copy, img.getString(2));
    }

    @Test
    public void draggedPageOrderIsSaved() throws Exception {
        String docPath = savedDocument(2, "1700000000501", "1700000000502", "1700000000503");
        ImageListActivity list = openPages();
        list.findViewById(R.id.gn).performClick();
        ImageOrderActivity order = (ImageOrderActivity) launch(nextStarted(list));
        RecyclerView grid = order.recyclerView;
        assertTrue(await(() -> grid.getChildCount() == 3));

        // DragCallback.onMove is called directly with the holders at positions 0 and 2. The first
        // page moves to the end and the others shift up, so 501, 502, 503 becomes 502, 503, 501
        // once eb is clicked.
        new DragCallback(order.imageAdapter).onMove(grid, grid.findViewHolderForAdapterPosition(0),
                grid.findViewHolderForAdapterPosition(2));
        order.findViewById(R.id.eb).performClick();

        assertTrue(order.isFinishing());
        JSONArray img = read(docPath).getJSONArray("img");
        assertEquals("1700000000502", img.getString(0));
        assertEquals("1700000000503", img.getString(1));
        assertEquals("1700000000501", img.getString(2));
    }

    @Test
    public void cameraShotIsAddedAsANewPage() throws Exception {
        String docPath = savedDocument(2, "1700000000601", "1700000000602");
        ImageListOne one = openDocument();
        one.findViewById(R.id.e7).performClick();
        CameraActivity camera = (CameraActivity) launch(nextStarted(one));

        // The shot goes in through sizeProvider, and the clipper the camera starts then crops the
        // detected page; the camera finishes once the new page is stored.
        camera.cameraController.sizeProvider.onPictureTaken(DocumentCaptureTest.pagePhoto());
        ImageClipActivity clipper = (ImageClipActivity) launch(nextStarted(camera));
        DocumentCaptureTest.cropDetectedPage(clipper);

        assertTrue(await(camera::isFinishing));
        // The new page is appended after the two existing ones, and its edited image must decode.
        JSONArray img = read(docPath).getJSONArray("img");
        assertEquals(3, img.length());
        assertEquals("1700000000602", img.getString(1));
        assertTrue(BitmapFactory.decodeFile(FileUtils.getImagePath(img.getString(2)) + "_edit") != null);
    }

    @Test
    public void pageIsFittedOnTheChosenPaperSize() throws Exception {
        savedDocument(2, "1700000000701");
        ImageListActivity list = openPages();
        list.findViewById(R.id.h9).performClick();
        ImageResizeActivity resize = (ImageResizeActivity) launch(nextStarted(list));
        assertTrue(await(() -> resize.viewPager.getChildCount() == 1));

        // After df and eb the saved page must be 1752 x 1239. A pixel five from the left edge is
        // near white (red and blue over 240), while the top of the middle column (x 876, half the
        // width) is dark.
        resize.findViewById(R.id.df).performClick();
        resize.findViewById(R.id.eb).performClick();

        assertTrue(await(resize::isFinishing));
        Bitmap page = BitmapFactory.decodeFile(FileUtils.getImagePath("1700000000701_edit"));
        assertEquals(1752, page.getWidth());
        assertEquals(1239, page.getHeight());
        assertTrue(Color.red(page.getPixel(5, 600)) > 240 && Color.blue(page.getPixel(5, 600)) > 240);
        assertTrue(Color.red(page.getPixel(876, 100)) < 60);
    }
}
