/*
 * Shows the files in one export directory together with pending conversion records from the
 * "pdf_convert_list" preference, filtered by a format category, and lets the user open, share,
 * save, rename or delete them. loadFileList rebuilds listView.items from both sources as
 * JSONObject rows, sorts them and refreshes the adapter; it runs on every onResume and again after
 * deletes and failed conversions. Rows that carry "convert_key" are conversion records and get
 * their own menu, and while any record exists a timer re-requests the status of waiting ones until
 * onPause stops it. Edit mode changes a tap from opening a file to toggling its "selected" flag,
 * and getSelectedPaths returns either those rows or the single pendingPath depending on that mode.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.appcompat.app.AlertDialog;

import app.helper.AppUtils;

import app.doclist.actions.ConvertRecordDeleter;
import app.doclist.actions.ConvertResponseCallback;
import app.doclist.actions.ExportListOptionListener;
import app.doclist.actions.ExportMenuListener;
import app.doclist.actions.ExportRenameListener;

import app.scanner.util.AppUtils2;
import app.scanner.util.FileSortComparator;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;

import app.statusbar.StatusBarUtil;

import app.dialog.PopupListDialog;

import app.common.log.Logger;

import core.common.util.config.AppConfig;

import app.util.text.TextBuilders;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.obmeren.publicklib.dialog.DialogCheck;
import com.yalantis.ucrop.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportListActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the row list (items) and adapter that every method here reads and rewrites; items is
     * cleared and refilled on each loadFileList.
     */
    public DocListReloadListView listView;
    /**
     * Directory scanned by loadFileList, set once in onCreate from FileUtils.getExportPath("").
     */
    public String rootDir;
    /**
     * The timer and its task are created together in startConvertPolling and are both null
     * whenever polling is stopped.
     */
    public TimerTask refreshTask;
    public Timer timer;
    /**
     * Category compared in loadFileList against "ALL", "JPEG", "PDF", "DOC", "XLS" and "PPT";
     * onCreate starts it at "ALL".
     */
    public String formatFilter;
    /**
     * State of the select-all toggle; toggleEditMode does not reset it, so it keeps its last value
     * across edit sessions.
     */
    public boolean allSelected;
    /**
     * Single target path used when the list is not in edit mode, so it must be set before
     * getSelectedPaths, shareFiles, savePhotos or showRenameDialog run outside that mode.
     */
    public String pendingPath;
    /**
     * Shared by every row's more button; the row's JSONObject is read back from the view tag, so
     * the adapter must set that tag for this cast to work.
     */
    public View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = ((JSONObject) v.getTag());
                // Only conversion records have "convert_key", so they get the remove-only menu
                // while real files get the full file menu keyed by path.
                if (jsonObject.has("convert_key")) {
                    showConvertMenu(ExportListActivity.this, v, jsonObject.getString("convert_key"));
                } else {
                    showFileMenu(ExportListActivity.this, v, jsonObject.getString("path"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a popup at the center of the tapped view with share, save photo (image extensions
     * only), rename and remove, so images get four entries and other files three, and every
     * position after the first shifts between the two cases; ExportListOptionListener receives the
     * path and handles the chosen position.
     */
    public static void showFileMenu(final ExportListActivity activity, View v, final String path) {
        ArrayList<String> data = new ArrayList<>();
        data.add(activity.getString(R.string.image_list_share));
        if (ImageDocumentUtils.isImageExtension(path)) {
            data.add(activity.getString(R.string.text_save_photo));
        }
        data.add(activity.getString(R.string.text_rename));
        data.add(activity.getString(R.string.btn_remove));
        Point p = FileUtils.getViewCenter(v);
        PopupListDialog d = new PopupListDialog(activity, data, -1, p.x, p.y);
        d.itemClickListener = new ExportListOptionListener(activity, path);
        d.show();

    }

    /**
     * Shares whatever getSelectedPaths returns (pendingPath alone outside edit mode) and then
     * leaves edit mode.
     */
    public static void shareFiles(ExportListActivity activity) {
        activity.shareImages(activity.getSelectedPaths());
        activity.toggleEditMode(false);
    }

    /**
     * Rewrites the stored conversion list, marking the record with the given key as failed with
     * status "F" and a title of "[" + prefix + "]" plus the file name of its path, then reloads
     * the list so the new title shows.
     */
    public static void markConvertFailed(ExportListActivity activity, String convertKey, String prefix) {
        try {
            JSONArray convertList = AppUtils.getPrefJsonArray(activity, "pdf_convert_list");
            JSONArray newList = new JSONArray();
            // Every record is copied into newList, changed or not, so the saved list keeps the
            // same entries and order; a duplicate key would mark each matching record.
            for (int i = 0; i < convertList.length(); i++) {
                JSONObject item = convertList.getJSONObject(i);
                if (item.getString("convert_key").equals(convertKey)) {
                    item.put("title", "[" + prefix + "]" + FileUtils.getFileName(item.getString("path")));
                    item.put("convert_status", "F");
                }
                newList.put(item);
            }
            // Saving the whole array back as a string replaces the preference entirely; a
            // JSONException while reading skips both the save and the reload.
            AppUtils.putPrefString(activity, "pdf_convert_list", newList.toString());
            activity.loadFileList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits pendingPath's name into base and extension so only the base is edited;
     * ExportRenameListener gets the extension back to reattach it.
     */
    public static void showRenameDialog(ExportListActivity activity) {
        String path = activity.pendingPath;
        File file = new File(path);
        String fileNameWithExt = FileUtils.getFileName(path);
        // Example: "report.final.pdf" splits to ["report","final","pdf"], so prev becomes ".pdf"
        // and the editable name "report.final".
        String[] sArr = fileNameWithExt.split("\\.");
        String prev = sArr[sArr.length - 1];
        // The endsWith check clears the extension when the name has no dot: "README" splits to
        // ["README"], ".README" does not match, so prev is "" and the whole name is editable;
        // "notes." also gives "" because split drops the trailing empty piece.
        prev = fileNameWithExt.endsWith("." + prev) ? TextBuilders.newBuilder(".").append(prev).toString() : "";
        String fileName = fileNameWithExt.substring(0, fileNameWithExt.length() - prev.length());
        DialogInputMore d = new DialogInputMore(activity);
        d.title = activity.getString(R.string.text_rename);
        // Directories get a different input hint than files, though the same split is applied to
        // their names.
        d.addFocusedInput(activity.getString(file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name), fileName, 0, true);
        d.listener = new ExportRenameListener(activity, prev, path, file, d);
        d.show();
    }

    /**
     * Conversion records offer only a remove entry; ConvertRecordDeleter gets the record's key to
     * act on.
     */
    public static void showConvertMenu(final ExportListActivity activity, View v, final String convertKey) {
        ArrayList<String> data = new ArrayList<>();
        data.add(activity.getString(R.string.btn_remove));
        Point p = FileUtils.getViewCenter(v);
        PopupListDialog d = new PopupListDialog(activity, data, -1, p.x, p.y);
        d.itemClickListener = new ConvertRecordDeleter(activity, convertKey);
        d.show();
    }

    /**
     * Counts rows that are not folders and have "selected" equal to 1, and writes the count into
     * the title by replacing "%t".
     */
    public final void updateSelectedCount() {
        int selectedCount = 0;
        try {
            // A JSONException (for example a row without "is_folder") stops the count early and
            // the partial count is still shown.
            for (int i = 0; i < listView.items.size(); i++) {
                if (listView.items.get(i).getInt("is_folder") == 0 && listView.items.get(i).getInt("selected") == 1) {
                    selectedCount++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: with three selected files, a template containing "%t" gets "3" in its place.
        String title = getString(R.string.image_to_text_select).replace("%t", selectedCount + "");
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(title);
        // With no selection the c1 view is dimmed to 0.3 alpha and its children are disabled; one
        // or more selected restores full alpha and enables them.
        findViewById(com.prilaria.cam.scanner.light.R.id.c1).setAlpha(selectedCount > 0 ? 1f : 0.3f);
        FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.c1), selectedCount > 0);
    }

    /**
     * Inserts each selected path into the gallery one at a time, then shows a success toast and
     * leaves edit mode; outside edit mode only pendingPath is saved.
     */
    public final void savePhotos() {
        for (String path : getSelectedPaths()) {
            FileUtils.insertImageToGallery(this, path);
        }
        Toast.makeText(this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        toggleEditMode(false);
    }

    /**
     * Rebuilds the list from scratch: stored conversion records first, then files from rootDir,
     * both filtered by formatFilter, then a sort and an adapter refresh.
     */
    public final void loadFileList() {
        Logger.log("reloadData");
        //填充类型
        String typeName = getString(R.string.format_all);
        // Only the last matching label wins; any unmatched filter value keeps the "all" label.
        if (formatFilter.equals("JPEG")) {
            typeName = getString(R.string.format_jpg);
        }
        if (formatFilter.equals("PDF")) {
            typeName = getString(R.string.format_pdf);
        }

        if (formatFilter.equals("DOC")) {
            typeName = getString(R.string.format_word);
        }

        if (formatFilter.equals("XLS")) {
            typeName = getString(R.string.format_excel);
        }

        if (formatFilter.equals("PPT")) {
            typeName = getString(R.string.format_ppt);
        }

        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a68)).setText(typeName);

        // Clearing first means rows are never duplicated across reloads, but selections held in
        // the old rows are lost.
        listView.items.clear();
        //加载待识别的文件列表
        try {
            JSONArray convertList = AppUtils.getPrefJsonArray(ExportListActivity.this, "pdf_convert_list");
            for (int i = 0; i < convertList.length(); i++) {
                JSONObject row = convertList.getJSONObject(i);
                Logger.log("row = " + row);
                // A record's category comes from the extension in its title, not its path; any
                // extension outside pdf, doc(x), xls(x) and ppt(x) counts as "JPEG", and a title
                // marked failed by markConvertFailed keeps its original extension.
                String[] sArr = row.getString("title").split("\\.");
                String ext = sArr[sArr.length - 1];
                String tempFormatName = "JPEG";
                if (ext.toLowerCase().equals("pdf")) {
                    tempFormatName = "PDF";
                }
                if (ext.toLowerCase().equals("doc") || ext.toLowerCase().equals("docx")) {
                    tempFormatName = "DOC";
                }
                if (ext.toLowerCase().equals("xls") || ext.toLowerCase().equals("xlsx")) {
                    tempFormatName = "XLS";
                }
                if (ext.toLowerCase().equals("ppt") || ext.toLowerCase().equals("pptx")) {
                    tempFormatName = "PPT";
                }
                // Conversion records are added unchanged, so they lack fields such as
                // "type_string" and "selected" that file rows get below.
                if (formatFilter.equals("ALL") || formatFilter.equals(tempFormatName)) {
                    listView.items.add(row);
                    Logger.log("addRow :" + row);
                }
            }
            // Polling starts whenever any record is stored, whatever its status;
            // startConvertPolling cancels an earlier timer first, so repeated reloads do not stack
            // timers.
            if (convertList.length() > 0) {
                startConvertPolling();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加载已有的识别文件
        File fileList[] = new File(rootDir).listFiles();
        // Formats each file's last-modified time as the displayed date, for example 2 March at
        // 14:05 of some year shows as year/03/02 14:05.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Logger.log(TextBuilders.newBuilder("files:").append(fileList.length).toString());
        for (File file : fileList) {
            Logger.log(TextBuilders.newBuilder("file Path:").append(file.getPath()).toString());
            // Subdirectories are skipped, so every file row gets is_folder 0.
            if (!file.isDirectory()) {
                // Example: "scan.DOCX" gives "DOCX", which lowercases to "docx" and maps to "DOC";
                // "photo.png", a name with no dot and "a." all fall back to "JPEG".
                String[] sArr = FileUtils.getFileName(file.getPath()).split("\\.");
                String ext = sArr[sArr.length - 1];
                String formatName = "JPEG";
                if (ext.toLowerCase().equals("pdf")) {
                    formatName = "PDF";
                }
                if (ext.toLowerCase().equals("doc") || ext.toLowerCase().equals("docx")) {
                    formatName = "DOC";
                }
                if (ext.toLowerCase().equals("xls") || ext.toLowerCase().equals("xlsx")) {
                    formatName = "XLS";
                }
                if (ext.toLowerCase().equals("ppt") || ext.toLowerCase().equals("pptx")) {
                    formatName = "PPT";
                }
                if (formatFilter.equals("ALL") || formatFilter.equals(formatName)) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("img", "");
                        data.put("path", file.getPath());
                        data.put("title", file.getName());
                        data.put("type", 0);
                        data.put("type_string", formatName);
                        // date_create and date_edit both hold the raw last-modified millis, and
                        // date_edit is the field the sort uses.
                        data.put("date", formatter.format(new Date(file.lastModified())));
                        data.put("date_create", file.lastModified());
                        data.put("date_edit", file.lastModified());
                        data.put("count", 0);
                        data.put("is_folder", file.isDirectory() ? 1 : 0);
                        data.put("tag", new JSONArray());
                        data.put("selected", 0);

                        // Only rows classed as JPEG get a thumbnail path in "img", so any file
                        // with an unrecognised extension is also given its own path as a
                        // thumbnail.
                        if (formatName.equals("JPEG")) {//加载图片缩略图
                            data.put("img", file.getPath());
                        }
                        listView.items.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }//end for
        // The comparator sorts the combined rows by "date_edit" with order 1; conversion records
        // are sorted in the same pass.
        FileSortComparator comparator = new FileSortComparator();
        comparator.order = 1;
        comparator.sortField = "date_edit";
        Collections.sort(listView.items, comparator);
        listView.adapter.notifyDataSetChanged();
    }

    /**
     * Outside edit mode the result holds only pendingPath, whatever its value; in edit mode it
     * holds the path of every non-folder row whose "selected" is 1, in list order.
     */
    public final ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (!listView.getEditMode()) {//单个
            paths.add(pendingPath);
            return paths;
        }
        if (!listView.getEditMode()) {
            return paths;
        }
        // A JSONException stops the scan and returns the paths collected up to that row.
        try {
            for (int i = 0; i < listView.items.size(); i++) {
                if (listView.items.get(i).getInt("is_folder") == 0 && listView.items.get(i).getInt("selected") == 1) {
                    paths.add(listView.items.get(i).getString("path"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Asks for confirmation, then deletes the paths on a background thread and reloads the list on
     * the UI thread.
     */
    public final void confirmRemove() {
        // The paths are captured before the dialog shows, so the files deleted are the ones
        // selected when removal was requested, even if the selection changes while the dialog is
        // open.
        List<String> paths = getSelectedPaths();
        DialogCheck d = new DialogCheck(this);
        d.setTitleText(getString(R.string.pop_doc_remove_title));
        d.setMessageText(getString(R.string.pop_doc_remove_content));
        d.listener = new DialogCheck.DialogCheckListener() {

            @Override
            public void onDone() {
                showLoading();
                new Thread() {


                    @Override
                    public void run() {
                        super.run();
                        // File deletion runs off the UI thread; the list and edit mode are only
                        // touched again inside runOnUiThread below.
                        for (String path : paths) {
                            FileUtils.deleteFile(path);
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Hides the loading indicator, reloads so deleted files disappear,
                                // then leaves edit mode, in that order after every delete
                                // finishes.
                                hiddenLoading();
                                loadFileList();
                                toggleEditMode(false);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onCancle() {

            }
        };
        d.show();
    }

    /**
     * Sets the list's edit mode and shows the a78 and c1 views only while in edit mode, hiding
     * them with GONE otherwise.
     */
    public final void toggleEditMode(boolean inEdit) {
        listView.setEditMode(inEdit);
        findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(inEdit ? View.VISIBLE : View.GONE);
        findViewById(com.prilaria.cam.scanner.light.R.id.c1).setVisibility(inEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * Colours both the status bar and the navigation bar with the skin colour "color_toolbar_top"
     * after the base setup.
     */
    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    // Polls every 5 seconds for pending ("W") conversions in the stored list
    public final void startConvertPolling() {
        // Any running timer and task are cancelled first so at most one polling loop exists per
        // activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // The no-argument Handler binds to the looper of the thread that creates it, which lets
        // the timer thread hand each tick back to that thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Logger.log("check convert status ...");
                try {
                    JSONArray convertList = AppUtils.getPrefJsonArray(ExportListActivity.this, "pdf_convert_list");
                    for (int i = 0; i < convertList.length(); i++) {
                        JSONObject row = convertList.getJSONObject(i);
                        // Only records with status "W" are re-requested; others, such as "F", stay
                        // in the list but trigger no request.
                        if (row.getString("convert_status").equals("W")) {
                            String convertKey = row.getString("convert_key");
                            String path = row.getString("path");
                            // Each waiting record gets its own request, with a callback that is
                            // given its path and key to act on the response.
                            AppUtils.requestForceIdentify(ExportListActivity.this, convertKey, new ConvertResponseCallback(ExportListActivity.this, path, convertKey));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The task itself only posts an empty message, so the preference read and requests happen
        // in handleMessage rather than on the timer thread.
        refreshTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // A daemon timer does not keep the process alive; with delay 0 the first check runs at
        // once, then every 5000 ms.
        timer = new Timer(true);
        long delay = 0;
        long intevalPeriod = 5 * 1000;
        timer.schedule(refreshTask, delay, intevalPeriod);
    }

    /**
     * Back first leaves edit mode and only exits the screen when not editing.
     */
    @Override
    public void onBackPressed() {
        if (listView.getEditMode()) {
            toggleEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each id is checked in turn; the clicked view's id selects the action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ij) {
            // Seven entries: all, JPEG, PDF, Word, Excel, PPT and a select entry;
            // ExportMenuListener handles the chosen position.
            ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.format_all));
            data.add(getString(R.string.format_jpg));
            data.add(getString(R.string.format_pdf));
            data.add(getString(R.string.format_word));
            data.add(getString(R.string.format_excel));
            data.add(getString(R.string.format_ppt));
            data.add(getString(R.string.image_to_text_select_one));
            Point p = FileUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.ij));
            PopupListDialog d = new PopupListDialog(this, data, -1, p.x, p.y);
            d.itemClickListener = new ExportMenuListener(this);
            d.show();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e8) {
            toggleEditMode(false);
        }

        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hg) {
            // Flips the select-all state, updates the ij pm icon to match, and applies it to every
            // non-folder row before redrawing and recounting.
            allSelected = !allSelected;
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pm)).setImageResource(allSelected ? R.drawable.draw_check_radio_func_selected
                    : R.drawable.draw_check_radio_func_unselected);
            try {
                for (int i = 0; i < listView.items.size(); i++) {
                    if (listView.items.get(i).getInt("is_folder") == 0) {
                        listView.items.get(i).put("selected", allSelected ? 1 : 0);
                    }
                }
                listView.adapter.notifyDataSetChanged();
                updateSelectedCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Shares the selected paths and then leaves edit mode.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bz) {
            shareImages(getSelectedPaths());
            toggleEditMode(false);
        }
        // Removal goes through the confirmation dialog; saving photos below runs at once.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bx) {
            confirmRemove();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.by) {
            savePhotos();
        }
    }

    /**
     * Sets up the layout, the export directory, the "ALL" filter and the list listeners; the first
     * load happens in onResume, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.q);
        rootDir = FileUtils.getExportPath("");
        formatFilter = "ALL";
        listView = (DocListReloadListView) this.findViewById(com.prilaria.cam.scanner.light.R.id.v3);
        // Pull-to-refresh just ends the refresh animation without reloading data, and load-more
        // does nothing.
        listView.setonRefreshListener(new ReloadListView.RefreshListener() {
            @Override
            public void onRefresh() {
                listView.refreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });
        listView.setMoreClickListner(moreClickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final List<JSONObject> tlist = listView.items;
                // Taps on an empty or null list are ignored.
                if (tlist == null || tlist.size() == 0) return;
                try {
                    // The row is looked up by id rather than position, so this relies on the
                    // adapter returning the row index as the item id.
                    final JSONObject row = listView.items.get((int) id);
                    // Conversion records cannot be opened or selected by tapping.
                    if (row.has("convert_key")) {
                        return;
                    }
                    if (listView.getEditMode()) {//编辑模式
                        // Toggles "selected" between 0 and 1 and updates only this row's p2 icon
                        // instead of redrawing the whole list.
                        int selected = row.getInt("selected");
                        if (selected == 1) selected = 0;
                        else selected = 1;
                        row.put("selected", selected);
                        ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(selected == 0 ? R.drawable.draw_check_radio_func_unselected
                                : R.drawable.draw_check_radio_func_selected);
                        updateSelectedCount();
                    } else {
                        // Images open in a viewer with the paths of every JPEG row in current list
                        // order plus the tapped path, passed through MainActivity's shared params
                        // map.
                        if (row.getString("type_string").equals("JPEG")) {
                            ArrayList<String> list = new ArrayList<String>();
                            for (JSONObject r : listView.items) {
                                if (r.getString("type_string").equals("JPEG")) {
                                    list.add(r.getString("path"));
                                }
                            }
                            MainActivity.getParams(ExportListActivity.this).put("image_view_list", list);
                            MainActivity.getParams(ExportListActivity.this).put("image_view_current", row.getString("path"));
                            startActivity(new Intent(ExportListActivity.this, ImageViewActivity.class));
                        } else if (row.getString("type_string").equals("PDF")) {
                            // PDFs open in PDFReaderActivity with the path passed as the
                            // "pdf_path" extra.
                            Intent intent = new Intent(mActivity, PDFReaderActivity.class);
                            intent.putExtra("pdf_path", row.getString("path"));
                            startActivity(intent);
                        } else {
                            // Other office formats show a notice message, with an extra line added
                            // for spreadsheets; which opening route is used depends on the build
                            // channel.
                            String message = "为了防止出现乱码情况，请分享到电脑或使用手机Office打开";
                            if (row.getString("type_string").equals("XLS")) {
                                message += "\n\n识别结果可能分布在不同的Sheet哦！";
                            }
                            // When the channel name contains this marker, the app checks whether a
                            // specific office package is installed and opens the file with it;
                            // otherwise it offers to share the file instead.
                            if (AppConfig.channelName.contains("huawei")) {
                                if (AppUtils2.isPackageInstalled(mActivity, "cn.wps.moffice_eng")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomAlertDialog);
                                    builder.setTitle(R.string.tips);
                                    builder.setMessage(message);
                                    builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                if (AppConfig.channelName.contains("huawei")) {
                                                    AppUtils2.openWithWps(mActivity, row.getString("path"), row.getString("type_string"));
                                                } else {
                                                    AppUtils2.openWithOffice(mActivity, row.getString("path"), row.getString("type_string"));
                                                }

                                                Logger.log("type:" + row.getString("type_string"));
                                            } catch (Throwable e) {
                                                FileUtils.showToastIfNotEmpty(mActivity, "未检测到可打开该文件的App，您可以将文件分享到微信、QQ等平台使用电脑打开");
                                            }
                                        }
                                    });
                                    builder.setNegativeButton(R.string.btn_cancle, null);
                                    builder.show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomAlertDialog);
                                    builder.setTitle(R.string.tips);
                                    builder.setMessage("您的手机未安装WPS Office，请分享到电脑打开该文件\n\n识别结果可能分布在不同的Sheet哦！");
                                    builder.setPositiveButton(R.string.image_list_share, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Sharing outside edit mode relies on pendingPath,
                                                // so it is set to this row's path before shareFiles
                                                // runs.
                                                pendingPath = row.getString("path");
                                                shareFiles(ExportListActivity.this);
                                            } catch (Throwable e) {
                                                FileUtils.showToastIfNotEmpty(mActivity, "未检测到可打开该文件的App，您可以将文件分享到微信、QQ等平台使用电脑打开");
                                            }
                                        }
                                    });
                                    builder.setNegativeButton(R.string.btn_cancle, null);
                                    builder.show();
                                }
                            } else if (AppConfig.isGooglePlayChannel()) {
                                try {
                                    AppUtils2.openWithOffice(mActivity, row.getString("path"), row.getString("type_string"));
                                    Logger.log("type:" + row.getString("type_string"));
                                } catch (Throwable e) {
                                    FileUtils.showToastRes(mActivity, R.string.file_not_open_msg);
                                }
                            } else {
                                // For all other channels a dialog asks first, then tries to open
                                // the file and shows a toast if that fails.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomAlertDialog);
                                builder.setTitle(R.string.tips);
                                builder.setMessage(message);
                                builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            AppUtils2.openWithOffice(mActivity, row.getString("path"), row.getString("type_string"));
                                            Logger.log("type:" + row.getString("type_string"));
                                        } catch (Throwable e) {
                                            FileUtils.showToastRes(mActivity, R.string.file_not_open_msg);
                                        }
                                    }
                                });
                                builder.setNegativeButton(R.string.btn_cancle, null);
                                builder.show();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // A long press outside edit mode selects the pressed row and enters edit mode; in edit
        // mode it returns false and is not consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (listView.getEditMode()) return false;
                JSONObject row = listView.items.get((int) id);
                try {
                    // The row is marked selected before the folder check, so a folder row is
                    // flagged even though edit mode is not entered for it.
                    row.put("selected", 1);
                    if (row.getInt("is_folder") == 1) {//文件夹不响应长按
                        return true;
                    }
                    // Edit mode is switched on before the icon and count are updated, so the count
                    // shows the newly selected row.
                    toggleEditMode(true);
                    ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(R.drawable.draw_check_radio_func_selected);
                    updateSelectedCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // One click listener, this activity, serves every button, and onClick tells them apart by
        // id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ij).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.bz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.bx).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.by).setOnClickListener(this);
    }

    /**
     * Stops polling whenever the screen leaves the foreground, then clears both references so
     * startConvertPolling starts from a clean state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Reloading on each resume picks up files and conversion records changed elsewhere, and
     * restarts polling if any records are stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFileList();
    }

}
