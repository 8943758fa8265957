/*
 * Lists the documents and folders inside one directory and lets the user browse into subfolders,
 * sort the list, multi-select files and start batch actions, merges, camera capture or image
 * import. onCreate wires every button to onClick, reads the start folder from MainActivity params,
 * and reloadUI fills docListView.items from FileUtils.loadDocList and then sorts them. Folder
 * navigation is kept in pathStack and currentPath. Each batch action first stores a snapshot in
 * selectedPaths, then runs the checkPasswords chain, which ends by sending message 1 to a handler.
 * Merge results arrive either through onActivityResult with request 500 or as a JsonBatch EventBus
 * event.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import org.greenrobot.eventbus.Subscribe;

import app.helper.AppUtils;

import app.doclist.actions.ExportListInputListener;
import app.doclist.actions.DeleteDocHandler;
import app.doclist.actions.LoadDocListHandler;
import app.doclist.actions.MoreActionClickListener;
import app.doclist.actions.MoreMenuClickListener;
import app.doclist.actions.MoveItemHandler;
import app.doclist.actions.NewFolderConfirmListener;
import app.doclist.actions.OpenPathHandler;
import app.doclist.actions.PasswordConfirmListener2;
import app.doclist.actions.PasswordDialogHandler;
import app.doclist.actions.PositionListener;
import app.doclist.actions.ReloadListHandler;

import app.scanner.util.FileSortComparator;
import app.scanner.util.FileUtils;

import app.dialog.ImageListDialog;
import app.dialog.PopupListDialog;

import app.data.JsonBatch;

import app.util.text.TextBuilders;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import core.common.util.config.AppConfig;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.MergePopup;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class DocListMoreActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    public static final int defaultValue = 0;

    /**
     * Rows are JSONObjects in docListView.items, read through the keys is_folder, selected and
     * path; the adapter must be notified after the list changes.
     */
    public DocListReloadListView docListView;

    /**
     * Prefix removed from a path to build the visible title; when nothing is left, "/" is shown
     * instead.
     */
    public String rootPath;

    /**
     * Navigation stack seeded with the start folder in onCreate; openFolder pushes, and
     * onBackPressed pops only while more than one entry remains, so the start folder is never
     * removed.
     */
    public List<String> pathStack;

    /**
     * Folder currently listed; reloadUI also publishes it as doc_save_path in MainActivity params.
     */
    public String currentPath;

    /**
     * Read by getSelectedPaths outside edit mode and by actionDialogEven as the folder to export.
     */
    public String folderPath;

    /**
     * Snapshot that checkPasswords walks by index; it must be assigned before checkPasswords(0,
     * ...) is called, because index 0 is read at once.
     */
    public List<String> selectedPaths;

    /**
     * Toggled by the select-all button; it affects only file rows, never folders.
     */
    public boolean selectAll;


    /**
     * Camera arguments kept while the permission request with code 2 is pending and replayed in
     * onPermissionsGranted; -1 means none were stored.
     */
    public int pendingType = -1;

    public int pendingPintu = -1;


    /**
     * Handles each row's "more" button, whose tag is the row's JSONObject; it does nothing in edit
     * mode, folders get showItemMenu and files get showImageMenu.
     */
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (docListView.getEditMode()) {
                return;
            }
            JSONObject jsonObject = (JSONObject) v.getTag();
            try {
                if (jsonObject.getInt("is_folder") == 1) {
                    showItemMenu(DocListMoreActivity.this, v);
                } else {
                    showImageMenu(v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a popup centred on the tapped view with six entries in fixed order; the fourth reads
     * unlock when a non-empty password is stored for the path, otherwise lock.
     */
    public static void showItemMenu(DocListMoreActivity activity, View view) {
        JSONObject jsonObject = (JSONObject) view.getTag();
        String path = null;
        try {
            path = jsonObject.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean isLocked = !AppUtils.getPassword(activity.mActivity, path).equals("");
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(activity.getString(R.string.text_rename));
        itemList.add(activity.getString(R.string.btn_remove));
        itemList.add(activity.getString(R.string.text_move));
        itemList.add(activity.getString(isLocked ? R.string.str_unlock : R.string.text_lock));
        itemList.add(activity.getString(R.string.export_all));
        itemList.add(activity.getString(R.string.export_all_folder));
        Point viewCenter = FileUtils.getViewCenter(view);
        final PopupListDialog popupListDialog = new PopupListDialog(activity, itemList, -1, viewCenter.x, viewCenter.y);
        // The listener receives the folder path so it can act on whichever entry is chosen.
        popupListDialog.itemClickListener = new MoreMenuClickListener(activity, path);
        popupListDialog.show();
    }

    /**
     * 显示编辑弹框
     */
    private void showImageMenu(View view) {
        JSONObject jsonObject = (JSONObject) view.getTag();
        String path = null;
        try {
            path = jsonObject.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog receives the whole row object, while the action listener receives only its
        // path.
        ImageListDialog imageListDialog = new ImageListDialog(this, jsonObject);
        imageListDialog.itemClickListener = new MoreActionClickListener(this, path);
        imageListDialog.show();
    }

    /**
     * 打开文件夹
     */
    public static void openFolder(DocListMoreActivity activity, String path) {
        // An empty password means the folder is not locked. Title example: rootPath "/d/docs" and
        // path "/d/docs/Work" give "/Work"; path equal to rootPath gives "" and so "/".
        final String password = AppUtils.getPassword(activity, path);
        String title = path.replace(activity.rootPath, "");
        if (title.equals("")) {
            title = "/";
        }
        // For a locked folder, navigation is left to PasswordConfirmListener2, which is given the
        // path; the return keeps this method from entering the folder without the password.
        if (!password.equals("")) {
            DialogInputMore dialogInputMore = new DialogInputMore(activity);
            dialogInputMore.title = activity.getString(R.string.input_title_password_confirm);
            dialogInputMore.message = activity.getString(R.string.input_content_password_confirm).replace("%t", title);
            dialogInputMore.addInput(
                    activity.getString(R.string.input_hint_password_confirm), "", 128);
            dialogInputMore.listener = new PasswordConfirmListener2(activity, password, path, dialogInputMore);
            dialogInputMore.show();
            return;
        }
        // The path is pushed before currentPath changes so that onBackPressed can later pop back
        // to the previous entry.
        activity.pathStack.add(path);
        activity.currentPath = path;
        activity.reloadUI();
    }

    /**
     * Exports every document under folderPath; checkedLen 2, 1 or 3 selects the export.
     */
    public static void actionDialogEven(DocListMoreActivity activity, int checkedLen) {
        // When the feature is locked, only the upgrade dialog appears and nothing is collected or
        // exported.
        if (!activity.isFeatureUnlocked()) {
            activity.showVipDialog("VIP_FROM_EXPORT_ALL_FILES", activity.getString(R.string.upgrade_vip_normal_msg));
        } else {
            ArrayList<String> pdfPathList = new ArrayList<>();
            // The list is filled by collectNonPdfFiles starting at folderPath; any checkedLen
            // other than 1, 2 or 3 collects and then does nothing.
            activity.collectNonPdfFiles(pdfPathList, activity.folderPath);
            if (checkedLen == 2) {
                activity.exportFolderToPdf(pdfPathList);
            } else if (checkedLen == 1) {
                // For zipping, the list is handed over through the pdfTempPathList field rather
                // than as an argument, and zipAndShare is called with null.
                activity.pdfTempPathList = pdfPathList;
                activity.zipAndShare(null);
            } else if (checkedLen == 3) {
                activity.sharePdfFiles(pdfPathList, activity.folderPath);
            }
        }
    }

    /**
     * 显示合并对话框
     */
    public static void showMergeDialog(DocListMoreActivity activity, final List<JSONObject> itemList, final boolean deleteSource) {
        final DialogInputMore inputMore = new DialogInputMore(activity);
        inputMore.title = activity.getString(R.string.text_rename);
        // The input is prefilled with a date-based file name; deleteSource is passed unchanged to
        // ExportListInputListener together with the items.
        inputMore.addFocusedInput(activity.getString(
                R.string.input_hint_merge), FileUtils.createDateFileNameAlt(), 0, true);
        inputMore.listener = new ExportListInputListener(activity, inputMore, itemList, deleteSource);
        inputMore.show();
    }

    /**
     * Outside edit mode the result is only folderPath. In edit mode it holds, in list order, the
     * paths of file rows whose selected flag is 1; folders are never included. A JSONException
     * ends the loop and returns what was gathered so far.
     */
    public final List<String> getSelectedPaths() {
        ArrayList<String> result = new ArrayList<>();
        if (!docListView.getEditMode()) {
            result.add(folderPath);
            return result;
        }
        try {
            for (JSONObject object : docListView.items) {
                if (object.getInt("is_folder") == 0 && object.getInt("selected") == 1) {
                    result.add(object.getString("path"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts selected files and how many of them have a stored password; for example, 3 selected
     * with 1 locked shows the count 3 in place of %t and labels the lock button unlock.
     */
    public final void updateSelectionUi() {
        int selectedFiles = 0;
        int existPassFlag = 0;
        try {
            for (JSONObject item : this.docListView.items) {
                if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                    selectedFiles++;
                    if (!AppUtils.getPassword(this, item.getString("path")).equals("")) {
                        existPassFlag++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) this.findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(this.getString(R.string.image_to_text_select).replace("%t", "" + selectedFiles));
        ((TextView) this.findViewById(com.prilaria.cam.scanner.light.R.id.c1).findViewById(com.prilaria.cam.scanner.light.R.id.a8s)).setText(existPassFlag > 0 ? R.string.str_unlock : R.string.text_lock);
        // With nothing selected the action bar is dimmed to 0.3 alpha and its children are
        // disabled, so batch buttons cannot fire on an empty selection.
        this.findViewById(com.prilaria.cam.scanner.light.R.id.c1).setAlpha(selectedFiles > 0 ? 1.0f : 0.3f);
        FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.c1), selectedFiles > 0);
    }

    public final void reloadUI() {
        // Published before loading so that other screens see the folder being shown.
        MainActivity.getParams(this).put("doc_save_path", currentPath);
        String title = currentPath.replace(rootPath, "");
        ((TextView) findViewById(R.id.text_title)).setText(title.equals("") ? "/" : title);
        JSONArray docArray = FileUtils.loadDocList(this, currentPath);
        // A null load returns early: the previous rows stay and refreshComplete is not called.
        if (docArray == null) {
            return;
        }
        docListView.items.clear();
        try {
            for (int i = 0; i < docArray.length(); i++) {
                docListView.items.add(docArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        docListView.adapter.notifyDataSetChanged();
        // Sorting runs after every reload using the persisted order, because loadDocList supplies
        // rows in its own order.
        sortList(getSharedPreferences("user_settings", 0).getInt("last_order", 0));
        docListView.refreshComplete();
    }

    /**
     * Maps index to field and order: 0 gives date_edit/0, 1 gives date_edit/1, 2 gives title/0, 3
     * gives title/1, and any other value falls back to date_edit/0. The index is persisted as
     * last_order first.
     */
    public final void sortList(int index) {
        String field = "date_edit";
        AppUtils.putPrefInt(this, "last_order", index);
        int order = index == 1 ? 1 : 0;
        if (index == 2) {
            order = 0;
            field = "title";
        }
        if (index == 3) {
            order = 1;
            field = "title";
        }
        FileSortComparator comparator = new FileSortComparator();
        comparator.order = order;
        comparator.sortField = field;
        Collections.sort(docListView.items, comparator);
        docListView.adapter.notifyDataSetChanged();
    }

    /**
     * Without both camera and storage permission, it requests them with code 2 and stores the
     * arguments for onPermissionsGranted to replay.
     */
    public final void openCamera(int type, int pintu) {
        //要获取的权限
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(this, 2);
            pendingType = type;
            pendingPintu = pintu;
            return;
        }
        try {
            // The capture settings go through MainActivity params under camera_format for
            // CameraActivity to read; pintu is added only when it is greater than 0, so 0 leaves
            // the key out.
            JSONObject item = new JSONObject();
            item.put("id", 0);
            item.put("type", type);
            item.put("more", 0);
            if (pintu > 0) {
                item.put("pintu", pintu);
            }
            MainActivity.getParams(this).put("camera_format", item);
            startActivity(new Intent(this, CameraActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursive chain over selectedPaths starting at index. Unlocked paths are skipped at once;
     * locked ones show a password dialog. Only after the last index passes is message 1 sent to
     * the handler. Example: [A unlocked, B locked] skips A, prompts for B, and sends 1 after B's
     * correct password.
     */
    public final void checkPasswords(final int index, final Handler handler) {
        final String path = this.selectedPaths.get(index);
        final String password = AppUtils.getPassword(this, path);
        if (!password.equals("")) {
            final DialogInputMore dialogInputMore = new DialogInputMore(this);
            dialogInputMore.title = this.getString(R.string.input_title_password_confirm);
            dialogInputMore.message = this.getString(R.string.input_content_password_confirm).replace("%t", FileUtils.getFileName(path));
            dialogInputMore.addInput(this.getString(R.string.input_hint_password_confirm), "", 129);
            dialogInputMore.listener = new DialogInputMore.OnConfirmListener() {

                @Override
                public void onConfirm(List<String> inputs) {
                    // A wrong password only shows a toast and leaves the dialog open, so the user
                    // can retry and the chain does not advance.
                    if (inputs.get(0).equals(password)) {
                        if (index == DocListMoreActivity.this.selectedPaths.size() - 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            DocListMoreActivity.this.checkPasswords(index + 1, handler);
                        }
                        // Dismissed after the next step has started, so any next prompt is already
                        // showing.
                        dialogInputMore.dismiss();
                        return;
                    }
                    Toast.makeText(DocListMoreActivity.this, R.string.input_password_confirm_error, Toast.LENGTH_SHORT).show();
                }
            };
            dialogInputMore.show();
        } else if (index == this.selectedPaths.size() - 1) {
            handler.sendEmptyMessage(1);
        } else {
            this.checkPasswords(index + 1, handler);
        }
    }

    /**
     * Without storage permission it only requests it; the grant callback for request code 3 calls
     * this method again.
     */
    public final void openImageSelect() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestStoragePermission(mActivity);
        } else {
            Intent intent = new Intent(this, ImageSelectInterfaceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Of the popup's three buttons, a80 only closes it, while a7x and a7y close it and open the
     * merge dialog with deleteSource false or true respectively.
     */
    public final void showMergePopup(final List<JSONObject> itemList) {
        final MergePopup mergePopup = new MergePopup(this);
        mergePopup.popupHelper.gravity = 80;
        mergePopup.findViewById(com.prilaria.cam.scanner.light.R.id.a80).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergePopup.dismiss(true);
            }
        });
        mergePopup.findViewById(com.prilaria.cam.scanner.light.R.id.a7x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergePopup.dismiss(true);
                showMergeDialog(DocListMoreActivity.this, itemList, false);
            }
        });
        mergePopup.findViewById(com.prilaria.cam.scanner.light.R.id.a7y).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergePopup.dismiss(true);
                showMergeDialog(DocListMoreActivity.this, itemList, true);
            }
        });
        mergePopup.showPopupWindow();
    }

    /**
     * Toggles the list's edit mode and swaps the bars: a78 and c1 are visible in select mode and
     * bt is hidden, and the reverse outside it.
     */
    public final void setSelectMode(boolean selectMode) {
        this.docListView.setEditMode(selectMode);
        this.findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(selectMode ? View.VISIBLE : View.GONE);
        this.findViewById(com.prilaria.cam.scanner.light.R.id.c1).setVisibility(selectMode ? View.VISIBLE : View.GONE);
        this.findViewById(com.prilaria.cam.scanner.light.R.id.bt).setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 is the MergeSortActivity launch in onClick, and -1 is Activity.RESULT_OK; a
        // missing data extra is ignored.
        if (requestCode == 500 && resultCode == -1) {
            String json = data.getStringExtra("data");
            if (json != null) {
                List<JSONObject> items = new Gson().fromJson(json, new TypeToken<List<JSONObject>>() {

                }.getType());
                // Select mode is left before the merge popup appears.
                setSelectMode(false);
                showMergePopup(items);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, then climbs one folder level, and only at the start folder
        // does it close the activity.
        if (docListView.getEditMode()) {
            setSelectMode(false);
            return;
        }
        if (pathStack.size() > 1) {
            pathStack.remove(pathStack.size() - 1);
            currentPath = pathStack.get(pathStack.size() - 1);
            reloadUI();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each id is tested with its own if rather than else-if, so a view matches at most the block
     * for its own id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ey) {
            // Non-VIP users are blocked once DocListActivity.folderCount exceeds
            // AppConfig.thirdLevel, and the limit is formatted into the message.
            if (!UserResultData.isVip() && DocListActivity.folderCount > AppConfig.thirdLevel) {
                showVipDialog("VIP_FROM_FOLDER",
                        String.format(
                                mActivity.getString(R.string.a_v_content_folder), AppConfig.thirdLevel)
                );
            } else {
                DialogInputMore dialogInputMore = new DialogInputMore(this);
                dialogInputMore.title = getString(R.string.input_title_new_folder);
                dialogInputMore.addInput(
                        getString(R.string.input_hint_new_folder), "", 0);
                dialogInputMore.listener = new NewFolderConfirmListener(this, dialogInputMore);
                dialogInputMore.show();
            }
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ew) {
            ArrayList<String> orderList = new ArrayList<>();
            orderList.add(getString(R.string.alert_order_edit));
            orderList.add(getString(R.string.alert_order_create));
            orderList.add(getString(R.string.alert_order_az));
            orderList.add(getString(R.string.alert_order_za));
            // The persisted order is passed as the preselected entry of the sort popup.
            int orderSelect = getSharedPreferences("user_settings", 0).getInt("last_order", 0);
            Point point = FileUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.ew));
            final PopupListDialog popupListDialog = new PopupListDialog(this, orderList, orderSelect, point.x, point.y);
            popupListDialog.itemClickListener = new PositionListener(this);
            popupListDialog.show();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e8) {
            setSelectMode(false);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hg) {
            // Select-all flips selectAll, writes the new flag into every file row, then refreshes
            // both the adapter and the selection bar.
            selectAll = !selectAll;
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pm)).setImageResource(selectAll ? R.drawable.draw_check_radio_func_selected : R.drawable.draw_check_radio_func_unselected);
            try {
                for (JSONObject item : docListView.items) {
                    if (item.getInt("is_folder") == 0) {
                        item.put("selected", selectAll ? 1 : 0);
                    }
                }
                docListView.adapter.notifyDataSetChanged();
                updateSelectionUi();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bz) {
            // The batch buttons bz, bx, bu, bw and by share one pattern: create a handler,
            // snapshot the selection, then start the password chain at index 0.
            ReloadListHandler reloadListHandler = new ReloadListHandler(this, "");
            selectedPaths = getSelectedPaths();
            checkPasswords(0, reloadListHandler);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bx) {
            DeleteDocHandler deleteDocHandler = new DeleteDocHandler(this);
            selectedPaths = getSelectedPaths();
            checkPasswords(0, deleteDocHandler);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bu) {
            PasswordDialogHandler passwordDialogHandler = new PasswordDialogHandler(this);
            selectedPaths = getSelectedPaths();
            checkPasswords(0, passwordDialogHandler);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bw) {
            MoveItemHandler moveItemHandler = new MoveItemHandler(this);
            selectedPaths = getSelectedPaths();
            checkPasswords(0, moveItemHandler);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.by) {
            LoadDocListHandler loadDocListHandler = new LoadDocListHandler(this);
            selectedPaths = getSelectedPaths();
            checkPasswords(0, loadDocListHandler);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e7) {
            // Type 2 with pintu 0, so the camera_format object gets no pintu key.
            openCamera(2, 0);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.gz) {
            openImageSelect();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bv) {
            // Selected file rows are sent as JSON with type 2; the result returns to
            // onActivityResult under request 500.
            Intent intent = new Intent(this, MergeSortActivity.class);
            ArrayList<JSONObject> selectedItems = new ArrayList<JSONObject>();
            try {
                for (JSONObject item : docListView.items) {
                    if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                        selectedItems.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("data", new Gson().toJson(selectedItems));
            intent.putExtra("type", 2);
            startActivityForResult(intent, 500);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.j);
        // Registration happens here and is undone in onDestroy, so onMergeEvent is delivered only
        // while the activity exists.
        AppUtils.registerEventBusIfNeeded(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ey).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ew).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.bz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.bx).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.bu).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.bw).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.by).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e7).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.bv).setOnClickListener(this);
        docListView = findViewById(com.prilaria.cam.scanner.light.R.id.v3);
        docListView.setMoreClickListner(moreClickListener);
        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (docListView.items == null) return;
                if (docListView.items.size() == 0) return;
                try {
                    // The row id, not the position, is used as the index into items.
                    JSONObject object = docListView.items.get((int) id);
                    if (object.getInt("is_folder") == 1) {
                        if (docListView.getEditMode()) {
                            return;
                        }
                        openFolder(DocListMoreActivity.this, object.getString("path"));
                    } else if (docListView.getEditMode()) {
                        int selectFlag = object.getInt("selected") == 1 ? 0 : 1;
                        object.put("selected", selectFlag);
                        ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(selectFlag == 0 ? R.drawable.draw_check_radio_func_unselected : R.drawable.draw_check_radio_func_selected);
                        updateSelectionUi();
                    } else {
                        // Outside edit mode a file tap opens it through a one-path password chain,
                        // so locked files still ask for a password.
                        selectedPaths = new ArrayList<>();
                        selectedPaths.add(object.getString("path"));
                        checkPasswords(0, new OpenPathHandler(DocListMoreActivity.this, object.getString("path")));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        docListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (docListView.getEditMode()) {
                    return false;
                }
                try {
                    JSONObject object = docListView.items.get((int) id);
                    // The flag is set before the folder test; folders then consume the long press
                    // without entering select mode.
                    object.put("selected", 1);
                    if (object.getInt("is_folder") == 1) {
                        return true;
                    }
                    setSelectMode(true);
                    ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(R.drawable.draw_check_radio_func_selected);
                    updateSelectionUi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        docListView.setonRefreshListener(new ReloadListView.RefreshListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                reloadUI();
            }
        });
        // The start folder comes from the open_list_path param and is the only stack entry at
        // first.
        rootPath = FileUtils.getDataPath("");
        currentPath = (String) MainActivity.getParams(this).get("open_list_path");
        pathStack = new ArrayList<>();
        pathStack.add(currentPath);
        reloadUI();
        SharedPreferences userSettings = getSharedPreferences("user_settings", 0);
        // reloadUI has already sorted with this order; onResume reloads again right after
        // onCreate.
        sortList(userSettings.getInt("last_order", 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterEventBusIfNeeded(this);
    }

    /**
     * Runs on the main thread; only events with count 2 and non-null items close select mode and
     * show the merge popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMergeEvent(JsonBatch mergeEvent) {
        List<JSONObject> mergeItems = mergeEvent.items;
        if (mergeItems == null) {
            return;
        }
        if (mergeEvent.count == 2) {
            setSelectMode(false);
            showMergePopup(mergeItems);
        }
    }

    /**
     * Logs the request code, then shows one toast for the first camera or storage permission found
     * in the denied list; break stops after the first match.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        if (perms != null) {
            if (perms.size() > 0) {
                for (String perm : perms) {
                    if (Manifest.permission.CAMERA.equals(perm)) {
                        FileUtils.showToastIfNotEmpty(this, "相机权限被拒绝，应用将无法拍照");
                        break;
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                        FileUtils.showToastIfNotEmpty(this, "存储权限被拒绝");
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permissions are checked again before replaying, because the grant callback can
        // report only part of the requested set.
        if (requestCode == 2) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(mActivity, permissions)) {
                openCamera(pendingType, pendingPintu);
            }
        } else if (requestCode == 3) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(mActivity, permissions)) {
                openImageSelect();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions route the result to this activity's granted or denied
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that changes made in other screens appear in the list.
        reloadUI();
    }
}
