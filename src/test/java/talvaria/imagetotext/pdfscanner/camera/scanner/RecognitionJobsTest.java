/*
 * Robolectric tests that drive each recognition tile from the tools tab through the camera to the
 * next screen, then check what comes back. Each test checks the screen started, the JSON document
 * at the screen's open path, the files it names, and the daily use counters in user_settings.
 * takePicture opens the tile's camera, feeds it generated page bitmaps and launches the screen the
 * camera starts; resultOf then waits for the screen started once the backend answers. Counters are
 * keyed by a job prefix plus today's yyyyMMdd date, so presetting one to a limit tests the VIP
 * prompt without running the job. The login tests rely on order: a click before login shows
 * DialogCheck, and a click at the limit shows VipDialog and starts nothing.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import app.config.RemoteConfigParser;
import app.dialog.StringListDialog;
import app.net.api.Analytics;
import app.scanner.util.FileUtils;
import app.scanner.util.ScannerEndpoints;
import app.vip.callback.DeviceUuidUtil;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.UserResultData;
import com.obmeren.publicklib.model.VipDialog;
import com.prilaria.cam.scanner.light.R;
import core.common.util.config.AppConfig;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExcelPreviewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordTwoActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextTransActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WatermarkRemovalActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShareText;

/**
 * The recognition jobs of the tools tab: each tile opens the camera, the picture taken goes to the
 * crop screen, and its button sends the page to the backend stand-in, which recognises it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionJobsTest extends AppTest {

    @Before
    public void settings() throws Exception {
        // The server's settings, as the app applies them at start: limits in force, text
        // recognised by the app's own server.
        IdPhotoTest.loadSettings();
    }

    @Test
    public void textRecognitionShowsThePagesTextAndCopiesIt() throws Exception {
        // The page has one line of large black text, which recognition must return verbatim for
        // the contains checks below to pass.
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cf, page("HELLO WORLD"));
        // Logging in before the first click skips the DialogCheck prompt that the next test
        // expects from a logged-out click.
        login(clip);

        clip.findViewById(R.id.hq).performClick();
        Intent next = resultOf(clip);
        assertNotNull(next);
        TextViewActivity result = (TextViewActivity) launch(next);
        // The text reaches the editor asynchronously, so it is polled through await rather than
        // read once.
        assertTrue(await(() -> result.textEditor.getText().toString().contains("HELLO WORLD")));

        // The crop screen's document maps each image name to its recognised text under the "text"
        // key.
        JSONObject doc = new JSONObject(FileUtils.readFileText(clip.openPath));
        assertTrue(doc.getJSONObject("text").getString(clip.imageName).contains("HELLO WORLD"));
        // The text_ counter for today goes from 0 to 1 after one successful recognition.
        assertEquals(1, prefs().getInt("text_" + today(), 0));

        result.findViewById(R.id.el).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        // The check reads the first item of the primary clip after the el click.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("HELLO WORLD"));

        // Kept as a note, and shared as a text file.
        List<String> notes = Arrays.asList(new File(FileUtils.getHtmlDataPath("")).list());
        result.findViewById(R.id.hb).performClick();
        List<String> added = new ArrayList<>(Arrays.asList(new File(FileUtils.getHtmlDataPath("")).list()));
        added.removeAll(notes);
        assertEquals(1, added.size());
        assertTrue(FileUtils.readFileText(FileUtils.getHtmlDataPath(added.get(0))).contains("HELLO WORLD"));
        result.findViewById(R.id.f7).performClick();
        // The share dialog appears asynchronously; only once it shows is the temporary scanner.txt
        // expected to hold the text.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof DialogShareText));
        assertTrue(FileUtils.readFileText(FileUtils.getTempPath("scanner.txt")).contains("HELLO WORLD"));
    }

    @Test
    public void textRecognitionAsksForLoginThenStopsAtTheDailyLimit() throws Exception {
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cf, page("HELLO"));
        clip.findViewById(R.id.hq).performClick();
        // Logged out, the click shows DialogCheck and nothing else.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);

        login(clip);
        // Presetting today's counter to AppConfig.retryCount, the value this test uses as the text
        // limit, puts the next click at the limit.
        prefs().edit().putInt("text_" + today(), AppConfig.retryCount).commit();
        clip.findViewById(R.id.hq).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        // At the limit the counter is not incremented, and no screen is started.
        assertEquals(AppConfig.retryCount, prefs().getInt("text_" + today(), 0));
        assertNull(shadowOf(clip).getNextStartedActivity());
    }

    @Test
    public void textRecognitionLanguageIsPickedFromTheList() throws Exception {
        // ocrLanguage is a static field read when the crop screen opens, so it is set before
        // takePicture for the label to show this code's name.
        RemoteConfigParser.ocrLanguage = "CHN_ENG";
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cf, page("HELLO"));
        TextView label = clip.findViewById(R.id.a67);
        assertEquals("中英文混合", label.getText().toString());

        clip.findViewById(R.id.g4).performClick();
        StringListDialog languages = (StringListDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the list is expected to select ENG; one click updates both the static
        // field and the label.
        languages.listView.performItemClick(null, 2, 2);
        assertEquals("ENG", RemoteConfigParser.ocrLanguage);
        assertEquals("英文", label.getText().toString());
    }

    @Test
    public void tableRecognitionWritesTheSheetAndCountsTheUse() throws Exception {
        // The wide gap splits each line into two cells: row 0 holds NAME and PRICE, row 1 holds
        // APPLE and 12, which the sheet checks read back by index.
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cn, page("NAME        PRICE", "APPLE        12"));
        clip.findViewById(R.id.hq).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);
        login(clip);

        clip.findViewById(R.id.hq).performClick();
        Intent next = resultOf(clip);
        assertNotNull(next);
        assertEquals(ExcelPreviewActivity.class.getName(), next.getComponent().getClassName());
        JSONObject doc = new JSONObject(FileUtils.readFileText(clip.openPath));
        // excel_path names a workbook that HSSFWorkbook opens, that is, the binary .xls format;
        // try-with-resources closes it after reading.
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(doc.getString("excel_path")))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals("PRICE", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("APPLE", sheet.getRow(1).getCell(0).getStringCellValue());
        }
        // One table counted for today, so the second attempt below starts at 1.
        assertEquals(1, prefs().getInt("excel_" + today(), 0));

        // One free table a day (the server's vip_excel): the next one asks for VIP.
        ImageClipBlackActivity again = (ImageClipBlackActivity) takePicture(R.id.cn, page("A        B"));
        // The second tile run is already logged in, so the click goes straight to the limit check.
        again.findViewById(R.id.hq).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * The two pages go up as a PDF, the server's Word document and its PDF come down, a page each
     * photo, the pages are shown and the export (VIP only) asks a non-member to join.
     */
    @Test
    public void imageToWordConvertsThePageToADocument() throws Exception {
        // Login goes through a separate tools screen, because takePicture builds its own tools
        // screen for the tile.
        login(Robolectric.buildActivity(AppsActivity.class).setup().get());
        // Two bitmaps send takePicture down its multi-shot path, so both pages reach the
        // conversion screen.
        ImageWordOneActivity word = (ImageWordOneActivity) takePicture(R.id.cm, page("MEETING NOTES"), page("ACTION ITEMS"));
        word.findViewById(R.id.f1).performClick();
        Intent next = resultOf(word);
        assertNotNull(next);
        // wordText returns "" until the docx is readable, so a missing or partial file fails the
        // contains check instead of throwing.
        assertTrue(wordText(word.wordPath).contains("MEETING NOTES"));
        assertTrue(word.isAllWordsReady());
        assertEquals(1, prefs().getInt("image2word_" + today(), 0));
        JSONObject doc = new JSONObject(FileUtils.readFileText(word.openListPath));
        assertEquals(word.wordPath, doc.getString("word_path"));
        // Each image name has a word_ entry naming that page's rendering, checked here for the
        // first image as a non-empty file.
        String firstPage = doc.getString("word_" + doc.getJSONArray("img").getString(0));
        assertTrue(new File(FileUtils.getImagePath(firstPage)).length() > 0);

        ImageWordTwoActivity result = (ImageWordTwoActivity) launch(next);
        result.findViewById(R.id.f2).performClick();
        // Without VIP the export click shows VipDialog only, so no .docx named after fileName
        // appears in the export folder.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertTrue(!new File(FileUtils.getExportPath(result.fileName + ".docx")).exists());
    }

    @Test
    public void translationTileShowsTheAnswerAndSendsNoEmptyText() throws Exception {
        Activity tools = Robolectric.buildActivity(AppsActivity.class).setup().get();
        tools.findViewById(R.id.ch).performClick();
        TextTransActivity trans = (TextTransActivity) launch(nextStarted(tools));
        // An empty original text must not start a request: the loading dialog stays hidden after
        // the click.
        trans.findViewById(R.id.btn_trans).performClick();
        assertFalse(trans.dialogLoading.isShowing());

        trans.originalText.setText("GOOD MORNING\nSEE YOU");
        trans.findViewById(R.id.btn_trans).performClick();
        assertTrue(await(() -> trans.resultText.getText().length() > 0));
        // The answer prefixes each input line with [en], keeping the lines in order and joined by
        // a newline.
        assertEquals("[en] GOOD MORNING\n[en] SEE YOU", trans.resultText.getText().toString());
    }

    @Test
    public void imageToWordNeedsLoginAndStopsAtTheDailyLimit() throws Exception {
        ImageWordOneActivity word = (ImageWordOneActivity) takePicture(R.id.cm, page("NOTES"));
        word.findViewById(R.id.f1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);

        login(word);
        // AppConfig.viewMode is the value this test presets as the daily image-to-word limit.
        prefs().edit().putInt("image2word_" + today(), AppConfig.viewMode).commit();
        word.findViewById(R.id.f1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        // converting still false shows the click stopped before any conversion began.
        assertTrue(!word.converting);
    }

    @Test
    public void homeworkCheckMarksTheWrongSum() throws Exception {
        // 12+5=17 is right and 7+3=11 is wrong (the sum is 10), so two items are checked and one
        // error is counted.
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cu, page("12+5=17", "7+3=11"));
        login(clip);
        clip.findViewById(R.id.hq).performClick();
        Intent next = resultOf(clip);
        assertNotNull(next);
        assertEquals(1, prefs().getInt("work_check_" + today(), 0));
        WorkCheckActivity check = (WorkCheckActivity) launch(next);
        assertEquals("1", check.errorCountText.getText().toString());
        assertEquals(2, check.checkBeans.size());
    }

    @Test
    public void homeworkCheckRedrawsTheMarkOfEachErrorPicked() throws Exception {
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cu, page("12+5=18", "7+3=11"));
        login(clip);
        clip.findViewById(R.id.hq).performClick();
        WorkCheckActivity check = (WorkCheckActivity) launch(resultOf(clip));
        // Picking item 0 and idling the main looper lets that redraw finish; clearing the flag
        // then isolates the invalidation caused by picking item 1.
        check.adapter.getOnItemClickListener().onItemClick(check.adapter, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(check.workCheckView).clearWasInvalidated();
        check.adapter.getOnItemClickListener().onItemClick(check.adapter, null, 1);
        assertTrue(shadowOf(check.workCheckView).wasInvalidated());
    }

    @Test
    public void homeworkCheckThatCannotUploadKeepsThePageAndCanBeRetried() throws Exception {
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cu, page("12+5=17"));
        login(clip);
        // The page list is captured before the failing attempt so it can be compared after it.
        String pages = new JSONObject(FileUtils.readFileText(clip.openPath)).getJSONArray("img").toString();
        String url = ScannerEndpoints.quickCalcUrl;
        // Port 1 on localhost refuses the connection, so the upload fails quickly; the finally
        // block restores the saved URL even if an assertion throws.
        ScannerEndpoints.quickCalcUrl = "http://localhost:1/quickCalc";
        try {
            clip.findViewById(R.id.hq).performClick();
            // busy is set synchronously by the click and cleared only when the failure comes back,
            // hence the await.
            assertTrue(clip.busy);
            assertTrue(await(() -> !clip.busy));
        } finally {
            ScannerEndpoints.quickCalcUrl = url;
        }
        // After the failure nothing starts, the counter stays 0 and the img array is unchanged, so
        // the same page can be sent again.
        assertNull(shadowOf(clip).getNextStartedActivity());
        assertEquals(0, prefs().getInt("work_check_" + today(), 0));
        assertEquals(pages, new JSONObject(FileUtils.readFileText(clip.openPath)).getJSONArray("img").toString());
    }

    @Test
    public void watermarkRemovalKeepsThePrintAndAllowsOneFreeUseADay() throws Exception {
        Bitmap marked = page("CONTRACT");
        // A light grey box, 225 in each channel, is drawn right of and above the text as a
        // watermark.
        Canvas canvas = new Canvas(marked);
        Paint pale = new Paint();
        pale.setColor(Color.rgb(225, 225, 225));
        canvas.drawRect(600, 20, 880, 100, pale);
        ImageClipBlackActivity clip = (ImageClipBlackActivity) takePicture(R.id.cw, marked);
        login(clip);
        clip.findViewById(R.id.hq).performClick();
        Intent next = resultOf(clip);
        assertNotNull(next);
        assertEquals(WatermarkRemovalActivity.class.getName(), next.getComponent().getClassName());
        JSONObject doc = new JSONObject(FileUtils.readFileText(clip.openPath));
        // The cleaned page is stored next to the page image under the same path with an _edit
        // suffix.
        Bitmap result = BitmapFactory.decodeFile(FileUtils.getImagePath(doc.getJSONArray("img").getString(0)) + "_edit");
        // The box area's darkest green must rise above 245 from 225, while the text band from 90
        // to 160 must keep pixels below 100, so the print survives.
        assertTrue(darkest(result, 600, 20, 880, 100) > 245);
        assertTrue(darkest(result, 60, 90, 500, 160) < 100);
        assertEquals(1, prefs().getInt("watermark_removal_" + today(), 0));

        // A second removal the same day, with the counter now at 1, shows VipDialog and starts
        // nothing.
        ImageClipBlackActivity again = (ImageClipBlackActivity) takePicture(R.id.cw, page("AGAIN"));
        again.findViewById(R.id.hq).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void paperRestorationDropsThePenMarksAndSavesThePage() throws Exception {
        Bitmap marked = page("EXAM 1");
        Canvas canvas = new Canvas(marked);
        Paint pen = new Paint();
        pen.setColor(Color.RED);
        // Pure red has green 0, so darkest over this box reads 0 before restoration.
        canvas.drawRect(600, 60, 800, 140, pen);
        login(Robolectric.buildActivity(AppsActivity.class).setup().get());

        ImagePaperActivity paper = (ImagePaperActivity) takePicture(R.id.cs, marked);
        String image = paper.pagePaths.get(0);
        // Restoration starts when the screen opens; the _sj file and the shijuan_ counter appear
        // asynchronously, hence both awaits.
        assertTrue(await(() -> new File(image + "_sj").exists()));
        assertTrue(await(() -> prefs().getInt("shijuan_" + today(), 0) == 1));

        paper.findViewById(R.id.f1).performClick();
        assertNotNull(resultOf(paper));
        Bitmap saved = BitmapFactory.decodeFile(image + "_edit");
        // After saving, the former red box reads above 230 in green, while the text band keeps
        // pixels below 100.
        assertTrue(darkest(saved, 600, 60, 800, 140) > 230);
        assertTrue(darkest(saved, 60, 90, 500, 160) < 100);
    }

    @Test
    public void paperRestorationNeedsLoginAndStopsAtTheDailyLimit() throws Exception {
        ImagePaperActivity paper = (ImagePaperActivity) takePicture(R.id.cs, page("EXAM 2"));
        // Here the DialogCheck prompt appears as soon as the screen opens, without any click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);

        login(paper);
        // AppConfig.scanMode is the value this test presets as the daily paper limit.
        prefs().edit().putInt("shijuan_" + today(), AppConfig.scanMode).commit();
        paper.findViewById(R.id.f1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertNull(shadowOf(paper).getNextStartedActivity());
    }

    /**
     * Opens a tile of the tools tab, takes the pictures with the camera (several in its multi-shot
     * mode) and opens the screen it hands on to.
     */
    static Activity takePicture(int tile, Bitmap... pictures) throws Exception {
        // Permissions are granted before the tools screen is built, so they hold for both the tile
        // click and the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity tools = Robolectric.buildActivity(AppsActivity.class).setup().get();
        tools.findViewById(tile).performClick();
        CameraActivity camera = (CameraActivity) launch(nextStarted(tools));
        // With more than one picture, ge is clicked before the shots and btn_next after them; a
        // single picture skips both clicks.
        if (pictures.length > 1) {
            camera.findViewById(R.id.ge).performClick();
        }
        for (Bitmap picture : pictures) {
            // The static callback is invoked once per bitmap, in the order given.
            CameraActivity.onPictureTaken(camera, picture, false);
        }
        if (pictures.length > 1) {
            camera.findViewById(com.yalantis.ucrop.R.id.btn_next).performClick();
        }
        return launch(nextStarted(camera));
    }

    /**
     * The screen an activity starts once the backend has answered; recognition runs tesseract,
     * which on a busy machine takes longer than one await.
     */
    static Intent resultOf(Activity activity) throws Exception {
        Intent next = null;
        // Up to six nextStarted attempts, stopping at the first non-null; after six misses null is
        // returned and the caller's assertNotNull fails.
        for (int i = 0; i < 6 && next == null; i++) {
            next = nextStarted(activity);
        }
        return next;
    }

    /** The text of a Word document, or "" while it is not (fully) there. */
    static String wordText(String path) {
        if (path == null) {
            return "";
        }
        // Any failure to open or parse the file yields "", so callers can test contains without
        // handling exceptions.
        try (XWPFDocument docx = new XWPFDocument(new FileInputStream(path))) {
            return new XWPFWordExtractor(docx).getText();
        } catch (Exception e) {
            return "";
        }
    }

    /** A white page with black lines of text. */
    static Bitmap page(String... lines) {
        // The height is a 160 base plus 120 per line: one line gives 900 by 280, two give 900 by
        // 400.
        Bitmap bitmap = Bitmap.createBitmap(900, 160 + 120 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(72);
        for (int i = 0; i < lines.length; i++) {
            // Baselines fall at 150, 270, 390 and so on, so each line of 72-pixel text sits in its
            // own 120-pixel band.
            canvas.drawText(lines[i], 60, 150 + 120 * i, paint);
        }
        return bitmap;
    }

    /** The lowest green value in a region of the image. */
    static int darkest(Bitmap bitmap, int left, int top, int right, int bottom) {
        // Starting at 255 means an empty region (right not above left, or bottom not above top)
        // reads as white; right and bottom are exclusive.
        int min = 255;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                min = Math.min(min, Color.green(bitmap.getPixel(x, y)));
            }
        }
        return min;
    }

    static android.content.SharedPreferences prefs() {
        // The user_settings file that holds the daily counters these tests read and preset.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    static String today() {
        // The date in the default zone and locale, matching the suffix of the counter keys such as
        // text_.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
