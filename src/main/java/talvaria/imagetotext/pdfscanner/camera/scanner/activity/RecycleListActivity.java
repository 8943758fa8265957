/*
 * Lists the entries of the recycle directory as JSON rows in a reloadable list and lets the user
 * open, select, share, save to the gallery or permanently delete them. loadItems rescans the
 * directory on every resume and builds one JSONObject per entry; document files are parsed for
 * their page images, type and recognized text. The rows live in listView.items, and the click
 * handlers, updateSelectedCount and getSelectedPaths read and change them through the "is_folder"
 * and "selected" keys. The list's edit mode decides whether a tap opens an entry or toggles its
 * selection. Deletion runs on a worker thread and then reloads the list on the UI thread.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.RecycleFolderListener;
import app.doclist.actions.RecycleModeListener;
import app.dialog.IconListDialog;
import app.dialog.PopupListDialog;
import app.helper.AppUtils;
import core.common.util.config.AppLimits;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.DialogBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.obmeren.publicklib.dialog.DialogCheck;
import com.yalantis.ucrop.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_POSITION = 0;
    public DocListReloadListView listView;
    /**
     * openPath replaces this with a fresh list holding only the opened path, so code in this class
     * never leaves more than one entry in it.
     */
    public ArrayList<Object> pathHistory;
    /**
     * Counts file opens made through openPath. Together with AppLimits.adSpaceChaImageOne it
     * decides when an interstitial ad is shown; with a limit of 3, opens 3, 6 and 9 show the ad.
     */
    public int openCount;
    /**
     * getSelectedPaths returns this outside edit mode, but nothing in this class assigns it, so it
     * holds whatever other code has set, or null by default.
     */
    public String currentPath;
    /**
     * Toggled by the select-all handler and applied only to file rows, never to folders.
     */
    public boolean selectAll;
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Each row's more button carries its row JSONObject as the tag. If the "path" key
                // is missing, the error is logged and no menu appears.
                JSONObject obj = (JSONObject) v.getTag();
                showItemMenu(RecycleListActivity.this, v, obj.getString("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Routes a path to a screen. The export root opens ExportListActivity, the recycle root opens
     * another instance of this activity, and any other directory is handed to DocListMoreActivity
     * through the shared "open_list_path" param. For a file, the same param is set and its JSON
     * content chooses the viewer.
     */
    public static void openPath(RecycleListActivity activity, String path) {
        activity.pathHistory = new ArrayList<>();
        activity.pathHistory.add(path);
        File file = new File(path);
        if (file.isDirectory()) {
            if (path.equals(AppUtils.getExportPath(""))) {
                activity.startActivity(new Intent(activity, ExportListActivity.class));
            } else if (path.equals(AppUtils.getRecyclePath(""))) {
                activity.startActivity(new Intent(activity, RecycleListActivity.class));
            } else {
                MainActivity.getParams(activity).put("open_list_path", path);
                activity.startActivity(new Intent(activity, DocListMoreActivity.class));
            }
        } else {
            MainActivity.getParams(activity).put("open_list_path", path);
            try {
                // The count is raised before parsing, so a file that fails to parse still advances
                // the ad cadence.
                activity.openCount++;
                JSONObject obj = new JSONObject(AppUtils.readFileText(path));
                // On an ad turn the ad replaces the open, so that tap never reaches openByType.
                if (activity.isAdmobIntersLoaded() && activity.openCount % AppLimits.adSpaceChaImageOne == 0) {
                    activity.showAdmobIntersAd(activity);
                } else {
                    activity.openByType(obj);
                }
            } catch (JSONException e) {
                // Content that is not a JSON object is only logged, and nothing opens.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.i);

        AppUtils.getRecyclePath("");

        listView = (DocListReloadListView) findViewById(com.prilaria.cam.scanner.light.R.id.v3);
        findViewById(com.prilaria.cam.scanner.light.R.id.gv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFeatureAccess();
            }
        });

        // Pull-to-refresh only ends the refresh indicator without rescanning, and load-more does
        // nothing, because the whole directory is already loaded.
        listView.setonRefreshListener(new ReloadListView.RefreshListener() {
            @Override
            public void onLoadMore() {
                ;
            }

            @Override
            public void onRefresh() {
                listView.refreshComplete();
            }
        });

        listView.setMoreClickListner(moreClickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Ignores taps while the list is empty.
                if (listView.items == null || listView.items.size() == 0)
                    return;
                // A false result from checkFeatureAccess blocks every tap, whether it would open a
                // row or select it.
                if (!checkFeatureAccess())
                    return;
                try {
                    // The adapter row id is used as the index into listView.items.
                    JSONObject obj = listView.items.get((int) id);
                    if (obj.getInt("is_folder") == 1) {
                        // In edit mode folders cannot be selected, so taps on them are ignored.
                        if (listView.getEditMode())
                            return;
                        openPath(RecycleListActivity.this, obj.getString("path"));
                    } else {
                        if (listView.getEditMode()) {
                            // Flips the flag (1 becomes 0, anything else becomes 1) and updates
                            // only this row's checkbox image rather than redrawing the whole
                            // adapter.
                            int tmp = obj.getInt("selected") == 1 ? 0 : 1;
                            obj.put("selected", tmp);
                            ImageView checkbox = (ImageView) v.findViewById(com.prilaria.cam.scanner.light.R.id.p2);
                            if (tmp == 0)
                                checkbox.setImageResource(R.drawable.draw_check_radio_func_unselected);
                            else
                                checkbox.setImageResource(R.drawable.draw_check_radio_func_selected);
                            // Recomputes the count from all rows so the title and action bar match
                            // the new selection.
                            updateSelectedCount();
                        } else {
                            openPath(RecycleListActivity.this, obj.getString("path"));
                        }
                    }
                } catch (Throwable e) {
                    // Throwable also catches view cast failures as well as JSON errors, so a bad
                    // row only logs.
                    e.printStackTrace();
                }
            }
        });

        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press toggles edit mode in both directions.
                listView.setEditMode(!listView.getEditMode());
                return true;
            }

        });

        findViewById(R.id.btn_back).setOnClickListener(this);
        // The view is hidden once isFeatureUnlocked is true, and it is checked only at creation.
        findViewById(com.prilaria.cam.scanner.light.R.id.gv).setVisibility(isFeatureUnlocked() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a recover/delete menu centred on the tapped view. RecycleFolderListener receives the
     * choice together with the entry path.
     */
    public static void showItemMenu(final RecycleListActivity activity, View v, final String path) {
        ArrayList<DialogBean> data = new ArrayList<>();
        data.add(new DialogBean(activity.getString(R.string.recylce_recovery), R.drawable.ic_vip_tag));
        data.add(new DialogBean(activity.getString(R.string.recylce_delete), 0));
        Point p = AppUtils.getViewCenter(v);
        IconListDialog dialog = new IconListDialog(activity, data, -1, p.x, p.y);
        dialog.callback = new RecycleFolderListener(activity, path);
        dialog.show();
    }

    /**
     * Counts selected file rows, excluding folders, and writes the count into the "%t"
     * placeholder; two selected rows give the text with "%t" replaced by 2. With zero selected,
     * the view c1 drops to 0.3 alpha and its children are disabled. A JSON error ends the loop
     * early and the partial count is used.
     */
    public final void updateSelectedCount() {
        int sc = 0;
        try {
            for (JSONObject obj : listView.items) {
                if (obj.getInt("is_folder") == 0 && obj.getInt("selected") == 1) {
                    sc++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String title = getString(R.string.image_to_text_select).replace("%t", sc + "");
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(title);
        findViewById(com.prilaria.cam.scanner.light.R.id.c1).setAlpha(sc > 0 ? 1f : 0.3f);
        AppUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.c1), sc > 0);
    }

    /**
     * Outside edit mode this returns one element, currentPath. In edit mode it returns the paths
     * of selected file rows in list order, and folders are never included.
     */
    public final ArrayList<String> getSelectedPaths() {
        ArrayList<String> parr = new ArrayList<>();
        if (!listView.getEditMode()) {
            parr.add(currentPath);
        } else {
            if (!listView.getEditMode())
                return parr;
            try {
                for (JSONObject obj : listView.items) {
                    if (obj.getInt("is_folder") == 0 && obj.getInt("selected") == 1)
                        parr.add(obj.getString("path"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parr;
    }

    public final void confirmDelete() {
        // The list is taken before the dialog opens, so selection changes made while it is showing
        // do not alter what gets deleted.
        final List<String> paths = getSelectedPaths();
        DialogCheck dialog = new DialogCheck(RecycleListActivity.this);
        dialog.setTitleText(getString(R.string.pop_doc_remove_title));
        dialog.setMessageText(getString(R.string.pop_doc_remove_content));
        dialog.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onDone() {
                showLoading();
                // File deletion runs off the UI thread; the views may only be touched again
                // through runOnUiThread.
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (String f : paths) {
                            AppUtils.deleteDocRecursive(f);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenLoading();
                                // Reloading before leaving edit mode rebuilds the rows from disk,
                                // so deleted entries and their selection flags disappear.
                                loadItems();
                                listView.setEditMode(false);
                            }
                        });
                    }
                };
                th.start();
            }

            @Override
            public void onCancle() {
            }
        };
        dialog.show();
    }

    /**
     * Every row gets defaults for all keys the adapter may read, and document data then overwrites
     * them. Directory rows are added to items as they are met, document rows are collected
     * separately and appended afterwards.
     */
    public final void loadItems() {
        JSONArray items = new JSONArray();
        JSONArray folderItems = new JSONArray();

        String path = AppUtils.getRecyclePath("");
        AppUtils.getImagePath("");

        // Formats the modification time as year/month/day hour:minute for display.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory. Then items becomes
        // null: the rows are still cleared below, but the loop throws, the exception is caught,
        // and resetAdapter is skipped.
        if (files != null) {
            for (File f : files) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("img", "");
                    obj.put("path", f.getPath());
                    obj.put("title", f.getName());
                    obj.put("type", 1);
                    obj.put("type_string", getString(R.string.camera_type_0));
                    obj.put("pdf", "");
                    obj.put("excel", "");
                    obj.put("word", "");
                    obj.put("date", sdf.format(new Date(f.lastModified())));
                    obj.put("date_create", f.lastModified());
                    obj.put("date_edit", f.lastModified());
                    obj.put("count", 0);
                    obj.put("is_folder", f.isDirectory() ? 1 : 0);
                    obj.put("content", "");
                    obj.put("tag", new JSONArray());

                    obj.put("text", "text");
                    obj.put("selected", 0);

                    if (f.isDirectory()) {
                        System.out.println("folder:" + f.getName());
                        // A folder's count is the number of names inside it, files and subfolders
                        // alike.
                        obj.put("count", f.list().length);
                    } else {
                        String content = AppUtils.readFileText(f.getPath());
                        System.out.println("file:" + content);
                        JSONObject fobj = new JSONObject(content);
                        // A document must hold a non-empty "img" array; the first name becomes the
                        // thumbnail. An empty array throws JSONException, which deletes the file.
                        JSONArray tmparr = fobj.getJSONArray("img");
                        String timgname = tmparr.getString(0);

                        obj.put("count", tmparr.length());
                        obj.put("img", AppUtils.getImagePath(timgname));
                        obj.put("type", fobj.getInt("type"));
                        obj.put("type_string", AppUtils.getTypeName(this, fobj.getInt("type")));
                        if (fobj.has("pdf"))
                            obj.put("pdf", fobj.getString("pdf"));
                        if (fobj.has("excel"))
                            obj.put("excel", fobj.getString("excel"));
                        if (fobj.has("word"))
                            obj.put("word", fobj.getString("word"));
                        if (fobj.has("text")) {
                            // For type 4 the preview counts pages whose text is present and
                            // non-empty. With three images and text for two of them, "%@" becomes
                            // 2.
                            if (fobj.getInt("type") == 4) {
                                // excel
                                JSONObject jsontext = fobj.getJSONObject("text");
                                int textcount = 0;
                                for (int j = 0; j < tmparr.length(); j++) {
                                    String tmpname = tmparr.getString(j);
                                    if (jsontext.has(tmpname) && !jsontext.getString(tmpname).equals(""))
                                        textcount++;
                                }
                                String texttitle = getString(R.string.shibie_excel_string).replace("%@", textcount + "");
                                obj.put("content", texttitle);
                                obj.put("text", fobj.getJSONObject("text"));
                            } else {
                                // Other types preview only the first image's text. Without it,
                                // content stays "" and text keeps its default.
                                JSONObject jsontext = fobj.getJSONObject("text");
                                if (jsontext.has(timgname)) {
                                    String text = jsontext.getString(timgname);
                                    obj.put("content", text);
                                    obj.put("text", fobj.getJSONObject("text"));
                                }
                            }

                        }

                        if (fobj.has("tag")) {
                            obj.put("tag", fobj.getJSONArray("tag"));
                        }
                        // Document rows go into folderItems and skip the items.put below, which is
                        // why they end up after the directory rows.
                        folderItems.put(obj);
                        continue;
                    }
                    items.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON failure removes the entry from disk. File.delete removes a
                    // directory only when it is empty.
                    f.delete();
                }
            }

            // folders first, documents after them
            try {
                for (int i = 0; i < folderItems.length(); i++) {
                    JSONObject fobj = folderItems.getJSONObject(i);
                    items.put(fobj);
                }
            } catch (JSONException ignored) {
            }
        } else {
            items = null;
        }

        // The existing list is cleared in place, so the adapter keeps its reference to the same
        // collection.
        listView.items.clear();
        try {
            for (int i = 0; i < items.length(); i++) {
                listView.items.add(items.getJSONObject(i));
            }
            listView.resetAdapter();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the viewer from "type"; optInt yields 0 when the key is absent, which falls through to
     * ImageListOne. Type 3 starts two activities, and the second, ImagePintuActivity, ends on top.
     * No extras are attached; the target path was already placed in the shared params by openPath.
     */
    public final void openByType(JSONObject obj) {
        if (obj.optInt("type") == 3) {
            startActivity(new Intent(this, ImageListActivity.class));
            startActivity(new Intent(this, ImagePintuActivity.class));
        } else if (obj.optInt("type") == 1) {
            startActivity(new Intent(this, ImageToTextActivity.class));
        } else if (obj.optInt("type") == 4) {
            startActivity(new Intent(this, ImageToExcel.class));
        } else {
            startActivity(new Intent(this, ImageListOne.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning on every resume shows changes made by other screens, such as recovered or
        // deleted entries.
        loadItems();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and only closes the screen when edit mode is off.
        if (listView.getEditMode()) {
            listView.setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The handlers below are separate ifs rather than an else chain, and each compares against
        // a different id.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ij) {
            // Seven popup entries; RecycleModeListener acts on the chosen index.
            ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.format_all));
            data.add(getString(R.string.format_jpg));
            data.add(getString(R.string.format_pdf));
            data.add(getString(R.string.format_word));
            data.add(getString(R.string.format_excel));
            data.add(getString(R.string.format_ppt));
            data.add(getString(R.string.image_to_text_select_one));
            Point p = AppUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.ij));
            PopupListDialog pd = new PopupListDialog(this, data, -1, p.x, p.y);
            pd.itemClickListener = new RecycleModeListener(this);
            pd.show();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e8) {
            listView.setEditMode(false);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hg) {
            // Select-all sets every file row to the new state, then notifyDataSetChanged redraws
            // the checkboxes and the count is refreshed.
            selectAll = !selectAll;
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pm)).setImageResource(selectAll ? R.drawable.ic_check_radio_se : R.drawable.ic_check_radio);
            try {
                for (JSONObject obj : listView.items) {
                    if (obj.getInt("is_folder") == 0)
                        obj.put("selected", selectAll ? 1 : 0);
                }
                listView.adapter.notifyDataSetChanged();
                updateSelectedCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bz) {
            // Shares the current selection, or currentPath outside edit mode, then leaves edit
            // mode.
            shareImages(getSelectedPaths());
            listView.setEditMode(false);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bx) {
            confirmDelete();
        }
        if (com.prilaria.cam.scanner.light.R.id.by == v.getId()) {
            // Each selected path is passed to the gallery insert, and the success toast appears
            // after the loop whatever those calls did.
            for (String p : getSelectedPaths()) {
                AppUtils.insertImageToGallery(this, p);
            }
            Toast.makeText(this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
            listView.setEditMode(false);
        }
    }
}
