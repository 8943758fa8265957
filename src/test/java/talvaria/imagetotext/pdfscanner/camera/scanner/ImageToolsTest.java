/*
 * Drives the app's image-tool screens end to end under Robolectric with native graphics, then
 * checks what they write to disk: exported collage pages, stitched long images, edited copies
 * ending in _edit, a re-exported PDF and saved signature PNGs. Each test builds a fresh document
 * through ExportTest and either points the shared open_list_path parameter at it or passes page
 * paths in the intent. It then launches the screen and taps views in the order a user would. The
 * collage and annotation tests tap save once without VIP, expecting VipActivity and no output,
 * then repeat after becomeVip. Pixel checks go through changedPixels, so a result counts as
 * changed only when more than 10 sampled pixels moved.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import app.scanner.util.FileUtils;
import com.me.maccount.VipActivity;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.prilaria.cam.scanner.light.R;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity2;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity2;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

/** The image tools: collage (J14), long image (J15), watermark and text (J16), signature (J17). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest extends AppTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the same channel and gate setup that
        // ExportTest uses for its own export checks.
        ExportTest.officialChannelWithVipGates();
    }

    @Test
    public void collageExportNeedsVipThenWritesEveryPage() throws Exception {
        // Two pages, so the collage view must report two pages before any tap; exporting earlier
        // could write fewer files than the document holds.
        String doc = ExportTest.newDocument(2);
        ExportTest.params().put("open_list_path", doc);
        ImagePintuActivity collage = (ImagePintuActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ImagePintuActivity.class));
        assertTrue(await(() -> collage.scrollView.getTotalPage() == 2));

        // The tap opens a popup list and choose(0) picks its first entry; without VIP this only
        // starts VipActivity, and the export folder must still hold no .jpg file.
        collage.findViewById(R.id.eb).performClick();
        choose(0);
        assertEquals(VipActivity.class.getName(), nextStarted(collage).getComponent().getClassName());
        assertEquals(0, exports().length);

        becomeVip(collage);
        collage.findViewById(R.id.eb).performClick();
        choose(0);
        // exporting is polled because the pages are written while the test waits, not during the
        // click itself.
        assertTrue(await(() -> !collage.exporting));
        String[] pages = exports();
        // Sorting makes the _1 and _2 suffix check independent of the order File.list returns
        // names in.
        Arrays.sort(pages);
        assertEquals(2, pages.length);
        assertTrue(pages[0].endsWith("_1.jpg") && pages[1].endsWith("_2.jpg"));
        // Decoding proves the first page is a readable image, and the last dialog shown after the
        // export must be a DialogCheck.
        assertNotNull(BitmapFactory.decodeFile(FileUtils.getExportPath(pages[0])));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);
    }

    @Test
    public void longImageStacksTheDocumentsPages() throws Exception {
        String doc = ExportTest.newDocument(2);
        ExportTest.params().put("open_list_path", doc);
        ImageLongActivity screen = (ImageLongActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ImageLongActivity.class));
        // Two children mean both pages are loaded into the container, so the saved image includes
        // both.
        assertTrue(await(() -> screen.container.getChildCount() == 2));

        screen.findViewById(R.id.f1).performClick();
        // The output is named after the document file plus .jpg in the temp folder; the wait also
        // requires the loading dialog to close, so the file is complete before it is decoded.
        File out = new File(FileUtils.getTempPath(new File(doc).getName() + ".jpg"));
        assertTrue(await(() -> out.exists() && !screen.dialogLoading.isShowing()));
        Bitmap stacked = BitmapFactory.decodeFile(out.getPath());
        // Width 300 and height 800 mean the two pages are stacked top to bottom at the same width,
        // not placed side by side.
        assertEquals(300, stacked.getWidth());
        assertEquals(800, stacked.getHeight());
    }

    @Test
    public void nonVipLongImageGetsTheWatermarkAndVipDoesNot() throws Exception {
        String doc = ExportTest.newDocument(2);
        // Page image paths go into the intent the way ImageLongActivity2 is opened, rather than
        // through open_list_path.
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pages.add(imagePath(doc, i));
        }

        ImageLongActivity2 free = openLongImage(pages, "free");
        // Without VIP a third child is added below the pages, so the stitched image must be taller
        // than the 800 pixels of the two pages alone.
        assertTrue("the VIP mark under the pages", await(() -> free.container.getChildCount() == 3));
        Bitmap marked = stitch(free);
        assertEquals(300, marked.getWidth());
        assertTrue(marked.getHeight() > 800);

        becomeVip(free);
        // A fresh screen with a different name is opened after becomeVip, so its temp output file
        // cannot be confused with the free one.
        ImageLongActivity2 paid = openLongImage(pages, "paid");
        assertTrue(await(() -> paid.container.getChildCount() == 2));
        assertEquals(800, stitch(paid).getHeight());
    }

    @Test
    public void textAddedToAPhotoIsBurntIntoItsEditedCopy() throws Exception {
        String doc = ExportTest.newDocument(1);
        String image = imagePath(doc, 0);
        ImageAnnotActivity annot = openAnnot(doc);
        // Tag 0 finds the view of the document's first page.
        AnnotPageView page = (AnnotPageView) annot.viewPager.findViewWithTag(0);

        annot.findViewById(R.id.dj).performClick();
        // The tap opens a DialogInk; after its text is set and it is confirmed, exactly one item
        // must sit on the page.
        DialogInk ink = (DialogInk) ShadowDialog.getLatestDialog();
        ((EditText) ink.findViewById(R.id.rs)).setText("PAID");
        ink.findViewById(R.id.eh).performClick();
        assertEquals(1, page.itemContainer.getChildCount());
        // Layout must run before saving so the new item has a size and position to be drawn into
        // the copy.
        layout();

        annot.findViewById(R.id.eb).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted(annot).getComponent().getClassName());
        // The edited copy is written beside the original with _edit appended; without VIP it must
        // not appear at all.
        assertFalse(new File(image + "_edit").exists());

        becomeVip(annot);
        annot.findViewById(R.id.eb).performClick();
        // The screen finishes once saving is done, so isFinishing is the sign that the copy has
        // been written.
        assertTrue(await(annot::isFinishing));
        assertTrue(differs(image, image + "_edit"));
    }

    @Test
    public void watermarkTextIsLaidOverTheWholePhoto() throws Exception {
        String doc = ExportTest.newDocument(1);
        String image = imagePath(doc, 0);
        ImageAnnotActivity annot = openAnnot(doc);
        AnnotPageView page = (AnnotPageView) annot.viewPager.findViewWithTag(0);
        // VIP is granted first here, so the single save tap below writes the copy.
        becomeVip(annot);

        annot.findViewById(R.id.dm).performClick();
        DialogInk ink = (DialogInk) ShadowDialog.getLatestDialog();
        ((EditText) ink.findViewById(R.id.rs)).setText("COPY");
        // Progress 100 on the opacity bar keeps the mark strong enough to push sampled green
        // values past the changedPixels threshold.
        ink.opacitySeekBar.setProgress(100);
        ink.findViewById(R.id.eh).performClick();
        annot.findViewById(R.id.eb).performClick();
        assertTrue(await(annot::isFinishing));

        Bitmap original = BitmapFactory.decodeFile(image);
        Bitmap marked = BitmapFactory.decodeFile(image + "_edit");
        // Changes in both row ranges, 0 to 200 and 200 to 400, show the mark spreads over the
        // photo rather than sitting in one spot.
        assertTrue("top half", changedPixels(original, marked, 0, 200) > 10);
        assertTrue("bottom half", changedPixels(original, marked, 200, 400) > 10);
    }

    @Test
    public void textAddedToAPageFromThePdfPreviewIsInTheExportedPdf() throws Exception {
        String doc = ExportTest.newDocument(2);
        // Page image ids are read before any edit, so the exported PDF can be compared against the
        // untouched originals.
        JSONArray ids = new JSONObject(FileUtils.readFileText(doc)).getJSONArray("img");
        ExportTest.params().put("open_list_path", doc);
        // The controller is kept so the preview can be paused and resumed once the annotation
        // screen closes.
        ActivityController<PDFPreviewRecycleActivity> controller = Robolectric.buildActivity(PDFPreviewRecycleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDFPreviewRecycleActivity.class).putExtra("pdf_name", "notes")).setup();
        PDFPreviewRecycleActivity preview = controller.get();
        becomeVip(preview);

        preview.findViewById(R.id.ds).performClick();
        ImageAnnotActivity2 annot = (ImageAnnotActivity2) launch(nextStarted(preview));
        // The annotation screen must open on the page the preview shows, index 0.
        assertEquals("the page on screen", 0, annot.viewPager.getCurrentItem());
        AnnotPageView page = (AnnotPageView) annot.viewPager.findViewWithTag(0);
        assertTrue(await(() -> page.itemContainer.getWidth() > 0));
        annot.findViewById(R.id.dj).performClick();
        DialogInk ink = (DialogInk) ShadowDialog.getLatestDialog();
        ((EditText) ink.findViewById(R.id.rs)).setText("SEEN");
        ink.findViewById(R.id.eh).performClick();
        layout();
        annot.findViewById(R.id.eb).performClick();
        assertTrue(await(annot::isFinishing));

        // Pausing and resuming runs the preview's return-to-screen handling, as when the user
        // comes back from editing, before the export.
        controller.pause().resume();
        preview.findViewById(R.id.f1).performClick();
        // saving is polled until the PDF named by the pdf_name extra, notes.pdf, is written.
        assertTrue(await(() -> !preview.saving));
        try (PDDocument pdf = Loader.loadPDF(new File(FileUtils.getExportPath("notes.pdf")))) {
            Bitmap first = pageImage(pdf.getPage(0));
            Bitmap second = pageImage(pdf.getPage(1));
            // Only the first page was annotated: it must differ from its original by more than 10
            // samples, while the second may differ by at most 10.
            assertTrue(changedPixels(BitmapFactory.decodeFile(FileUtils.getImagePath(ids.getString(0))), first, 0, 400) > 10);
            assertTrue(changedPixels(BitmapFactory.decodeFile(FileUtils.getImagePath(ids.getString(1))), second, 0, 400) <= 10);
        }
    }

    @Test
    public void drawnSignatureIsKeptAndSignsThePage() throws Exception {
        String doc = ExportTest.newDocument(1);
        String image = imagePath(doc, 0);
        ExportTest.params().put("open_list_path", doc);
        ImageListTwo pages = (ImageListTwo) launch(new Intent(RuntimeEnvironment.getApplication(), ImageListTwo.class));
        pages.findViewById(R.id.ho).performClick();
        // The tap records an intent to SignActivity, which the test then launches itself.
        SignActivity sign = (SignActivity) launch(nextStarted(pages));
        assertTrue(await(() -> sign.annotPageView.itemContainer.getWidth() > 0));
        becomeVip(sign);

        sign.findViewById(R.id.dn).performClick();
        // choose(0) picks the first popup entry, which must switch the screen into editMode for
        // drawing.
        choose(0);
        assertTrue(sign.editMode);
        draw(sign.annotPageView.drawView);
        // Confirming the drawing leaves editMode, stores exactly one file in the sign folder and
        // places the signature on the page.
        sign.findViewById(R.id.eb).performClick();
        assertFalse(sign.editMode);
        assertEquals(1, new File(FileUtils.getSignPath("")).listFiles().length);
        assertEquals(1, sign.annotPageView.itemContainer.getChildCount());
        layout();

        // The second tap, now outside edit mode, saves the signed page into the _edit copy.
        sign.findViewById(R.id.eb).performClick();
        assertTrue(await(sign::isFinishing));
        assertTrue(differs(image, image + "_edit"));
    }

    @Test
    public void savedSignatureIsOfferedAgainAndCanBeDeleted() throws Exception {
        // A 60 by 20 PNG filled with one opaque colour is saved in the sign folder as mine before
        // the screen opens, so it is listed as a saved signature.
        Bitmap ink = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        new Canvas(ink).drawColor(0xFF000080);
        File saved = new File(FileUtils.getSignPath("mine"));
        FileUtils.saveBitmapAsPng(ink, saved.getPath());
        String doc = ExportTest.newDocument(1);
        ExportTest.params().put("open_list_path", doc);
        ImageListTwo pages = (ImageListTwo) launch(new Intent(RuntimeEnvironment.getApplication(), ImageListTwo.class));
        pages.findViewById(R.id.ho).performClick();
        SignActivity sign = (SignActivity) launch(nextStarted(pages));
        // The list fills after launch, so the test waits for its single row.
        assertTrue(await(() -> sign.signListLayout.getChildCount() == 1));

        // One child of the row puts the signature on the page; another, after the confirmation
        // dialog's OK, deletes the file and removes the row.
        sign.signListLayout.getChildAt(0).findViewById(R.id.s3).performClick();
        assertEquals(1, sign.annotPageView.itemContainer.getChildCount());

        sign.signListLayout.getChildAt(0).findViewById(R.id.s8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(saved.exists());
        assertEquals(0, sign.signListLayout.getChildCount());
    }

    // ---- helpers ----

    /** The image file of a document's page. */
    private static String imagePath(String doc, int index) throws Exception {
        // The document file is JSON whose img array holds page ids; getImagePath turns an id into
        // its image file path.
        return FileUtils.getImagePath(new JSONObject(FileUtils.readFileText(doc)).getJSONArray("img").getString(index));
    }

    /** The photo annotation screen on the document, its first page laid out. */
    private static ImageAnnotActivity openAnnot(String doc) throws Exception {
        ExportTest.params().put("open_list_path", doc);
        ImageAnnotActivity annot = (ImageAnnotActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ImageAnnotActivity.class));
        AnnotPageView page = (AnnotPageView) annot.viewPager.findViewWithTag(0);
        // A width above zero means the page has been laid out, so items added later get real
        // coordinates.
        assertTrue(await(() -> page.itemContainer.getWidth() > 0));
        return annot;
    }

    /** The long-image screen as the share dialog opens it for the pages. */
    private static ImageLongActivity2 openLongImage(ArrayList<String> pages, String name) {
        return (ImageLongActivity2) launch(new Intent(RuntimeEnvironment.getApplication(), ImageLongActivity2.class)
                .putStringArrayListExtra("image_list", pages).putExtra("name", name));
    }

    /** Taps save and reads the long image it writes. */
    private static Bitmap stitch(ImageLongActivity2 screen) throws Exception {
        // fileName is read before the tap to know which temp file to wait for.
        File out = new File(FileUtils.getTempPath(screen.fileName + ".jpg"));
        screen.findViewById(R.id.f1).performClick();
        assertTrue(await(() -> out.exists() && !screen.dialogLoading.isShowing()));
        return BitmapFactory.decodeFile(out.getPath());
    }

    /** Lets the frames that lay out newly added views run, as they would before the next tap. */
    private static void layout() {
        // Advancing the paused main looper by 100 ms runs the pending layout and frame callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String[] exports() {
        // Only .jpg names in the export folder count; File.list returns null when the folder is
        // missing, which becomes an empty array so length checks still work.
        String[] names = new File(FileUtils.getExportPath("")).list((dir, name) -> name.endsWith(".jpg"));
        return names == null ? new String[0] : names;
    }

    /** The page's scan as the PDF holds it. */
    private static Bitmap pageImage(PDPage page) throws Exception {
        // Returns the first image XObject found. Its raw stream is the stored bytes without
        // PDFBox's filters applied, which BitmapFactory can decode when they are JPEG data. A page
        // with no image fails the test.
        for (COSName name : page.getResources().getXObjectNames()) {
            if (page.getResources().getXObject(name) instanceof PDImageXObject) {
                PDImageXObject image = (PDImageXObject) page.getResources().getXObject(name);
                try (InputStream jpeg = image.getCOSObject().createRawInputStream()) {
                    return BitmapFactory.decodeStream(jpeg);
                }
            }
        }
        throw new AssertionError("no image on the page");
    }

    /** Picks the entry at index of the popup list on screen. */
    private static void choose(int index) {
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.v2);
        // getView builds the row, so performItemClick gets a real view, position and id as a tap
        // would; idle then runs the work the click posts.
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, menu.getAdapter().getItemId(index));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stroke across the middle of the drawing layer. */
    private static void draw(AnnotDrawView view) {
        // The stroke runs from 20% to 80% of the width at mid-height, zig-zagging: i=1 gives
        // (0.3w, 0.55h), i=2 gives (0.4w, 0.5h), and so on up to (0.8w, 0.5h) at i=6, with moves
        // 10 ms apart and the up event at t+80.
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        int h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.1f), h * (0.5f + (i % 2) * 0.05f), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's next frame: the layer paints its strokes when it is drawn.
        view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    /** Whether the second image's pixels differ from the first's anywhere. */
    private static boolean differs(String original, String edited) {
        Bitmap a = BitmapFactory.decodeFile(original);
        Bitmap b = BitmapFactory.decodeFile(edited);
        assertNotNull(b);
        // The edited file must decode; then more than 10 changed samples over the full height
        // count as different, so a handful of moved samples does not.
        return changedPixels(a, b, 0, a.getHeight()) > 10;
    }

    /** How many sampled pixels between the rows clearly changed from a to b. */
    private static int changedPixels(Bitmap a, Bitmap b, int fromRow, int toRow) {
        // Every second row and column is sampled: for a 300-pixel-wide image and rows 0 to 200
        // that is 100 × 150 = 15,000 samples. A sample counts when its green channel, bits 8 to 15
        // of the ARGB int, differs by more than 60 of 255. The width comes from a, so b must be at
        // least as large.
        int changed = 0;
        for (int y = fromRow; y < toRow; y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2) {
                if (Math.abs(((a.getPixel(x, y) >> 8) & 0xff) - ((b.getPixel(x, y) >> 8) & 0xff)) > 60) {
                    changed++;
                }
            }
        }
        return changed;
    }
}
