/*
 * Robolectric tests that open the main screen and take its documents tab from
 * DocListActivity.activeInstance. They then act as a user: clicking views, choosing menu dialog
 * entries by index and typing into input dialogs. Afterwards they check files under the data and
 * recycle paths and the items of the list views. Documents are extension-less JSON files with
 * type, img, text and tag keys, and each img id names a JPEG under the image path; comparing those
 * image bytes lets the tests follow pages through copy and merge. Screens started by the code
 * under test are read with nextStarted and started with launch, and the shared params map carries
 * open_list_path and camera_format between screens. Each helper that clicks idles the main looper
 * afterwards, so dialogs and toasts exist before the next step.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import app.helper.AppUtils;
import app.image.adapter.DocumentAdapter;
import app.image.adapter.DragCallback;
import app.net.api.Analytics;
import app.scanner.util.FileUtils;
import backend.BackendServer;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.obmeren.publicklib.model.VipDialog;
import com.prilaria.cam.scanner.light.R;
import core.common.util.config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocSearchActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MergeSortActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;

/**
 * The documents tab (DocListActivity inside the main screen) and the screens it opens: folders,
 * the document menu, passwords, the recycle bin, tags and search.
 */
public class DocListTest extends AppTest {

    @Before
    public void folderLimit() {
        // activeInstance is static and outlives a test; clearing it makes openDocList wait for the
        // tab created in this test instead of returning the previous one.
        DocListActivity.activeInstance = null;
        // With this value the non-VIP test can create a third folder beside A and B, but the next
        // attempt shows a VipDialog.
        AppConfig.thirdLevel = 3;
    }

    @Test
    public void createdFolderIsListedAndOpens() throws Exception {
        DocListActivity list = openDocList();
        // View si opens the new-folder input dialog; the typed name becomes a directory under the
        // data path.
        list.findViewById(R.id.si).performClick();
        enter("Invoices");

        String folder = FileUtils.getDataPath("Invoices");
        assertTrue(new File(folder).isDirectory());
        // Items are matched by their path, not by their title.
        assertTrue(indexOf(list.docListView, folder) >= 0);

        // Opening a folder passes it through open_list_path in the shared params, not as an intent
        // extra.
        tap(list.docListView, folder);
        Intent next = nextStarted(list);
        assertEquals(DocListMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(folder, MainActivity.getParams(list).get("open_list_path"));

        DocListMoreActivity inside = (DocListMoreActivity) launch(next);
        // Inside the folder, view ey makes a subfolder, so its path is the folder plus /2024.
        inside.findViewById(R.id.ey).performClick();
        enter("2024");
        assertTrue(indexOf(inside.docListView, folder + "/2024") >= 0);
        // Creating the same name again is refused with a toast, and the input dialog stays open
        // for another name.
        inside.findViewById(R.id.ey).performClick();
        enter("2024");
        assertEquals(inside.getString(R.string.input_exists_new_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nonVipCreatesFoldersUpToTheLimitOnly() throws Exception {
        // Two folders already exist, so the one made through the dialog is the third.
        new File(FileUtils.getDataPath("A")).mkdirs();
        new File(FileUtils.getDataPath("B")).mkdirs();
        DocListActivity list = openDocList();
        list.findViewById(R.id.si).performClick();
        enter("C");
        assertTrue(new File(FileUtils.getDataPath("C")).isDirectory());

        list.findViewById(R.id.si).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
    }

    @Test
    public void folderMenuRenamesMovesIntoAnotherFolderAndDeletes() throws Exception {
        new File(FileUtils.getDataPath("Work")).mkdirs();
        new File(FileUtils.getDataPath("Old")).mkdirs();
        writeDoc(FileUtils.getDataPath("Old"), "Letter");
        DocListActivity list = openDocList();

        // In the folder menu, entry 0 renames, and the folder's contents move with it, so Letter
        // is then found under Archive.
        tapMore(list.docListView, FileUtils.getDataPath("Old"));
        choose(0);
        enter("Archive");
        String archive = FileUtils.getDataPath("Archive");
        assertTrue(new File(archive, "Letter").exists());

        tapMore(list.docListView, archive);
        // Entry 2 moves the folder. The target list refuses the folder itself with a move_to_cant
        // toast, and confirming with gf after picking Work puts the whole tree inside Work.
        choose(2);
        DocListMoveActivity move = (DocListMoveActivity) launch(nextStarted(list));
        tap(move.listView, archive);
        assertEquals(move.getString(R.string.move_to_cant), ShadowToast.getTextOfLatestToast());
        tap(move.listView, FileUtils.getDataPath("Work"));
        move.findViewById(R.id.gf).performClick();
        assertTrue(new File(FileUtils.getDataPath("Work/Archive/Letter")).exists());
        assertFalse(new File(archive).exists());

        // The tab is reloaded by hand after the move screen, before a menu is opened on Work.
        list.refreshFolderList();
        tapMore(list.docListView, FileUtils.getDataPath("Work"));
        // Folder entry 4 is gated behind VIP. Entry 1, confirmed with btn_ok, moves the folder
        // tree under the recycle path and drops it from the list.
        choose(4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        tapMore(list.docListView, FileUtils.getDataPath("Work"));
        choose(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(new File(FileUtils.getRecyclePath("Work/Archive/Letter")).exists());
        assertEquals(-1, indexOf(list.docListView, FileUtils.getDataPath("Work")));
    }

    @Test
    public void documentMenuRenamesCopiesAndMoves() throws Exception {
        new File(FileUtils.getDataPath("Work")).mkdirs();
        // An empty name gives the data root, so the document sits at top level and its path
        // matches getDataPath of its name.
        String doc = writeDoc(FileUtils.getDataPath(""), "Receipt");
        DocListActivity list = openDocList();

        tapMore(list.docListView, doc);
        // Document menus use other indexes than folder menus: as used in these tests, 5 renames, 7
        // copies, 6 moves, 8 deletes, 2 locks and 3 edits tags.
        choose(5);
        enter("Lease");
        String renamed = FileUtils.getDataPath("Lease");
        assertFalse(new File(doc).exists());
        assertTrue(indexOf(list.docListView, renamed) >= 0);

        tapMore(list.docListView, renamed);
        choose(7);
        DocListMoveActivity copy = (DocListMoveActivity) launch(nextStarted(list));
        // Confirming the copy without picking a target copies into the same folder, where the name
        // gains _1.
        copy.findViewById(R.id.gf).performClick();
        String copied = FileUtils.getDataPath("Lease_1");
        // The copy has its own image id but the same JPEG bytes, so pages are duplicated, not
        // shared.
        String image = new JSONObject(FileUtils.readFileText(renamed)).getJSONArray("img").getString(0);
        String copiedImage = new JSONObject(FileUtils.readFileText(copied)).getJSONArray("img").getString(0);
        assertFalse(copiedImage.equals(image));
        assertArrayEquals(Files.readAllBytes(Paths.get(FileUtils.getImagePath(image))),
                Files.readAllBytes(Paths.get(FileUtils.getImagePath(copiedImage))));

        // Only the renamed document moves into Work; the copy stays at top level.
        list.refreshFolderList();
        tapMore(list.docListView, renamed);
        choose(6);
        DocListMoveActivity move = (DocListMoveActivity) launch(nextStarted(list));
        tap(move.listView, FileUtils.getDataPath("Work"));
        move.findViewById(R.id.gf).performClick();
        assertFalse(new File(renamed).exists());
        assertTrue(new File(FileUtils.getDataPath("Work/Lease")).exists());
        assertTrue(new File(copied).exists());
    }

    @Test
    public void selectedDocumentsMergeInTheDraggedOrder() throws Exception {
        String first = writeDoc(FileUtils.getDataPath(""), "Page A");
        String second = writeDoc(FileUtils.getDataPath(""), "Page B");
        writeDoc(FileUtils.getDataPath(""), "Page C");
        DocListActivity list = openDocList();
        MergeSortActivity sort = mergeScreen(list, first, second);
        assertEquals(2, sort.jsonItems.size());
        // Page bytes are taken before the reorder so the merged pages can be traced to their
        // sources; writeDoc colours pages by name, so A and B differ.
        byte[] shownFirst = imageOf(sort.jsonItems.get(0).getString("path"));
        byte[] shownSecond = imageOf(sort.jsonItems.get(1).getString("path"));
        DocumentAdapter adapter = (DocumentAdapter) sort.recyclerView.getAdapter();
        // onMove from position 0 to 1 swaps the two items as a drag would, so the expected merge
        // order is B then A.
        new DragCallback(adapter).onMove(sort.recyclerView,
                sort.recyclerView.findViewHolderForAdapterPosition(0), sort.recyclerView.findViewHolderForAdapterPosition(1));
        mergeAndDelete(sort, "Both pages");
        String merged = FileUtils.getDataPath("Both pages");
        JSONArray pages = new JSONObject(FileUtils.readFileText(merged)).getJSONArray("img");
        assertEquals(2, pages.length());
        // The merged document keeps the dragged order (index 0 holds B's image, index 1 A's), and
        // both sources are deleted.
        assertArrayEquals(shownSecond, Files.readAllBytes(Paths.get(FileUtils.getImagePath(pages.getString(0)))));
        assertArrayEquals(shownFirst, Files.readAllBytes(Paths.get(FileUtils.getImagePath(pages.getString(1)))));
        assertFalse(new File(first).exists() || new File(second).exists());
        // After merging, the tab opens the merged document in ImageListOne through open_list_path.
        Intent open = nextStarted(list);
        assertEquals(ImageListOne.class.getName(), open.getComponent().getClassName());
        assertEquals(merged, MainActivity.getParams(list).get("open_list_path"));
    }

    @Test
    public void mergeThatCannotReadASourceDeletesNone() throws Exception {
        String first = writeDoc(FileUtils.getDataPath(""), "Page A");
        String second = writeDoc(FileUtils.getDataPath(""), "Page B");
        DocListActivity list = openDocList();
        MergeSortActivity sort = mergeScreen(list, first, second);
        // The second source becomes an empty JSON object with no img array; the failed merge then
        // writes no merged document and deletes neither source.
        FileUtils.writeStringToFile(sort.jsonItems.get(1).getString("path"), "{}");
        mergeAndDelete(sort, "Both pages");
        assertTrue(new File(first).exists() && new File(second).exists());
        assertFalse(new File(FileUtils.getDataPath("Both pages")).exists());
    }

    @Test
    public void sortMenuOrdersByNameAndTheChoiceIsKept() throws Exception {
        writeDoc(FileUtils.getDataPath(""), "Beta");
        writeDoc(FileUtils.getDataPath(""), "Alpha");
        writeDoc(FileUtils.getDataPath(""), "Gamma");
        new File(FileUtils.getDataPath("Zeta")).mkdirs();
        DocListActivity list = openDocList();

        list.findViewById(R.id.t4).performClick();
        // Sort entry 3 orders by name descending and entry 2 ascending; in both orders the
        // Exported files entry and the folder Zeta come before the documents.
        choose(3);
        assertEquals("[Exported files, Zeta, Gamma, Beta, Alpha]", titles(list));
        list.findViewById(R.id.t4).performClick();
        choose(2);
        list.refreshFolderList();
        assertEquals("[Exported files, Zeta, Alpha, Beta, Gamma]", titles(list));
        // The choice is kept as the last_order preference, which is why the ascending order holds
        // after the reload.
        assertEquals(2, AppUtils.getPrefInt(list, "last_order"));
    }

    @Test
    public void lockingIsForVipAndTheLockGuardsOpening() throws Exception {
        String doc = writeDoc(FileUtils.getDataPath(""), "Passport");
        DocListActivity list = openDocList();
        tapMore(list.docListView, doc);
        // Without VIP, the lock entry starts VipActivity instead of showing a password dialog.
        choose(2);
        assertTrue(shadowOf(list).getNextStartedActivity().getComponent().getClassName().startsWith("com.me.maccount.VipActivity"));

        becomeVip(list);
        tapMore(list.docListView, doc);
        choose(2);
        // The lock dialog has a password row and a confirmation row; a mismatch is refused with a
        // toast, and a matching pair is stored for this document's path.
        enter("1234", "4321");
        assertEquals(list.getString(R.string.input_error_password_confirm), ShadowToast.getTextOfLatestToast());
        enter("1234", "1234");
        assertEquals("1234", AppUtils.getPassword(list, doc));

        // A locked document asks for its password on open: a wrong one shows a toast and opens
        // nothing, the right one opens ImageListOne.
        tap(list.docListView, doc);
        enter("0000");
        assertEquals(list.getString(R.string.input_password_confirm_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        enter("1234");
        assertEquals(ImageListOne.class.getName(), nextStarted(list).getComponent().getClassName());
        assertEquals(doc, MainActivity.getParams(list).get("open_list_path"));
    }

    @Test
    public void tagsAreSavedAndFoundBySearch() throws Exception {
        String doc = writeDoc(FileUtils.getDataPath(""), "Tax return");
        writeDoc(FileUtils.getDataPath(""), "Holiday photos", "travel");
        DocListActivity list = openDocList();

        tapMore(list.docListView, doc);
        choose(3);
        TagAddActivity tags = (TagAddActivity) launch(nextStarted(list));
        // IME_ACTION_DONE adds the typed tag; eb then saves the tag array into the document JSON
        // and closes the screen.
        tags.tagInput.setText("finance");
        tags.tagInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tags.findViewById(R.id.eb).performClick();
        assertTrue(tags.isFinishing());
        assertEquals("[\"finance\"]", new JSONObject(FileUtils.readFileText(doc)).getJSONArray("tag").toString());

        list.findViewById(R.id.a9o).performClick();
        DocSearchActivity search = (DocSearchActivity) launch(nextStarted(list));
        // Searching Tax returns just the one document, identified by path.
        search.searchInput.setText("Tax");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, search.resultList.items.size());
        assertEquals(doc, search.resultList.items.get(0).getString("path"));

        // Each tag chip carries its tag as the view tag; clicking travel limits the results to the
        // document written with that tag.
        for (int i = 0; i < search.tagContainer.getChildCount(); i++) {
            View chip = search.tagContainer.getChildAt(i);
            if ("travel".equals(chip.getTag())) {
                chip.performClick();
            }
        }
        assertEquals(1, search.resultList.items.size());
        assertEquals("Holiday photos", search.resultList.items.get(0).getString("title"));

        // A fresh text search replaces the tag results before a row is tapped; the row opens its
        // document the same way the documents tab does.
        search.searchInput.setText("Tax");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(search.resultList, doc);
        Intent open = nextStarted(search);
        assertEquals(ImageListOne.class.getName(), open.getComponent().getClassName());
        assertEquals(doc, MainActivity.getParams(search).get("open_list_path"));
    }

    @Test
    public void deletedDocumentGoesToTheRecycleBinWhereOnlyVipRestores() throws Exception {
        String doc = writeDoc(FileUtils.getDataPath(""), "Old scan");
        // A second document is placed straight in the bin so restore can be tested apart from the
        // delete.
        String otherRecycled = writeDoc(FileUtils.getRecyclePath(""), "Older scan");
        DocListActivity list = openDocList();
        tapMore(list.docListView, doc);
        choose(8);
        // Delete asks for confirmation; btn_ok moves the file to the recycle path under the same
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        String recycled = FileUtils.getRecyclePath("Old scan");
        assertTrue(new File(recycled).exists());
        assertEquals(-1, indexOf(list.docListView, doc));

        // Idling lets the snackbar shown after the delete appear; its action opens
        // RecycleListActivity.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.snackbar_action).performClick();
        RecycleListActivity bin = (RecycleListActivity) launch(nextStarted(list));
        tapMore(bin.listView, recycled);
        // Bin entry 1 deletes forever after confirmation, and the test polls with await until the
        // file is gone.
        choose(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(await(() -> !new File(recycled).exists()));
        assertEquals(-1, indexOf(bin.listView, recycled));

        tapMore(bin.listView, otherRecycled);
        // Bin entry 0 restores, but without VIP it leaves the file in place and starts
        // VipActivity.
        choose(0);
        assertTrue(new File(otherRecycled).exists());
        assertTrue(nextStarted(bin).getComponent().getClassName().startsWith("com.me.maccount.VipActivity"));

        becomeVip(bin);
        tapMore(bin.listView, otherRecycled);
        choose(0);
        // Once the user is VIP, restore moves the file back to the data path under its name.
        assertFalse(new File(otherRecycled).exists());
        assertTrue(new File(FileUtils.getDataPath("Older scan")).exists());
    }

    @Test
    public void deletedFolderDeletedForEverLeavesTheBinEmpty() throws Exception {
        String folder = FileUtils.getRecyclePath("Receipts");
        new File(folder).mkdirs();
        writeDoc(folder, "Taxi");
        // The bin screen is built directly here, without the main screen.
        RecycleListActivity bin = Robolectric.buildActivity(RecycleListActivity.class).setup().get();
        tapMore(bin.listView, folder);
        choose(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Deleting a folder forever removes it with its contents and leaves the bin list empty.
        assertTrue(await(() -> !new File(folder).exists() && bin.listView.items.isEmpty()));
    }

    @Test
    public void headTileOpensTheCameraInItsMode() throws Exception {
        // Camera and storage permissions are granted up front so the tap starts CameraActivity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DocListActivity list = openDocList();
        // The test waits until the header list has a view holder at position 3; that tile hands
        // camera_format with type 4 to the camera.
        RecyclerView head = list.docListView.headerPlaceholder.findViewById(R.id.a0p);
        assertTrue(await(() -> head.findViewHolderForAdapterPosition(3) != null));
        head.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(CameraActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertEquals(4, ((JSONObject) MainActivity.getParams(list).get("camera_format")).getInt("type"));
    }

    // ---- helpers: the app's own screens and dialogs, driven as a user does ----

    /** Starts the main screen and returns its documents tab. */
    /** Selects the documents in edit mode and opens the merge-order screen for them. */
    private static MergeSortActivity mergeScreen(DocListActivity list, String... docs) throws Exception {
        // te switches the tab to edit mode, where taps select documents instead of opening them;
        // bv on the bottom bar then opens MergeSortActivity.
        list.findViewById(R.id.te).performClick();
        for (String doc : docs) {
            tap(list.docListView, doc);
        }
        list.bottomBar.findViewById(R.id.bv).performClick();
        return (MergeSortActivity) launch(nextStarted(list));
    }

    /** Confirms the order, chooses "merge and delete the sources" and names the merged document. */
    private static void mergeAndDelete(MergeSortActivity sort, String name) throws Exception {
        // f1 confirms the order and shows a popup window; idling lets it appear before its a7y
        // entry is clicked and the name dialog is filled.
        sort.findViewById(R.id.f1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.a7y).performClick();
        enter(name);
    }

    private static DocListActivity openDocList() throws InterruptedException {
        // setup drives MainActivity through create, start and resume; the tab is then taken from
        // the static activeInstance once it is non-null, which is why @Before clears it.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> DocListActivity.activeInstance != null);
        return DocListActivity.activeInstance;
    }

    /** A one-page scan document (a white JPEG page) written where the app keeps them. */
    private static String writeDoc(String folder, String name, String... tags) throws Exception {
        // The id names both the JPEG under the image path and the single entry in img.
        String id = FileUtils.generateId();
        Bitmap page = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // The colour is the name's hash with the top byte forced opaque, so different names such
        // as Page A and Page B give different pages.
        page.eraseColor(0xFF000000 | name.hashCode());
        try (FileOutputStream out = new FileOutputStream(FileUtils.getImagePath(id))) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        JSONObject doc = new JSONObject().put("type", 2).put("img", new JSONArray().put(id))
                .put("text", new JSONObject()).put("tag", new JSONArray(Arrays.asList(tags)));
        // Documents have no extension; the name is also the title the list shows.
        String path = folder + "/" + name;
        FileUtils.writeStringToFile(path, doc.toString());
        return path;
    }

    private static byte[] imageOf(String doc) throws Exception {
        // Takes the first page id from the document JSON and returns that image's raw bytes.
        String id = new JSONObject(FileUtils.readFileText(doc)).getJSONArray("img").getString(0);
        return Files.readAllBytes(Paths.get(FileUtils.getImagePath(id)));
    }

    /**
     * Titles in list order, rendered by List.toString, for example [Exported files, Zeta, Gamma,
     * Beta, Alpha].
     */
    private static String titles(DocListActivity list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (JSONObject item : list.docListView.items) {
            titles.add(item.optString("title"));
        }
        return titles.toString();
    }

    /**
     * Linear search over the view's items by path; -1 means the path is not listed.
     */
    private static int indexOf(DocListReloadListView view, String path) {
        for (int i = 0; i < view.items.size(); i++) {
            if (path.equals(view.items.get(i).optString("path"))) {
                return i;
            }
        }
        return -1;
    }

    private static View row(DocListReloadListView view, String path) {
        int i = indexOf(view, path);
        assertTrue("no row for " + path, i >= 0);
        // The row is built fresh from the adapter, so clicks land on a view bound to the current
        // item.
        return view.adapter.getView(i, null, view);
    }

    private static void tap(DocListReloadListView view, String path) {
        int i = indexOf(view, path);
        // ListView positions count header views, so the position is shifted by the header count
        // while the id stays the item index.
        view.performItemClick(row(view, path), i + view.getHeaderViewsCount(), i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapMore(DocListReloadListView view, String path) {
        View row = row(view, path);
        // Rows with a ge view are clicked there and the rest through ea; either opens the menu
        // dialog.
        View more = row.findViewById(R.id.ge);
        (more != null ? more : row.findViewById(R.id.ea)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry at index of the menu dialog on screen. */
    private static void choose(int index) {
        // The menu is the v2 ListView of the latest dialog; the entry's view, position and adapter
        // id are passed as a real click would pass them.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.v2);
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, menu.getAdapter().getItemId(index));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the texts into the input dialog on screen and confirms it. */
    private static void enter(String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row of s4 holds an rs EditText; texts fill rows in order, so two values fill a
        // password and its confirmation.
        LinearLayout rows = dialog.findViewById(R.id.s4);
        for (int i = 0; i < texts.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.rs)).setText(texts[i]);
        }
        // gk confirms, and the looper is idled so the dialog's result and any toast are in place
        // for the caller's asserts.
        dialog.findViewById(R.id.gk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
