/*
 * Runs the home screen that lists scanned documents and folders, opens and edits them, and starts
 * camera, import and merge flows. onCreate builds the document list view with its header and the
 * skinned bottom action bar, and routes every button through onClick. In edit mode items carry a
 * "selected" flag; getSelectedPaths collects them into pendingPaths, and checkPasswordsFrom walks
 * that list, asking for each locked path's password before signalling the chosen Handler. onResume
 * reloads the list and starts a cloud sync whose completion reloads it again through
 * synManagerHandle.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.EmptyBaseHelper;
import app.doclist.actions.CreateFolderListener;
import app.doclist.actions.HomeLoadHandler;
import app.doclist.actions.HomeMenuListener;
import app.doclist.actions.HomeOptionListener;
import app.doclist.actions.HomeSelectListener;
import app.doclist.actions.ImageListOpener;
import app.doclist.actions.IntCallbackListener;
import app.doclist.actions.MoveDocMoveHandler;
import app.doclist.actions.OpenDocHandler2;
import app.doclist.actions.PasswordSetHandler2;
import app.doclist.actions.ProcessDocHandler;
import app.doclist.actions.RemoveDocHandler2;

import app.helper.AppUtils;
import app.scanner.util.FileSortComparator;
import app.scanner.util.SkinHelper;

import app.dialog.ImageListDialog;
import app.dialog.PopupListDialog;

import app.data.JsonBatch;

import app.cos.session.CloudSync;

import app.net.api.Analytics;
import app.common.log.Logger;
import core.common.util.config.AppConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.MergePopup;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PdfListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.module.zjz.ZjzTypesActivity;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the home activity, and also as the click listener for its buttons and the listener
 * CloudSync notifies when a sync completes.
 */
public class HomeV2Activity extends BaseActivity implements View.OnClickListener, CloudSync.SyncListener {

    /**
     * Static handle to the live activity: set in onCreate and again in onResume, and cleared in
     * onDestroy.
     */
    public static HomeV2Activity instance = null;

    public ViewPager viewPager;
    public DocListReloadListView docListView;
    public PdfListReloadListView pdfListView;
    public Button tabButton;
    public View bottomBarView;
    public ImageButton loginButton;
    /**
     * Index of the visible pager page; updateTabStyles reads it to decide which tab button looks
     * active.
     */
    public int currentTab;
    public View headerView;
    /**
     * Paths waiting for password checks; checkPasswordsFrom indexes into this list, so it must be
     * filled before that method is called.
     */
    public List<String> pendingPaths;
    /**
     * Current state of the select-all toggle; each call to toggleSelectAll flips it.
     */
    public boolean selectAll;
    public String currentPath;

    public int pendingIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        {
            // Event-bus registration happens here and unregistration in onDestroy, so onMergeEvent
            // only receives events while the activity exists.
            reInit(PubBaseMainActivity.activity);
            app.helper.AppUtils.registerEventBusIfNeeded(this);
        }
        setContentView(com.prilaria.cam.scanner.light.R.layout.r);
        if (AppConfig.isGooglePlayChannel()) {
            loadAdmobInt(this, "", new EmptyBaseHelper(this));
        }

        Logger.log("111");

        tabButton = findViewById(com.prilaria.cam.scanner.light.R.id.eu);
        loginButton = findViewById(com.prilaria.cam.scanner.light.R.id.it);

        // The document list is created in code rather than inflated; DocPagerAdapter adds it to
        // the pager when page 0 is built.
        docListView = new DocListReloadListView(this);
        headerView = View.inflate(this, com.prilaria.cam.scanner.light.R.layout.ep, null);
        docListView.addHeaderView(headerView);
        // The header is also kept on the list view so setSkin can re-skin it later.
        docListView.headerPlaceholder = headerView;
        docListView.setMoreClickListner(itemMoreClickListener);
        // Pull-to-refresh starts a cloud sync; the spinner is stopped in synManagerHandle once
        // CloudSync calls back.
        docListView.setonRefreshListener(new ReloadListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新逻辑
                CloudSync.synTry(HomeV2Activity.this);
            }

            @Override
            public void onLoadMore() {

            }
        }); // 设置监听
        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Any failure, such as a missing key or a bad index, is caught and printed
                        // so a tap never crashes the screen.
                        try {
                            if (docListView.items == null || docListView.items.size() == 0) {
                                return;
                            }
                            // The item index comes from id, not position; the long-click handler
                            // below also guards against a negative id.
                            JSONObject item = docListView.items.get((int) id);
                            // In edit mode a folder tap is ignored; outside edit mode folders and
                            // documents both go through the same password chain.
                            if (item.getInt("is_folder") == 1) {
                                if (docListView.getEditMode()) {
                                    return;
                                }
                                String path = item.getString("path");
                                // Only this one path goes into pendingPaths, so
                                // checkPasswordsFrom(0, ...) finishes after a single check and
                                // then OpenDocHandler2 opens it.
                                pendingPaths = new ArrayList<String>();
                                pendingPaths.add(path);
                                checkPasswordsFrom(0, new OpenDocHandler2(HomeV2Activity.this, path));
                            } else if (docListView.getEditMode()) {
                                // Flips the flag: 1 becomes 0 and 0 becomes 1. The check icon in
                                // the tapped row is updated directly instead of reloading the
                                // whole adapter.
                                int selected = item.getInt("selected") == 1 ? 0 : 1;
                                item.put("selected", selected);
                                ImageView check = view.findViewById(com.prilaria.cam.scanner.light.R.id.p2);
                                check.setImageResource(selected == 0 ? R.drawable.draw_check_radio_func_unselected : R.drawable.draw_check_radio_func_selected);
                                // Refreshes the selected count and the lock/unlock label on the
                                // bottom bar.
                                updateSelectionUi();
                            } else {
                                String path = item.getString("path");
                                pendingPaths = new ArrayList<String>();
                                pendingPaths.add(path);
                                checkPasswordsFrom(0, new OpenDocHandler2(HomeV2Activity.this, path));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        docListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                   @Override
                                                   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                                       // A long press in edit mode, or on a row with
                                                       // negative id, is not consumed, so the normal click
                                                       // path handles it.
                                                       if (docListView.getEditMode() || id < 0) {
                                                           return false;
                                                       }
                                                       JSONObject item = docListView.items.get((int) id);
                                                       try {
                                                           item.put("selected", 1);
                                                           int is_folder = item.getInt("is_folder");
                                                           // Folders do not enter edit mode
                                                           if (is_folder == 1) {
                                                               return true;
                                                           }
                                                           // A long press on a document enters edit mode with
                                                           // that document already ticked.
                                                           setEditMode(true);
                                                           ImageView check = view.findViewById(com.prilaria.cam.scanner.light.R.id.p2);
                                                           check.setImageResource(R.drawable.draw_check_radio_func_selected);
                                                           updateSelectionUi();
                                                       } catch (JSONException e) {
                                                           e.printStackTrace();
                                                       }
                                                       return true;
                                                   }
                                               }
        );
        pdfListView = new PdfListReloadListView(this);
        // Tapping a PDF row opens a preview that receives the file path and display name as
        // extras.
        pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   List<JSONObject> items = pdfListView.items;
                                                   if (items == null || items.size() == 0) {
                                                       return;
                                                   }
                                                   try {
                                                       JSONObject item = pdfListView.items.get((int) id);
                                                       Intent intent = new Intent(mActivity, PdfPreviewActivity.class);
                                                       intent.putExtra("pdf_path", item.getString("path"));
                                                       intent.putExtra("pdf_name", item.getString("name"));
                                                       startActivity(intent);
                                                   } catch (Throwable e) {
                                                       e.printStackTrace();
                                                   }
                                               }
                                           }
        );
        viewPager = findViewById(com.prilaria.cam.scanner.light.R.id.aaw);
        // DocPagerAdapter reports a count of 1, so only page 0, the document list, is created.
        viewPager.setAdapter(new DocPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        // The bottom action bar is inflated once with skinning and reused; setEditMode attaches it
        // to the main activity or detaches it from there.
        bottomBarView = SkinHelper.inflateSkinned(this, com.prilaria.cam.scanner.light.R.layout.eh, null);
        // Each view here gets the activity as its click listener, and onClick tells them apart by
        // view id.
        bottomBarView.findViewById(com.prilaria.cam.scanner.light.R.id.bz).setOnClickListener(this);
        bottomBarView.findViewById(com.prilaria.cam.scanner.light.R.id.bx).setOnClickListener(this);
        bottomBarView.findViewById(com.prilaria.cam.scanner.light.R.id.bu).setOnClickListener(this);
        bottomBarView.findViewById(com.prilaria.cam.scanner.light.R.id.bw).setOnClickListener(this);
        bottomBarView.findViewById(com.prilaria.cam.scanner.light.R.id.by).setOnClickListener(this);
        bottomBarView.findViewById(com.prilaria.cam.scanner.light.R.id.bv).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.es).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.eu).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hf).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.it).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ge).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e7).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.ez).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.f0).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.ev).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.ex).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.si).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.t4).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.te).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.a9o).setOnClickListener(this);

        boolean featureEnabled = AppConfig.featureEnabled;
        // The login button is always visible. The second tab button is hidden on the Google Play
        // channel.
        loginButton.setVisibility(View.VISIBLE);
        if (!AppConfig.isGooglePlayChannel()) {
            tabButton.setVisibility(View.VISIBLE);
        } else {
            tabButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the "more" button on a row, whose tag holds the row's JSON item. The export and
     * recycle folders get the short lock-only menu, other folders get the full menu, and documents
     * get an ImageListDialog.
     */
    public View.OnClickListener itemMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Row menus are blocked while selecting, so edit mode and per-item actions never
            // overlap.
            if (docListView.getEditMode()) {
                return;
            }
            JSONObject item = (JSONObject) view.getTag();
            try {
                String path = item.optString("path");
                if (path.equals(AppUtils.getExportPath(""))) {
                    showItemMenu(HomeV2Activity.this, view, true);
                    return;
                }
                if (path.equals(AppUtils.getRecyclePath(""))) {
                    showItemMenu(HomeV2Activity.this, view, true);
                    return;
                }
                if (item.optInt("is_folder") == 1) {
                    showItemMenu(HomeV2Activity.this, view, false);
                    return;
                }
                String itemPath = null;
                try {
                    itemPath = item.getString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageListDialog dialog = new ImageListDialog(PubBaseMainActivity.activity, item);
                dialog.itemClickListener = new HomeOptionListener(HomeV2Activity.this, itemPath);
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a popup at the centre of the clicked view. When inner is false it offers rename,
     * remove, move and lock/unlock; when it is true it offers only lock/unlock. An item counts as
     * locked when AppUtils.getPassword returns a non-empty string for its path.
     */
    public static void showItemMenu(HomeV2Activity activity, View view, boolean inner) {
        JSONObject item = (JSONObject) view.getTag();

        String path = null;
        try {
            path = item.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean hasPassword = !app.helper.AppUtils.getPassword(activity.mActivity, path).equals("");

        // The order of these entries is the index HomeSelectListener receives, so reordering them
        // changes which action each entry runs.
        ArrayList items = new ArrayList<String>();
        if (!inner) {
            items.add(activity.getString(R.string.text_rename));
            items.add(activity.getString(R.string.btn_remove));
            items.add(activity.getString(R.string.text_move));
            items.add(activity.getString(hasPassword ? R.string.str_unlock : R.string.text_lock));
        } else {
            items.add(activity.getString(hasPassword ? R.string.str_unlock : R.string.text_lock));
        }

        Point position = AppUtils.getViewCenter(view);
        PopupListDialog dialog = new PopupListDialog(PubBaseMainActivity.activity, items, -1, position.x, position.y);
        dialog.itemClickListener = new HomeSelectListener(activity, path, inner);
        dialog.show();
    }

    /**
     * Prompts for the merged document's name, prefilled with a date-based name. deleteSources is
     * passed on to ImageListOpener, which runs after the user confirms.
     */
    public static void showMergeRenameDialog(HomeV2Activity activity, List<JSONObject> items, boolean deleteSources) {
        DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
        dialog.title = activity.getString(R.string.text_rename);
        dialog.addFocusedInput(activity.getString(R.string.input_hint_merge), AppUtils.createDateFileNameAlt(), 0, true);
        dialog.listener = new ImageListOpener(activity, dialog, items, deleteSources);
        dialog.show();
    }

    /**
     * Static entry point that runs the lock/unlock password handler on the current selection.
     */
    public static void runSelectionAction(HomeV2Activity activity) {
        activity.runOnSelected(new PasswordSetHandler2(activity));
    }

    /**
     * Starts the editor that matches the item's "type": 3 starts ImageListActivity and then
     * ImagePintuActivity on top of it, 1 is text, 4 is Excel, and anything else, including a
     * missing type (optInt gives 0), opens ImageListOne.
     */
    public static void openByType(HomeV2Activity activity, JSONObject item) {
        if (item.optInt("type") == 3) {
            activity.startActivity(new Intent(activity, ImageListActivity.class));
            activity.startActivity(new Intent(activity, ImagePintuActivity.class));
        } else if (item.optInt("type") == 1) {
            activity.startActivity(new Intent(activity, ImageToTextActivity.class));
        } else if (item.optInt("type") == 4) {
            activity.startActivity(new Intent(activity, ImageToExcel.class));
        } else {
            activity.startActivity(new Intent(activity, ImageListOne.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // The list is rebuilt on every resume, so changes made in other screens show up on return.
        loadDocs();
        // Records the data directory in the shared MainActivity params under "doc_save_path".
        MainActivity.getParams(this).put("doc_save_path", AppUtils.getDataPath(""));
        // Adding the listener here and removing it in onPause keeps sync callbacks limited to the
        // foreground activity.
        CloudSync.addListener(this);
        CloudSync.synTry(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CloudSync.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        app.helper.AppUtils.unregisterEventBusIfNeeded(this);
    }

    /**
     * Only a batch with count exactly 1 and a non-null list leaves edit mode and offers the merge
     * popup; other batches are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMergeEvent(JsonBatch event) {
        if (event.items == null || event.count != 1) {
            return;
        }
        setEditMode(false);
        showMergePopup(event.items);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 is the request code used when MergeSortActivity is launched from onClick, and -1 is
        // Activity.RESULT_OK. The reordered items come back as JSON in the "data" extra.
        if (requestCode == 500 && resultCode == -1) {
            {
                String json = data.getStringExtra("data");
                if (json != null) {
                    List<JSONObject> items = new Gson().fromJson(json, new TypeToken<List<JSONObject>>() {
                    }.getType());
                    setEditMode(false);
                    showMergePopup(items);
                }
            }
        }
    }

    /**
     * The active tab button gets 18sp text in the skin's "color_text"; the other gets 13.5sp in
     * "color_text_doctab". Which button is active depends on currentTab.
     */
    public final void updateTabStyles() {
        {
            ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.es : com.prilaria.cam.scanner.light.R.id.eu)).setTextSize(18);
            ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.es : com.prilaria.cam.scanner.light.R.id.eu)).setTextColor(SkinHelper.getSkinColor(this, "color_text"));
            ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.eu : com.prilaria.cam.scanner.light.R.id.es)).setTextSize((float) 13.5);
            ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.eu : com.prilaria.cam.scanner.light.R.id.es)).setTextColor(SkinHelper.getSkinColor(this, "color_text_doctab"));
        }
    }

    @Override
    public void onClick(View mView) {

        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.es) {
            currentTab = 0;
            viewPager.setCurrentItem(0, true);
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.eu) {
            currentTab = 1;
            viewPager.setCurrentItem(1, true);
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.hf || mView.getId() == com.prilaria.cam.scanner.light.R.id.a9o) {
            startActivity(new Intent(this, DocSearchActivity.class));
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.it) {
            // In trial mode a user who is not logged in is sent to login; everyone else goes to
            // the VIP screen.
            if (AppConfig.trialMode && !UserResultData.isLogin()) {
                login();
            } else {
                openVipActivity();
            }
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.ge) {
            // HomeMenuListener receives the tapped index, so this order (document, picture, single
            // image) is its contract.
            List<String> items = new ArrayList<String>();
            items.add(getString(R.string.camera_import_doc));
            items.add(getString(R.string.camera_import_pic));
            items.add(getString(R.string.image_to_text_select_one));
            Point position = AppUtils.getViewCenter(mView);
            PopupListDialog dialog = new PopupListDialog(PubBaseMainActivity.activity, items, -1, position.x, position.y);
            dialog.itemClickListener = new HomeMenuListener(HomeV2Activity.this);
            dialog.show();
        }

        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.e7) {
            // The first argument of openCamera becomes the "type" of the camera_format JSON, so
            // each home button starts the camera in a different mode: 2 here, 1 for text, 4 for
            // Excel, and 6 with pintu 1 for the last one.
            Analytics.logEvent("HOME_Button_camera");
            openCamera(2, 0);

        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.gz) {
            Analytics.logEvent("HOME_Button_media");
            openMediaPicker();
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.ez) {
            Analytics.logEvent("HOME_Custom_txt");
            openCamera(1, 0);
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.f0) {
            Intent jump = new Intent(this, ZjzTypesActivity.class);
            startActivity(jump);
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.ev) {
            Analytics.logEvent("HOME_Custom_excel");
            openCamera(4, 0);
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.ex) {
            Analytics.logEvent("HOME_Custom_pintu");
            openCamera(6, 1);
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.si) {
            DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
            dialog.title = getString(R.string.input_title_new_folder);
            dialog.addInput(getString(R.string.input_hint_new_folder), "", 0);
            dialog.listener = new CreateFolderListener(HomeV2Activity.this, dialog);
            dialog.show();
        }
        // Sort menu. Indexes 0 to 3 map to the orders in sortDocs, and the saved "last_order" is
        // passed in so the current order is shown as selected.
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.t4) {
            List<String> titles = new ArrayList<String>();
            titles.add(getString(R.string.alert_order_edit));
            titles.add(getString(R.string.alert_order_create));
            titles.add(getString(R.string.alert_order_az));
            titles.add(getString(R.string.alert_order_za));
            int lastOrder = getSharedPreferences("user_settings", 0).getInt("last_order", 0);
            Point position = AppUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.t4));
            PopupListDialog dialog = new PopupListDialog(PubBaseMainActivity.activity, titles, lastOrder, position.x, position.y);
            dialog.itemClickListener = new IntCallbackListener(HomeV2Activity.this);
            dialog.show();
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.e8) {
            setEditMode(false);
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.hg) {
            toggleSelectAll();
        }
        // The bottom-bar actions all go through runOnSelected, which asks for the password of
        // every locked selected document before the handler gets its message.
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.bz) {
            runOnSelected(new ProcessDocHandler(HomeV2Activity.this, ""));
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.bx) {
            runOnSelected(new RemoveDocHandler2(HomeV2Activity.this));
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.bu) {
            runOnSelected(new PasswordSetHandler2(HomeV2Activity.this));
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.bw) {
            runOnSelected(new MoveDocMoveHandler(HomeV2Activity.this));
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.by) {
            runOnSelected(new HomeLoadHandler(HomeV2Activity.this));
        }
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.bv) {
            // Merge collects only selected documents (folders are skipped), sends them as Gson
            // JSON with type 1, and waits for the result under request code 500.
            Intent jump = new Intent(HomeV2Activity.this, MergeSortActivity.class);
            List<JSONObject> sel = new ArrayList<JSONObject>();
            {
                try {
                    for (JSONObject item : docListView.items) {
                        if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                            sel.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jump.putExtra("data", new Gson().toJson(sel));
            {
                jump.putExtra("type", 1);
            }
            HomeV2Activity.this.startActivityForResult(jump, 500);
        }
        // Enters edit mode from the header without ticking anything, so the bar starts at count 0
        // and stays dimmed and disabled.
        if (mView.getId() == com.prilaria.cam.scanner.light.R.id.te) {
            if (docListView.getEditMode()) {
                return;
            }
            setEditMode(true);
            updateSelectionUi();
        }
    }

    /**
     * Counts selected non-folder items and how many of them are locked. For example, 3 selected
     * with 1 locked sets the title to the count 3 and the bar label to unlock. Any locked item
     * switches the label from lock to unlock.
     */
    public final void updateSelectionUi() {
        int count = 0;
        int passwordCount = 0;
        try {
            for (JSONObject item : docListView.items) {
                if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                    count++;
                    if (!app.helper.AppUtils.getPassword(this, item.getString("path")).equals("")) {
                        passwordCount++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string resource uses "%t" as its placeholder, so plain replace is used instead of
        // String.format.
        String format = getString(R.string.image_to_text_select).replace("%t", count + "");
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(format);
        ((TextView) (bottomBarView.findViewById(com.prilaria.cam.scanner.light.R.id.a8s))).setText(passwordCount > 0 ? R.string.str_unlock : R.string.text_lock);
        // With nothing selected the bar is dimmed to 30% and every child is disabled, so the
        // actions never run on an empty selection from here.
        bottomBarView.setAlpha(count > 0 ? 1f : 0.3f);
        AppUtils.setChildrenEnabled((ViewGroup) bottomBarView, count > 0 ? true : false);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and only closes the activity when not selecting.
        if (docListView.getEditMode()) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Without camera and storage permission it only asks for them (request code 2) and returns;
     * the user has to tap again after granting. Otherwise it stores the camera_format JSON in the
     * MainActivity params and then starts CameraActivity.
     */
    public void openCamera(int type, int pintu) {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            app.helper.AppUtils.requestCameraStoragePermissionWithCode(PubBaseMainActivity.activity, 2);
            return;
        }
        try {
            JSONObject doc = new JSONObject();
            doc.put("id", 0);
            doc.put("type", type);
            doc.put("more", 0);
            // "pintu" is written only when positive, so most modes carry no such key at all.
            if (pintu > 0) {
                doc.put("pintu", pintu);
            }
            MainActivity.getParams(this).put("camera_format", doc);
            Intent intent = new Intent(this, CameraActivity.class);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Outside edit mode the result is the single currentPath. In edit mode it holds the paths of
     * selected documents in list order, which may be empty. A JSON error stops the loop and
     * returns what was collected so far.
     */
    public final List<String> getSelectedPaths() {
        List<String> result = new ArrayList<String>();
        if (!docListView.getEditMode()) {
            result.add(currentPath);
            return result;
        }
        try {
            for (JSONObject item : docListView.items) {
                if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                    result.add(item.getString("path"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Switching mode toggles the list's checkboxes and the a78 selection bar, hides the header
     * while selecting, and attaches or detaches the shared bottom bar on
     * PubBaseMainActivity.activity.
     */
    public final void setEditMode(boolean mode) {
        docListView.setEditMode(mode);
        findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(mode ? View.VISIBLE : View.GONE);
        headerView.setVisibility(mode ? View.GONE : View.VISIBLE);
        if (mode) {
            PubBaseMainActivity.activity.addBottom(bottomBarView);
        } else {
            PubBaseMainActivity.activity.removeBottom(bottomBarView);
        }
    }

    /**
     * Builds a list entry in the same shape as stored documents. java.io.File has no creation
     * time, so both dates come from lastModified.
     */
    public final JSONObject buildFileItem(File path, String title) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("is_folder", path.isDirectory() ? 1 : 0);
        item.put("path", path.getPath());
        item.put("title", title);
        item.put("date_create", path.lastModified());
        item.put("date_edit", path.lastModified());
        return item;
    }

    /**
     * Rebuilds the list: first the export folder with its entry count, then every stored document,
     * and then it re-sorts by the saved order. Sorting after the insert means the export folder
     * entry is ordered along with the documents.
     */
    public final void loadDocs() {
        JSONArray docs = AppUtils.loadDocList(this, "");
        docListView.items.clear();
        try {
            File dir = new File(AppUtils.getExportPath(""));
            JSONObject item = buildFileItem(dir, getString(R.string.doc_export_folder));
            // list() returns null when the folder is missing or unreadable, and that case is
            // reported as count 0.
            if (dir.list() == null) {
                item.put("count", 0);
            } else {
                item.put("count", dir.list().length);
            }
            docListView.items.add(item);
            for (int i = 0; i < docs.length(); i++) {
                item = docs.getJSONObject(i);
                docListView.items.add(item);
            }
            docListView.resetAdapter();
            sortDocs(getSharedPreferences("user_settings", 0).getInt("last_order", 0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage permission with request code 13 and returns if it is missing; otherwise
     * opens the PDF picker with app_type 0.
     */
    public void importPdf() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            app.helper.AppUtils.requestStoragePermissionWithCode(PubBaseMainActivity.activity, 13);
            return;
        }
        Intent intent = new Intent(this, PdfSelectInterfaceActivity.class);
        intent.putExtra("app_type", 0);
        intent.putExtra("title", getString(R.string.camera_import_doc));
        startActivity(intent);
    }

    /**
     * Maps the sort menu index to a field and direction: 0 is date_edit with order 0, 1 is
     * date_edit with order 1, 2 is title with order 0, and 3 is title with order 1. Any other
     * value behaves like 0. The choice is saved as "last_order" before sorting.
     */
    public final void sortDocs(int type) {
        app.helper.AppUtils.putPrefInt(this, "last_order", type);
        boolean asc = type == 1;
        String field = "date_edit";
        if (type == 2) {
            field = "title";
            asc = false;
        } else if (type == 3) {
            field = "title";
            asc = true;
        }
        FileSortComparator comparator = new FileSortComparator();
        comparator.order = asc ? 1 : 0;
        comparator.sortField = field;
        Collections.sort(docListView.items, comparator);
        docListView.adapter.notifyDataSetChanged();
    }

    /**
     * Checks pendingPaths from index onward. An unlocked path moves straight to the next one. A
     * locked path shows a password dialog that stays open on a wrong entry and moves on only after
     * a match. After the last path, message 1 goes to the handler. Example: [a, b] with only a
     * locked gives a dialog for a, then b passes, then handler message 1.
     */
    public final void checkPasswordsFrom(int index, final Handler handler) {
        // Assumes index is within pendingPaths; runOnSelected only calls in when the list is not
        // empty.
        final String path = pendingPaths.get(index);
        final String password = app.helper.AppUtils.getPassword(this, path);
        if (!password.equals("")) {
            DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
            dialog.title = getString(R.string.input_title_password_confirm);
            dialog.message = getString(R.string.input_content_password_confirm).replace("%t", AppUtils.getFileName(path));
            dialog.addInput(getString(R.string.input_hint_password_confirm), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            dialog.listener = new DialogInputMore.OnConfirmListener() {
                @Override
                public void onConfirm(List<String> inputs) {
                    if (!inputs.get(0).equals(password)) {
                        Toast.makeText(mActivity, R.string.input_password_confirm_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each confirmed step either finishes the chain or recurses for the next index
                    // before dismissing its own dialog.
                    if (index == pendingPaths.size() - 1) {
                        handler.sendEmptyMessage(1);
                    } else {
                        checkPasswordsFrom(index + 1, handler);
                    }
                    dialog.dismiss();
                }
            };
            dialog.show();
            return;
        }
        if (index == pendingPaths.size() - 1) {
            handler.sendEmptyMessage(1);
        } else {
            checkPasswordsFrom(index + 1, handler);
        }
    }

    /**
     * Asks for storage permission and returns if it is missing; otherwise opens the image picker.
     */
    public void openMediaPicker() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            app.helper.AppUtils.requestStoragePermission(PubBaseMainActivity.activity);
            return;
        }
        Intent intent = new Intent(this, ImageSelectInterfaceActivity.class);
        startActivity(intent);
    }

    /**
     * Pages are the list views themselves, so isViewFromObject only compares identity.
     */
    public class DocPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Only one page is reported, so the pager creates only position 0.
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ReloadListView listView = null;
            if (position == 0)
                listView = docListView;
            else
                listView = pdfListView;
            container.addView(listView);
            return listView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void synManagerHandle() {

        // Runs after a sync: it stops the pull-to-refresh spinner and reloads the list so synced
        // documents appear.
        docListView.refreshComplete();
        loadDocs();

    }

    @Override
    public void setSkin() {
        super.setSkin();
        // Re-skins the header kept in headerPlaceholder and reapplies the tab styles, which also
        // read skin colours.
        SkinHelper.applySkin(HomeV2Activity.this, docListView.headerPlaceholder);
        updateTabStyles();
    }

    /**
     * Shows a popup with three actions for the given items. a80 only closes it, a7x closes it and
     * asks for a name while keeping the sources, and a7y does the same but passes deleteSources
     * true.
     */
    public final void showMergePopup(final List<JSONObject> items) {

        final MergePopup popup = new MergePopup(this);
        popup.o000Ooo.o000Oo0O = 80;
        popup.OooOO0O(com.prilaria.cam.scanner.light.R.id.a80).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.OooOO0(true);
            }
        });
        popup.OooOO0O(com.prilaria.cam.scanner.light.R.id.a7x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.OooOO0(true);
                showMergeRenameDialog(HomeV2Activity.this, items, false);
            }
        });
        popup.OooOO0O(com.prilaria.cam.scanner.light.R.id.a7y).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.OooOO0(true);
                showMergeRenameDialog(HomeV2Activity.this, items, true);
            }
        });
        popup.Oooo00O();
    }

    /**
     * Sets every document's "selected" to match the toggle while leaving folders unchanged, then
     * redraws the list and the bottom bar. Because it flips a stored flag, the first call selects
     * all even if some items were already ticked by hand.
     */
    public final void toggleSelectAll() {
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

    /**
     * Takes a snapshot of the current selection into pendingPaths and starts the password chain.
     * With nothing selected the handler is never signalled.
     */
    public final void runOnSelected(Handler handler) {
        pendingPaths = getSelectedPaths();
        if (pendingPaths.size() > 0) {
            checkPasswordsFrom(0, handler);
        }
    }
}
