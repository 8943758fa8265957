/*
 * Robolectric tests that drive the notes list and its editor end to end. openNotesTab starts the
 * main screen and returns the hosted list activity, and each editor is launched from the intent
 * that the list or the editor has just started. type stands in for the page script reporting
 * edited HTML. Results are checked on disk under FileUtils.getHtmlDataPath, in the list's
 * filteredItems after a search, and in the editor's historyList, historyIndex and pendingScripts.
 * The main controller is state that openNotesTab sets and that a test reuses when it needs to
 * pause and resume the main screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.scanner.util.FileUtils;
import com.obmeren.publicklib.model.PubDevice;
import com.prilaria.cam.scanner.light.R;
import java.io.File;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

/**
 * Notes: the notes tab of the main screen (HtmlListActivity) and its rich-text editor, which keeps
 * each note as {title, content} JSON under htmlData/data.
 */
public class NotesTest extends AppTest {

    /**
     * Controller of the main screen, reassigned on each openNotesTab call; the first test pauses
     * and resumes it before searching for the note saved meanwhile.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void noteWrittenInTheEditorIsSavedListedFoundAndReopened() throws Exception {
        HtmlListActivity notes = openNotesTab();
        notes.findViewById(R.id.btn_add).performClick();
        HtmlEditorActivity editor = (HtmlEditorActivity) launch(nextStarted(notes));
        editor.titleEdit.setText("Shopping");
        type(editor, "<p>Buy&nbsp;milk</p>");
        editor.findViewById(R.id.eb).performClick();

        // After the click on eb exactly one file must exist in the notes folder; its text parses
        // back as JSON, and the content keeps the HTML, entity included, exactly as the bridge
        // reported it.
        File[] saved = new File(FileUtils.getHtmlDataPath("")).listFiles();
        assertEquals(1, saved.length);
        JSONObject note = new JSONObject(FileUtils.readFileText(saved[0].getPath()));
        assertEquals("Shopping", note.getString("title"));
        assertEquals("<p>Buy&nbsp;milk</p>", note.getString("content"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.f3).getVisibility());

        editor.finish();
        // The pause and resume of the main screen comes before the search, and the new note is
        // expected in the list only after it.
        main.pause().resume();
        // The search runs on the IME search action, not on the text change. "Bread" matches
        // nothing, so there are 0 rows. "milk" appears only in the content, not in the title
        // "Shopping", so the match also covers content.
        notes.searchEdit.setText("Bread");
        notes.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, notes.filteredItems.size());
        notes.searchEdit.setText("milk");
        notes.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, notes.filteredItems.size());

        // Row positions count header views first, so getHeaderViewsCount() is the position of the
        // first note; the view argument may be null here.
        notes.listView.performItemClick(null, notes.listView.getHeaderViewsCount(), 0);
        HtmlEditorActivity reopened = (HtmlEditorActivity) launch(nextStarted(notes));
        // The reopened editor points at the same file and shows the title disabled until f3 is
        // clicked.
        assertEquals(saved[0].getPath(), reopened.htmlPath);
        assertEquals("Shopping", reopened.titleEdit.getText().toString());
        assertFalse(reopened.titleEdit.isEnabled());
        reopened.findViewById(R.id.f3).performClick();
        assertTrue(reopened.titleEdit.isEnabled());
    }

    @Test
    public void noteNeedsATitleAndContentBeforeItIsSaved() throws Exception {
        HtmlListActivity notes = openNotesTab();
        notes.findViewById(R.id.btn_add).performClick();
        HtmlEditorActivity editor = (HtmlEditorActivity) launch(nextStarted(notes));

        // No title is set yet, so despite non-empty content the toast must be the title hint; the
        // title check thus runs before the content check.
        type(editor, "<p>Draft</p>");
        editor.findViewById(R.id.eb).performClick();
        assertEquals(editor.getString(R.string.hint_title), ShadowToast.getTextOfLatestToast());

        editor.titleEdit.setText("Empty");
        // Reporting empty HTML once a title is set gives the content hint instead; neither attempt
        // may write a file, and htmlPath stays null.
        type(editor, "");
        editor.findViewById(R.id.eb).performClick();
        assertEquals(editor.getString(R.string.hint_content), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(FileUtils.getHtmlDataPath("")).listFiles().length);
        assertNull(editor.htmlPath);
    }

    @Test
    public void undoAndRedoFollowTheEditsAndANewEditDropsTheRedo() throws Exception {
        HtmlListActivity notes = openNotesTab();
        notes.findViewById(R.id.btn_add).performClick();
        HtmlEditorActivity editor = (HtmlEditorActivity) launch(nextStarted(notes));
        // Two reported edits leave three history entries: the one held before typing, "<p>a</p>"
        // and "<p>ab</p>", with the index on the last (2).
        type(editor, "<p>a</p>");
        type(editor, "<p>ab</p>");

        // After the click on fu the index drops to 1, and the page's report of the restored HTML
        // must not move it.
        editor.findViewById(R.id.fu).performClick();
        type(editor, "<p>a</p>");
        assertEquals(1, editor.historyIndex);
        editor.findViewById(R.id.fv).performClick();
        type(editor, "<p>ab</p>");
        assertEquals(2, editor.historyIndex);

        // Back at index 1, a different edit ("<p>ac</p>") replaces what came after: the size stays
        // 3, with "ac" at index 2 and the old "ab" gone.
        editor.findViewById(R.id.fu).performClick();
        type(editor, "<p>a</p>");
        type(editor, "<p>ac</p>");
        assertEquals(3, editor.historyList.size());
        assertEquals("<p>ac</p>", editor.historyList.get(2));
        // With nothing past the newest entry, fv leaves the index at 2.
        editor.findViewById(R.id.fv).performClick();
        assertEquals(2, editor.historyIndex);
    }

    @Test
    public void pictureTakenFromTheEditorIsInsertedIntoTheNote() throws Exception {
        HtmlListActivity notes = openNotesTab();
        notes.findViewById(R.id.btn_add).performClick();
        ActivityController<HtmlEditorActivity> opened = Robolectric.buildActivity(HtmlEditorActivity.class, nextStarted(notes)).setup();
        HtmlEditorActivity editor = opened.get();
        // Permissions are granted after the editor is set up but before the click on e7, whose
        // next started activity must be the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.e7).performClick();

        CameraActivity camera = (CameraActivity) launch(nextStarted(editor));
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The blue 60 x 40 bitmap goes straight into onPictureTaken; the camera must then finish
        // and record the stored image name, whose file exists under getImagePath.
        CameraActivity.onPictureTaken(camera, picture, false);
        assertTrue(camera.isFinishing());
        String image = camera.capturedPaths.get(0);
        assertTrue(new File(FileUtils.getImagePath(image)).exists());

        // Resuming the editor is what takes up the picture: afterwards the html_image param is
        // cleared and the newest queued script inserts the image.
        opened.pause().resume();
        assertNull(MainActivity.getParams(editor).get("html_image"));
        // No script runs under Robolectric, so the RichEditor holds scripts in pendingScripts; the
        // newest is checked, with the path's slashes escaped as in JSON-quoted text.
        String inserted = editor.editor.pendingScripts.get(editor.editor.pendingScripts.size() - 1);
        assertTrue(inserted, inserted.startsWith("RE.insertImage(") && inserted.contains("jsonData\\/image\\/" + image));
    }

    @Test
    public void longPressDeletesANoteAfterConfirming() throws Exception {
        // The note file is written before the tab opens so the list loads it when it starts.
        String path = FileUtils.getHtmlDataPath("1700000000" + "1234");
        FileUtils.writeStringToFile(path, new JSONObject().put("title", "Old").put("content", "<p>x</p>").toString());
        HtmlListActivity notes = openNotesTab();
        assertEquals(1, notes.filteredItems.size());

        int position = notes.listView.getHeaderViewsCount();
        // The long-click listener is called directly with a null view at the first data row;
        // confirming the dialog must delete the file and drop the row from filteredItems.
        notes.listView.getOnItemLongClickListener().onItemLongClick(notes.listView, null, position, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(new File(path).exists());
        assertEquals(0, notes.filteredItems.size());
    }

    /** Starts the main screen and opens its notes tab. */
    private HtmlListActivity openNotesTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.a4f).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (HtmlListActivity) Tab2Main.act.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * What the editor page reports when the user types: its script hands the whole edited HTML to
     * the page's bridge (no script runs under Robolectric, so the test makes that call).
     */
    private static void type(HtmlEditorActivity editor, String html) {
        // The bridge is the Javascript interface registered on the RichEditor under
        // "AndroidEditor"; idling the main looper runs whatever the change posts before the test
        // asserts.
        RichEditor.EditorBridge bridge = (RichEditor.EditorBridge) shadowOf(editor.editor).getJavascriptInterface("AndroidEditor");
        bridge.onChange(html);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
