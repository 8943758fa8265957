/*
 * Robolectric tests that export a scanned document to PDF from the preview screen, share it or
 * several documents through the app's own share sheet, and save document pages to the gallery.
 * Each test builds its documents with newDocument(). It then either passes one to the preview
 * through the shared params map under open_list_path, or opens the main screen's document list
 * with every document selected. Results are checked where they end up. The PDF file or shared
 * stream is loaded with PDFBox, and its pages and image draws are counted. Gallery saves are read
 * from the shadow content resolver. setUp fixes the static settings every test depends on.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.AppUtils;
import app.net.api.Analytics;
import app.scanner.util.FileUtils;
import app.ui.share.ShareAdapter;
import app.vip.callback.DeviceUuidUtil;
import backend.BackendServer;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.obmeren.publicklib.model.VipDialog;
import com.prilaria.cam.scanner.light.R;
import com.squareup.picasso.PicassoProvider;
import core.common.util.config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFSettingActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShare;

/** Export (J8), share (J9) and save to gallery (J10) of a document's pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest extends AppTest {

    @Before
    public void setUp() {
        // Runs before each test so every test starts from the same channel and flags.
        officialChannelWithVipGates();
    }

    /**
     * The official channel with its VIP gates, and a storage folder of the test's own where the
     * app's file provider reaches.
     */
    static void officialChannelWithVipGates() {
        // Cleared so that selectAllDocuments() waits for the DocListActivity of the main screen it
        // builds, not one left by an earlier test.
        DocListActivity.activeInstance = null;
        AppConfig.CHANNEL = "official";
        AppConfig.defaultOn = true;
        AppConfig.trialMode = false;
        AppConfig.sortMode = 0;
    }

    @Test
    public void pdfSaveNeedsLoginAndNonVipExportCarriesTheWatermark() throws Exception {
        String doc = newDocument(2);
        // Put in before the launch so the preview finds the document when it starts. pdf_name
        // becomes the file name, here scan.pdf in the export folder.
        params().put("open_list_path", doc);
        PDFPreviewRecycleActivity preview = (PDFPreviewRecycleActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PDFPreviewRecycleActivity.class).putExtra("pdf_name", "scan"));
        File out = new File(FileUtils.getExportPath("scan.pdf"));

        // Without a login, the save click only shows a check dialog and writes nothing.
        preview.findViewById(R.id.f1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);
        assertFalse(out.exists());

        login(preview);
        preview.findViewById(R.id.f1).performClick();
        // Logged in but not VIP, the save goes through the VIP dialog. After the button in it is
        // clicked, saving is polled until it turns false.
        VipDialog vip = (VipDialog) ShadowDialog.getLatestDialog();
        vip.findViewById(com.obmeren.publicklib.R$id.btn_ok2).performClick();
        assertTrue(await(() -> !preview.saving));

        // Three draws per page here, against two in the VIP export below.
        try (PDDocument pdf = Loader.loadPDF(out)) {
            assertEquals(2, pdf.getNumberOfPages());
            for (PDPage page : pdf.getPages()) {
                assertEquals("page image, logo and account mark", 3, drawnImages(page));
            }
        }
    }

    @Test
    public void vipExportTakesPageSizePageNumbersAndPassword() throws Exception {
        String doc = newDocument(2);
        params().put("open_list_path", doc);
        PDFPreviewRecycleActivity preview = (PDFPreviewRecycleActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PDFPreviewRecycleActivity.class).putExtra("pdf_name", "vip"));
        becomeVip(preview);

        // e4 starts PDFSettingActivity for a result. The shadow only records that start, so the
        // test builds the settings screen from the recorded intent.
        preview.findViewById(R.id.dg).performClick();
        preview.findViewById(R.id.e4).performClick();
        Intent settingsIntent = shadowOf(preview).getNextStartedActivityForResult().intent;
        PDFSettingActivity settings = (PDFSettingActivity) launch(settingsIntent);
        settings.findViewById(R.id.kl).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the choice list gives the 595 by 842 point pages checked below, which is A4 in
        // PDF points.
        shadowOf(choice.getListView()).performItemClick(2);
        settings.findViewById(R.id.kn).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        // Every input row of the password dialog gets the same "1234", so all the inputs agree.
        LinearLayout rows = pwd.findViewById(R.id.s4);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.rs)).setText("1234");
        }
        pwd.findViewById(R.id.gk).performClick();
        // After the back press, the settings' result code and intent are handed to the preview by
        // hand, since the shadow does not route results between the two screens.
        settings.onBackPressed();
        shadowOf(preview).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        preview.findViewById(R.id.f1).performClick();
        assertTrue(await(() -> !preview.saving));

        File out = new File(FileUtils.getExportPath("vip.pdf"));
        // Opening without the password must throw InvalidPasswordException. The AssertionError is
        // not caught by that catch, so an unprotected file fails the test.
        try {
            Loader.loadPDF(out).close();
            throw new AssertionError("opened without the password");
        } catch (InvalidPasswordException expected) {
        }
        // With the password, the file opens with two pages, an A4 media box, and two image draws
        // on the first page.
        try (PDDocument pdf = Loader.loadPDF(out, "1234")) {
            assertEquals(2, pdf.getNumberOfPages());
            PDPage page = pdf.getPage(0);
            assertEquals(595, Math.round(page.getMediaBox().getWidth()));
            assertEquals(842, Math.round(page.getMediaBox().getHeight()));
            assertEquals("page image and page number, no watermark", 2, drawnImages(page));
        }
    }

    @Test
    public void sharingFromThePreviewNeedsLoginAndTilesTheChosenWatermark() throws Exception {
        // The fake target is registered before any share so the share sheet can list it.
        ComponentName mail = shareTarget();
        String doc = newDocument(2);
        params().put("open_list_path", doc);
        PDFPreviewRecycleActivity preview = (PDFPreviewRecycleActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PDFPreviewRecycleActivity.class).putExtra("pdf_name", "draft"));

        // DRAFT is entered and applied in the ink dialog. The first share click, made without a
        // login, only shows the check dialog.
        preview.findViewById(R.id.fz).performClick();
        DialogInk ink = (DialogInk) ShadowDialog.getLatestDialog();
        ((EditText) ink.findViewById(R.id.rs)).setText("DRAFT");
        ink.findViewById(R.id.eh).performClick();
        preview.findViewById(R.id.hh).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCheck);

        login(preview);
        preview.findViewById(R.id.hh).performClick();
        // The shared stream is a content Uri, read back through the content resolver into bytes
        // for PDFBox.
        Intent sent = chooseShareTarget(mail);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = preview.getContentResolver().openInputStream(stream);
             PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            assertEquals(2, pdf.getNumberOfPages());
            for (PDPage page : pdf.getPages()) {
                // A bound of six is well above the two or three draws of the other exports, so
                // only a repeated watermark passes it.
                assertTrue("watermark tiles over the page", drawnImages(page) > 6);
            }
        }
    }

    @Test
    public void printFromTheSettingsWritesThePdfThatIsPrinted() throws Exception {
        String doc = newDocument(2);
        params().put("open_list_path", doc);
        PDFPreviewRecycleActivity preview = (PDFPreviewRecycleActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), PDFPreviewRecycleActivity.class).putExtra("pdf_name", "print"));

        // Same settings round trip as the VIP test. The km click finishes the settings at once.
        // Once saving drops, the PDF is read from the temp folder, not the export folder.
        preview.findViewById(R.id.e4).performClick();
        Intent settingsIntent = shadowOf(preview).getNextStartedActivityForResult().intent;
        PDFSettingActivity settings = (PDFSettingActivity) launch(settingsIntent);
        settings.findViewById(R.id.km).performClick();
        assertTrue(settings.isFinishing());
        shadowOf(preview).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(await(() -> !preview.saving));

        try (PDDocument pdf = Loader.loadPDF(new File(FileUtils.getTempPath("print.pdf")))) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    public void sharedDocumentsGoToTheChosenAppAsOnePdfOrAsTheCheckedImages() throws Exception {
        ComponentName mail = shareTarget();
        // Three pages in receipts plus one in the other document.
        String receipts = newDocument(3);
        newDocument(1);
        DocListActivity list = selectAllDocuments();

        // The selected documents' share dialog offers four items. hj sends the documents as one
        // PDF of 3 + 1 = 4 pages.
        list.bottomBar.findViewById(R.id.bz).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof DialogShare));
        DialogShare share = (DialogShare) ShadowDialog.getLatestDialog();
        assertEquals(4, share.shareItems.size());
        share.findViewById(R.id.hj).performClick();

        Intent sent = chooseShareTarget(mail);
        assertEquals("application/pdf", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = list.getContentResolver().openInputStream(stream);
             PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            assertEquals(4, pdf.getNumberOfPages());
        }

        // One document's menu: share, with its first page unchecked, as images.
        int row = -1;
        // Finds the receipts row by its JSON path.
        for (int i = 0; i < list.docListView.items.size(); i++) {
            if (receipts.equals(list.docListView.items.get(i).optString("path"))) {
                row = i;
            }
        }
        // The ge view opens a dialog. Its v2 list is clicked at item 0 with a real item view and
        // id, which brings up a new DialogShare. The await needs it to be both the latest dialog
        // and showing.
        list.docListView.adapter.getView(row, null, list.docListView).findViewById(R.id.ge).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.v2);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, menu.getAdapter().getItemId(0));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof DialogShare && ShadowDialog.getLatestDialog().isShowing()));
        share = (DialogShare) ShadowDialog.getLatestDialog();
        ((LinearLayout) share.findViewById(R.id.ph)).getChildAt(0).performClick();
        // hi sends the remaining pages as ACTION_SEND_MULTIPLE. Of pages [p0, p1, p2], only p1 and
        // p2 go, in that order, each Uri ending in the page's image id.
        share.findViewById(R.id.hi).performClick();

        sent = chooseShareTarget(mail);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        ArrayList<Uri> images = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        JSONArray pages = new JSONObject(FileUtils.readFileText(receipts)).getJSONArray("img");
        assertEquals(2, images.size());
        assertEquals(pages.getString(1), images.get(0).getLastPathSegment());
        assertEquals(pages.getString(2), images.get(1).getLastPathSegment());
    }

    @Test
    public void savingDocumentsToTheGalleryInsertsEveryPage() throws Exception {
        // 2 + 1 pages give three gallery inserts, each into the external images table as
        // image/JPEG, and the success toast is awaited after them.
        newDocument(2);
        newDocument(1);
        DocListActivity list = selectAllDocuments();

        list.bottomBar.findViewById(R.id.by).performClick();
        ShadowContentResolver resolver = shadowOf(list.getContentResolver());
        assertTrue(await(() -> resolver.getInsertStatements().size() == 3));
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            assertEquals("image/JPEG", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        }
        assertTrue(await(() -> list.getString(com.yalantis.ucrop.R.string.alert_succ).equals(ShadowToast.getTextOfLatestToast())));
    }

    // ---- helpers ----

    /** The documents tab in the main screen, in selection mode with every document selected. */
    static DocListActivity selectAllDocuments() throws Exception {
        // Builds the main screen fully. activeInstance is polled until it is set rather than read
        // at once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> DocListActivity.activeInstance != null));
        DocListActivity list = DocListActivity.activeInstance;
        list.findViewById(R.id.te).performClick();
        list.findViewById(R.id.hg).performClick();
        return list;
    }

    /** An installed app that takes shared files of any type. */
    static ComponentName shareTarget() throws Exception {
        // The package and class need not exist. Registering the component and its filters with the
        // shadow package manager makes share queries resolve to it.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(mail);
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            pm.addIntentFilterForActivity(mail, filter);
        }
        return mail;
    }

    /** Waits for the app's own share sheet, taps the given app in it and returns what that app got. */
    static Intent chooseShareTarget(ComponentName target) throws Exception {
        // A one-element array lets the lambda hand the found RecyclerView out. The assignment sits
        // inside the polled condition, so it holds the view from the poll that succeeds.
        RecyclerView[] apps = new RecyclerView[1];
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (apps[0] = ShadowDialog.getLatestDialog().findViewById(R.id.recycleview)) != null
                && apps[0].getAdapter() != null));
        ShareAdapter adapter = (ShareAdapter) apps[0].getAdapter();
        int position = -1;
        // Position of the target among the adapter's intents; if it is listed twice, the last one
        // wins.
        for (int i = 0; i < adapter.intents.size(); i++) {
            if (target.equals(adapter.intents.get(i).getComponent())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // Measured 1080 wide and laid out so the RecyclerView creates view holders. Without
        // layout, findViewHolderForAdapterPosition has none to return.
        apps[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        apps[0].layout(0, 0, 1080, 1920);
        apps[0].findViewHolderForAdapterPosition(position).itemView.performClick();
        // The started intent is read from the application's shadow and must name the chosen
        // component.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(target, sent.getComponent());
        return sent;
    }

    /** The app's hand-off map between screens (MainActivity.getParams), before any screen is up. */
    static Map<String, Object> params() {
        ScannerApplication app = (ScannerApplication) RuntimeEnvironment.getApplication();
        // Created lazily so tests can put in values such as open_list_path before any activity
        // exists. Later calls return the same map.
        if (app.mParams == null) {
            app.mParams = new HashMap<>();
        }
        return app.mParams;
    }

    /** A type-2 document of the given number of JPEG pages; returns its JSON file's path. */
    static String newDocument(int pages) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < pages; i++) {
            // Each page is a 300 by 400 white JPEG saved at quality 90 under a fresh id. It has a
            // rectangle from (30,40) to (270,120), blue on even pages and red on odd ones, so
            // neighbouring pages differ.
            String id = FileUtils.generateId();
            Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(page);
            canvas.drawColor(Color.WHITE);
            Paint ink = new Paint();
            ink.setColor(i % 2 == 0 ? Color.BLUE : Color.RED);
            canvas.drawRect(30, 40, 270, 120, ink);
            try (FileOutputStream out = new FileOutputStream(FileUtils.getImagePath(id))) {
                page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ids.put(id);
        }
        // A random UUID in the name keeps documents from the same test apart. The JSON holds type
        // 2, the page ids in order under img, and an empty text object.
        String path = FileUtils.getDataPath("doc " + UUID.randomUUID());
        FileUtils.writeFileText(path, new JSONObject().put("type", 2).put("img", ids).put("text", new JSONObject()).toString());
        return path;
    }

    /** How many times the page's content draws an image. */
    static int drawnImages(PDPage page) throws Exception {
        int n = 0;
        // Parses only this page's own content stream, so draws inside nested form XObjects are not
        // counted. Each Do operator paints one named XObject; for example, a page image plus a
        // page number gives 2.
        PDFStreamParser parser = new PDFStreamParser(page);
        for (Object token = parser.parseNextToken(); token != null; token = parser.parseNextToken()) {
            if (token instanceof Operator && "Do".equals(((Operator) token).getName())) {
                n++;
            }
        }
        return n;
    }
}
