/*
 * Robolectric tests of the export list screen. Each test calls exports() to write a JPEG, a PDF
 * and an .xls file into the export folder, then launches ExportListActivity on that folder. The
 * tests then work the screen through its popup list, its row views and its dialogs. row() finds an
 * entry by the "path" field of the list's JSON items. tap() and more() build that row's view from
 * the adapter before clicking it. The shared fields hold the absolute paths that the assertions
 * compare against.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.dialog.PopupListDialog;
import app.scanner.util.FileUtils;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.prilaria.cam.scanner.light.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFReaderActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import java.io.File;
import java.util.List;

/** The export list (my exports): filter by format, open, rename and delete exported files. */
public class ExportListTest extends AppTest {
    /**
     * Absolute export paths of the three fixture files. exports() sets them, and the tests compare
     * them with the items' "path" fields and with the extras the list sends.
     */
    String jpg, pdf, xls;

    @Before
    public void mounted() {
    }

    /** The export folder with a JPEG, a PDF and a spreadsheet, and the list opened on it. */
    ExportListActivity exports() throws Exception {
        // All three files are written before the launch, because the list must hold exactly three
        // rows as soon as it starts.
        jpg = FileUtils.getExportPath("page.jpg");
        pdf = FileUtils.getExportPath("contract.pdf");
        xls = FileUtils.getExportPath("table.xls");
        FileUtils.saveBitmapAsJpeg(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), jpg);
        // The PDF is built by another test class and moved into the export folder under the name
        // the assertions use.
        PdfJobsTest.pdf("contract.pdf", "terms").renameTo(new File(pdf));
        // The tests check the MIME type sent for this file, not its content.
        FileUtils.writeStringToFile(xls, "a\tb");
        return (ExportListActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ExportListActivity.class));
    }

    /** Chooses an entry of the popup list that is showing. */
    static void choose(int position) {
        // Takes whatever dialog was shown last, so it must be called right after the click that
        // opens the popup; any other latest dialog fails the cast.
        PopupListDialog popup = (PopupListDialog) ShadowDialog.getLatestDialog();
        // The position doubles as the item id, and no row view is passed.
        popup.listView.performItemClick(null, position, position);
    }

    /**
     * Linear search by each item's "path". It returns -1 when the path is not listed, which lets a
     * test wait for a deleted file's row to go.
     */
    static int row(ExportListActivity list, String path) {
        for (int i = 0; i < list.listView.items.size(); i++) {
            if (list.listView.items.get(i).optString("path").equals(path)) {
                return i;
            }
        }
        return -1;
    }

    static void tap(ExportListActivity list, int row) {
        View view = list.listView.adapter.getView(row, null, list.listView);
        // ListView positions count header views and adapter rows do not. With one header, row 0 is
        // clicked as position 1, while the id passed stays the adapter row.
        list.listView.performItemClick(view, row + list.listView.getHeaderViewsCount(), row);
    }

    static void more(ExportListActivity list, int row) {
        // Clicks the view with id ge inside a freshly built view of the row; the tests follow this
        // with choose() on the popup that appears.
        list.listView.adapter.getView(row, null, list.listView).findViewById(R.id.ge).performClick();
    }

    @Test
    public void filterByFormatAndOpenEachKind() throws Exception {
        ExportListActivity list = exports();
        // One row per fixture file.
        assertEquals(3, list.listView.items.size());

        list.findViewById(R.id.ij).performClick();
        // After entry 2, the label shows the PDF format name and only the PDF row remains.
        choose(2);
        assertEquals(list.getString(com.yalantis.ucrop.R.string.format_pdf), ((TextView) list.findViewById(R.id.a68)).getText().toString());
        assertEquals(1, list.listView.items.size());
        // Tapping the PDF row starts the reader with the file's path in the pdf_path extra.
        tap(list, row(list, pdf));
        Intent reader = nextStarted(list);
        assertEquals(PDFReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(pdf, reader.getStringExtra("pdf_path"));

        list.findViewById(R.id.ij).performClick();
        // Entry 1 narrows the list to the JPEG alone, so the image viewer gets a list holding just
        // that one path through the shared params map.
        choose(1);
        assertEquals(1, list.listView.items.size());
        tap(list, row(list, jpg));
        assertEquals(ImageViewActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertEquals(jpg, MainActivity.getParams(list).get("image_view_current"));
        assertEquals(List.of(jpg), MainActivity.getParams(list).get("image_view_list"));

        list.findViewById(R.id.ij).performClick();
        // With entry 4 picked, the .xls row is still listed. Tapping it shows a confirm dialog,
        // and its positive button hands the file on as ACTION_VIEW with the Excel MIME type.
        choose(4);
        tap(list, row(list, xls));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent office = nextStarted(list);
        assertEquals(Intent.ACTION_VIEW, office.getAction());
        assertEquals("application/vnd.ms-excel", office.getType());
    }

    @Test
    public void renameKeepsTheExtensionAndDeleteRemovesTheFile() throws Exception {
        ExportListActivity list = exports();
        // The rename input starts with the name minus its .pdf extension, and the extension is put
        // back. "signed" becomes signed.pdf, and contract.pdf no longer exists.
        more(list, row(list, pdf));
        choose(1);
        DialogInputMore rename = (DialogInputMore) ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.rs);
        assertEquals("contract", input.getText().toString());
        input.setText("signed");
        rename.findViewById(R.id.gk).performClick();
        assertFalse(new File(pdf).exists());
        assertTrue(row(list, FileUtils.getExportPath("signed.pdf")) >= 0);

        more(list, row(list, jpg));
        // Entry 3, then OK in the check dialog, deletes page.jpg. Its row is polled with await
        // rather than checked once, and two rows are left: the renamed PDF and the .xls.
        choose(3);
        ((DialogCheck) ShadowDialog.getLatestDialog()).findViewById(com.obmeren.publicklib.R.id.btn_ok).performClick();
        assertTrue(await(() -> row(list, jpg) < 0));
        assertFalse(new File(jpg).exists());
        assertEquals(2, list.listView.items.size());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesAFileWithoutExtension() throws Exception {
        String notes = FileUtils.getExportPath("notes");
        // Written before exports() launches the list, so a fourth row, for a file without an
        // extension, is present.
        FileUtils.writeStringToFile(notes, "x");
        ExportListActivity list = exports();
        more(list, row(list, pdf));
        choose(1);
        DialogInputMore rename = (DialogInputMore) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rs)).setText("");
        // An empty name leaves contract.pdf in place and creates no file named only by its
        // extension.
        rename.findViewById(R.id.gk).performClick();
        assertTrue(new File(pdf).exists());
        assertFalse(new File(FileUtils.getExportPath(".pdf")).exists());

        more(list, row(list, notes));
        choose(1);
        rename = (DialogInputMore) ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.rs);
        // For a name without a dot, the whole name is offered, and the new name is kept as typed
        // with no extension added.
        assertEquals("notes", input.getText().toString());
        input.setText("memo");
        rename.findViewById(R.id.gk).performClick();
        assertTrue(new File(FileUtils.getExportPath("memo")).exists());
    }
}
