/*
 * Robolectric tests of the PDF tools on AppsActivity and of certificate capture in the camera.
 * Input PDFs are built with the com.lowagie library, each tool tile leads to
 * PdfSelectInterfaceActivity, and pick chooses the file through that screen's last row as if the
 * system picker had returned it. Office conversions need a logged-in device, upload through
 * ScannerEndpoints, and are tracked in a preference array that pending reads. Per-tool daily
 * counters are read by used. Outputs are read back with PDFBox and Apache POI.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;

import app.dialog.PopupListDialog;
import app.helper.AppUtils;
import app.scanner.util.FileUtils;
import app.scanner.util.ScannerEndpoints;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.prilaria.cam.scanner.light.R;
import core.common.util.config.AppConfig;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The certificate scan and the PDF tools: import a PDF as pages, PDF to and from Office files
 * through the backend, PDF watermark.
 */
public class PdfJobsTest extends AppTest {

    /** A PDF of the given pages of text, written with the PDF library the app uses. */
    static File pdf(String name, String... pages) throws Exception {
        // The file goes into the app's cache dir; the writer is bound before open, and close
        // finishes the file, so it is complete only once this returns.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        // One Paragraph per string, with newPage before each after the first, so n strings give n
        // pages; "first page", "second page" makes a two-page PDF.
        for (int i = 0; i < pages.length; i++) {
            if (i > 0) {
                document.newPage();
            }
            document.add(new Paragraph(pages[i]));
        }
        document.close();
        return file;
    }

    /** The picker a tool started: picks the file through its system file picker entry. */
    static PdfSelectInterfaceActivity pick(Intent intent, File file) throws Exception {
        PdfSelectInterfaceActivity select = (PdfSelectInterfaceActivity) launch(intent);
        await(() -> select.currentItems.size() > 0);
        ListView list = select.listView;
        // The "file system" entry is expected as the last row.
        int row = select.currentItems.size() - 1;
        assertEquals("file system", select.currentItems.get(row).getString("path"));
        list.performItemClick(list, row, row);
        // The click starts a GET_CONTENT picker for result; the same start is also taken off the
        // plain started-activity queue, so a later nextStarted(select) sees what follows the pick.
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's reply is faked with RESULT_OK and the file's Uri.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return select;
    }

    @Test
    public void importPdfRendersEachPageToAnImageDocument() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity tools = launch(new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class));
        tools.findViewById(R.id.d0).performClick();
        PdfSelectInterfaceActivity select = pick(nextStarted(tools), pdf("two.pdf", "first page", "second page"));
        Intent next = nextStarted(select);
        assertEquals(ImageListOne.class.getName(), next.getComponent().getClassName());
        // The new document's path comes from MainActivity params under "open_list_path"; it must
        // have type 2 and one image per PDF page.
        String docPath = (String) MainActivity.getParams(select).get("open_list_path");
        JSONObject doc = new JSONObject(FileUtils.readFileText(docPath));
        assertEquals(2, doc.getInt("type"));
        assertEquals(2, doc.getJSONArray("img").length());
        // Pages are rendered at twice their size in points (A4: 595 x 842).
        Bitmap page = BitmapFactory.decodeFile(FileUtils.getImagePath(doc.getJSONArray("img").getString(1)));
        assertEquals(1190, page.getWidth());
    }

    @Test
    public void cameraImportOfAPdfTakesItsPagesAsShots() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The "camera_image_clip" setting is written to the app's ".setting" preferences before
        // the camera opens.
        context.getSharedPreferences(context.getPackageName() + ".setting", 0).edit().putInt("camera_image_clip", 1).commit();
        Activity tools = launch(new Intent(context, AppsActivity.class));
        AppUtils.openCamera(tools, 2, 0);
        CameraActivity camera = (CameraActivity) launch(nextStarted(tools));
        // Clicking er starts the PDF picker for result, tagged with app_type 100.
        camera.findViewById(R.id.er).performClick();
        Intent importPdf = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(100, importPdf.getIntExtra("app_type", 0));

        PdfSelectInterfaceActivity select = pick(importPdf, pdf("three.pdf", "a", "b", "c"));
        // In this flow the picker finishes instead of starting another screen and returns one
        // image file per page under "select_result", so three pages give three files.
        assertTrue(await(select::isFinishing));
        Intent result = shadowOf(select).getResultIntent();
        List<String> pages = result.getStringArrayListExtra("select_result");
        assertEquals(3, pages.size());
        assertTrue(new File(pages.get(2)).length() > 0);

        // The result is handed back to the camera by hand, which must then hold one captured path
        // per page.
        shadowOf(camera).receiveResult(importPdf, shadowOf(select).getResultCode(), result);
        assertTrue(await(() -> camera.capturedPaths.size() == 3));
    }

    /** The main screen, which logs the device in; then the tools grid's tile, with storage allowed. */
    static Activity loggedInTools() throws Exception {
        // The controller is not kept; only the login it triggers matters, awaited through
        // UserResultData.isLogin.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(UserResultData::isLogin));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class));
    }

    /** Taps the tile, picks the file, takes the free try, and returns the picker once the upload is stored. */
    static PdfSelectInterfaceActivity convert(Activity tools, int tile, File file) throws Exception {
        tools.findViewById(tile).performClick();
        PdfSelectInterfaceActivity select = pick(nextStarted(tools), file);
        tryNow();
        assertTrue(await(() -> select.convertedCount == 1));
        return select;
    }

    static void tryNow() {
        // Clicks btn_sure on whichever dialog showed last, so it must be called right after the
        // step that opens the try dialog.
        ShadowDialog.getLatestDialog().findViewById(com.obmeren.cnlib.R.id.btn_sure).performClick();
    }

    static JSONArray pending() {
        // Pending conversions are a JSON array kept in preferences under "pdf_convert_list"; the
        // tests read status, path, title and convert_key from its entries.
        return AppUtils.getPrefJsonArray(RuntimeEnvironment.getApplication(), "pdf_convert_list");
    }

    static int used(String prefix) {
        // Today's count for one tool, stored under the key that BaseActivity.buildDailyUsageKey
        // builds from the prefix.
        return AppUtils.getPrefInt(RuntimeEnvironment.getApplication(), BaseActivity.buildDailyUsageKey(prefix));
    }

    /** The export list the success dialog opens, left to poll until no conversion is pending. */
    static void viewExports(PdfSelectInterfaceActivity select) throws Exception {
        DialogCheck done = (DialogCheck) ShadowDialog.getLatestDialog();
        // btn_ok on the success dialog opens ExportListActivity; launching it and waiting for an
        // empty pending array lets the download finish.
        done.findViewById(com.obmeren.publicklib.R.id.btn_ok).performClick();
        Intent exports = nextStarted(select);
        assertEquals(ExportListActivity.class.getName(), exports.getComponent().getClassName());
        launch(exports);
        assertTrue(await(() -> pending().length() == 0));
    }

    @Test
    public void pdfToWordUploadsPollsAndDownloadsTheDocument() throws Exception {
        File file = pdf("Report.pdf", "quarterly numbers", "second page");
        PdfSelectInterfaceActivity select = convert(loggedInTools(), R.id.d3, file);
        JSONObject entry = pending().getJSONObject(0);
        // Right after upload the entry has status "W" and targets the export path of the
        // lowercased base name with ".doc", so "Report.pdf" becomes "report.doc"; the daily
        // counter is then 1.
        assertEquals("W", entry.getString("convert_status"));
        assertEquals(FileUtils.getExportPath("report.doc"), entry.getString("path"));
        assertEquals(1, used("pdf_word"));

        viewExports(select);
        // The downloaded file is opened as a Word document and must contain the first page's text.
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(FileUtils.getExportPath("report.doc")))) {
            assertTrue(new XWPFWordExtractor(doc).getText().contains("quarterly numbers"));
        }
    }

    @Test
    public void pdfToWordThatCannotReachTheServerHidesTheLoading() throws Exception {
        String url = ScannerEndpoints.pdfToWordTiUrl;
        // Port 1 on localhost refuses the connection, so the upload fails; the static URL is
        // restored in finally so later tests reach the real endpoint.
        ScannerEndpoints.pdfToWordTiUrl = "http://localhost:1/upload";
        try {
            PdfSelectInterfaceActivity select = convert(loggedInTools(), R.id.d3, pdf("Offline.pdf", "text"));
            // Idling runs the callbacks posted to the main thread; the loading dialog must then be
            // hidden and nothing left pending.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(select.dialogLoading.isShowing());
        } finally {
            ScannerEndpoints.pdfToWordTiUrl = url;
        }
        assertEquals(0, pending().length());
    }

    @Test
    public void wordToPdfConvertsOnceFreeThenAsksForVip() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Letter.docx");
        // A one-paragraph .docx, written with POI, is the input.
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            doc.createParagraph().createRun().setText("dear reader");
            doc.write(out);
        }
        Activity tools = loggedInTools();
        PdfSelectInterfaceActivity select = convert(tools, R.id.d6, file);
        assertEquals(1, used("word_pdf"));
        viewExports(select);
        // The export is named from the lowercased base name with ".pdf".
        try (PDDocument pdf = Loader.loadPDF(new File(FileUtils.getExportPath("letter.pdf")))) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("dear reader"));
        }

        // The second use the same day stops at the VIP dialog, and nothing is uploaded.
        tools.findViewById(R.id.d6).performClick();
        PdfSelectInterfaceActivity again = pick(nextStarted(tools), file);
        assertTrue(again.dialogVipCheck != null && again.dialogVipCheck.isShowing());
        // The stopped second use still counts: the counter reads 2 while nothing is pending.
        assertEquals(2, used("word_pdf"));
        assertEquals(0, pending().length());
    }

    @Test
    public void pdfToOfficeStopsAtThePageCapTheDailyFreeCountAndWithoutLogin() throws Exception {
        Activity tools = loggedInTools();
        // One page more than AppConfig.maxPageCount exceeds the cap. The toast names the cap and
        // the counter stays 0, so the cap is checked before the use is counted.
        String[] pages = new String[AppConfig.maxPageCount + 1];
        Arrays.fill(pages, "page");
        tools.findViewById(R.id.d4).performClick();
        PdfSelectInterfaceActivity tooLong = pick(nextStarted(tools), pdf("long.pdf", pages));
        tryNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tooLong.getString(com.yalantis.ucrop.R.string.pdf_page_toobig, AppConfig.maxPageCount), ShadowToast.getTextOfLatestToast());
        assertEquals(0, used("pdf_excel"));

        // With today's counter preset to 1, the VIP dialog shows and no upload is queued.
        AppUtils.putPrefInt(tools, BaseActivity.buildDailyUsageKey("pdf_excel"), 1);
        tools.findViewById(R.id.d4).performClick();
        PdfSelectInterfaceActivity select = pick(nextStarted(tools), pdf("t.pdf", "a"));
        assertTrue(select.dialogVipCheck != null && select.dialogVipCheck.isShowing());
        assertEquals(0, pending().length());

        // Once the cached login is cleared, the tile opens no screen and shows a DialogCheck
        // instead.
        UserResultData.clearCache(tools);
        tools.findViewById(R.id.d4).performClick();
        assertNull(shadowOf(tools).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);
    }

    @Test
    public void failedConversionIsMarkedInTheExportListAndCanBeRemoved() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.pdf");
        // Plain text under a .pdf name; the upload still goes through, and the entry is later
        // expected to turn "F".
        FileUtils.writeStringToFile(broken.getPath(), "not a pdf");
        PdfSelectInterfaceActivity select = convert(loggedInTools(), R.id.d3, broken);
        ((DialogCheck) ShadowDialog.getLatestDialog()).findViewById(com.obmeren.publicklib.R.id.btn_ok).performClick();
        ExportListActivity exports = (ExportListActivity) launch(nextStarted(select));
        // The export list polls until the entry's status is "F"; its title keeps a bracketed
        // prefix before "broken.doc".
        assertTrue(await(() -> "F".equals(pending().optJSONObject(0).optString("convert_status"))));
        JSONObject failed = pending().getJSONObject(0);
        assertTrue(failed.getString("title").matches("\\[.+\\]broken\\.doc"));
        // The row is found by convert_key, and its title must equal the stored entry's.
        int row = -1;
        for (int i = 0; i < exports.listView.items.size(); i++) {
            if (failed.getString("convert_key").equals(exports.listView.items.get(i).optString("convert_key"))) {
                row = i;
            }
        }
        assertEquals(failed.getString("title"), exports.listView.items.get(row).getString("title"));

        // The row view comes straight from the adapter. Its ge menu for a failed entry has a
        // single item, which removes the entry from preferences and removes every row that has a
        // convert_key from the list.
        exports.listView.adapter.getView(row, null, exports.listView).findViewById(R.id.ge).performClick();
        PopupListDialog menu = (PopupListDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, menu.items.size());
        menu.listView.performItemClick(null, 0, 0);
        assertEquals(0, pending().length());
        for (JSONObject item : exports.listView.items) {
            assertFalse(item.has("convert_key"));
        }
    }

    @Test
    public void pdfWatermarkIsAddedAndTheMarkedPdfSavedToExports() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity tools = launch(new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class));
        tools.findViewById(R.id.d2).performClick();
        PdfSelectInterfaceActivity select = pick(nextStarted(tools), pdf("contract.pdf", "terms", "signatures"));
        Intent next = nextStarted(select);
        assertEquals(PdfPreviewActivity.class.getName(), next.getComponent().getClassName());
        PdfPreviewActivity preview = (PdfPreviewActivity) launch(next);
        // The preview must have loaded both pages, with signBitmap already built.
        assertEquals(2, preview.pintuScrollView.getTotalPage());
        assertNotNull(preview.pintuScrollView.signBitmap);

        // fz opens the ink dialog; typing "COPY" and clicking eh sets it as watermarkText.
        preview.findViewById(R.id.fz).performClick();
        preview.signInkDialog.inputView.setText("COPY");
        preview.signInkDialog.findViewById(R.id.eh).performClick();
        assertEquals("COPY", preview.pintuScrollView.watermarkText);

        preview.findViewById(R.id.f1).performClick();
        // Saving goes through btn_ok2 on the VIP dialog. saving is true at once and turns false
        // when done, after which a DialogCheck shows and the exported file must still have two
        // pages.
        preview.dialogVipCheck.findViewById(com.obmeren.publicklib.R.id.btn_ok2).performClick();
        // The export path is taken from pdfName before the save starts.
        File saved = new File(FileUtils.getExportPath(preview.pdfName + ".pdf"));
        assertTrue(preview.saving);
        assertTrue(await(() -> !preview.saving));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);
        try (PDDocument pdf = Loader.loadPDF(saved)) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    public void certificateScanFillsEachSlotOfTheChosenFormat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        context.getSharedPreferences(context.getPackageName() + ".setting", 0).edit().putInt("camera_image_clip", 1).commit();
        Activity tools = launch(new Intent(context, AppsActivity.class));
        // A hand-built ToolBean is opened through AppUtils.openTool, which must start the camera.
        AppUtils.openTool(new ToolBean("ID", 513, "", "", 0), tools, null);
        CameraActivity camera = (CameraActivity) launch(nextStarted(tools));
        // The formats load after launch: typeLayout gets two children, the selected format is "ID
        // card", and it has two page slots.
        assertTrue(await(() -> camera.typeLayout.getChildCount() == 2));
        assertEquals("ID card", camera.selectedFormat.getString("title"));
        assertEquals(2, camera.pageItems.size());

        // Each 172 x 108 shot fills the current slot. After the first, the index moves to 1 and
        // the sample image shows for the second slot; after the second, it hides.
        camera.cameraController.sizeProvider.onPictureTaken(Bitmap.createBitmap(172, 108, Bitmap.Config.ARGB_8888));
        assertTrue(await(() -> camera.capturedPaths.size() == 1));
        assertTrue(await(() -> camera.currentIndex == 1 && camera.sampleImage.getVisibility() == View.VISIBLE));
        camera.cameraController.sizeProvider.onPictureTaken(Bitmap.createBitmap(172, 108, Bitmap.Config.ARGB_8888));
        assertTrue(await(() -> camera.capturedPaths.size() == 2));
        assertTrue(await(() -> camera.sampleImage.getVisibility() == View.GONE));

        // btn_next opens ImageListActivity for a new doc; the saved JSON has type 3, one image per
        // slot, format_width 41 and format_length 2.
        camera.findViewById(com.yalantis.ucrop.R.id.btn_next).performClick();
        Intent list = nextStarted(camera);
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("isNewDoc", false));
        JSONObject doc = new JSONObject(FileUtils.readFileText((String) MainActivity.getParams(camera).get("open_list_path")));
        assertEquals(3, doc.getInt("type"));
        assertEquals(2, doc.getJSONArray("img").length());
        assertEquals(41, doc.getInt("format_width"));
        assertEquals(2, doc.getInt("format_length"));
    }
}
