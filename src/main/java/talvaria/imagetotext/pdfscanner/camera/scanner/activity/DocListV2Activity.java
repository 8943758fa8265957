/*
 * Shows a two-page screen: a document list built from the export folder plus the entries
 * FileUtils.loadDocList returns, and a PDF list filled by a background scan whenever its page is
 * selected. Taps on rows, the header banner, the function grid and the buttons go through onClick
 * and the listener classes. Actions on documents first go through checkFolderPasswords, which
 * fills pendingPaths. verifyPasswordAt then walks that list in order, asking for each locked path,
 * and sends message 1 to the action's handler at the end. Edit mode sets per-row "selected" flags,
 * which updateSelectionUi counts and collectSelectedPaths reads.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.DocListPasswordHandler;
import app.doclist.actions.PdfScanThread;
import app.doclist.actions.PdfListHandler;
import app.doclist.actions.OpenEntryHandler;
import app.doclist.actions.V2MenuClickListener;
import app.doclist.actions.DocListTaskBridge;
import app.doclist.actions.RemoveDocHandler;
import app.doclist.actions.OpenDocHandler;
import app.doclist.actions.MoveHandler;
import app.doclist.actions.ShowLoadingHandler;
import app.doclist.actions.DocListCallbackBridge;
import app.doclist.actions.BannerClickListener;
import app.doclist.actions.DocListMenuListener;
import app.doclist.actions.DocListMenuClickListener;
import app.doclist.actions.NewFolderInputListener;
import app.doclist.actions.DocListMenuListener2;
import app.doclist.actions.DocListV2ActionListener;
import app.image.adapter.HomeFunctionAdapter;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.FileSortComparator;
import app.ui.store.ListStore;
import app.ui.store.PreferenceStore;
import app.dialog.ImageListDialog;
import app.dialog.PopupListDialog;
import app.data.FlagConfig;
import app.util.text.TextBuilders;
import app.cos.session.CloudSync;
import core.common.util.config.AppConfig;
import app.net.api.Analytics;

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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.BannerBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.HomeFunctionBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PdfListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.module.zjz.ZjzTypesActivity;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;
import com.zhouwei.mzbanner.MZBannerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class DocListV2Activity extends BaseActivity implements View.OnClickListener, CloudSync.SyncListener {
    /**
     * Set as the doc list's "more" listener in onCreate; the row's JSON is read from the view tag.
     * The export folder and the recycle path get the lock-only system menu, other folders get the
     * full menu, and documents get an ImageListDialog. Any Throwable is swallowed, so a bad tag
     * just does nothing.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While rows are being selected, the "more" button opens nothing.
            if (docListView.getEditMode()) {
                return;
            }
            JSONObject item = (JSONObject) v.getTag();
            try {
                String path = item.optString("path");
                // The path is matched by exact string equality with what FileUtils returns for an
                // empty name, so only an identical string counts as the system folder.
                if (path.equals(FileUtils.getExportPath(""))) {
                    showItemMenu(DocListV2Activity.this, v, true);
                    return;
                }
                if (path.equals(FileUtils.getRecyclePath(""))) {
                    showItemMenu(DocListV2Activity.this, v, true);
                    return;
                }
                if (item.optInt("is_folder") == 1) {
                    showItemMenu(DocListV2Activity.this, v, false);
                    return;
                }
                // This is the same object as item. tagPath stays null only when "path" is missing,
                // and that null is passed to DocListMenuListener.
                JSONObject tag = (JSONObject) v.getTag();
                String tagPath;
                try {
                    tagPath = tag.getString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                    tagPath = null;
                }
                ImageListDialog imageListDialog = new ImageListDialog(PubBaseMainActivity.activity, tag);
                imageListDialog.itemClickListener = new DocListMenuListener(DocListV2Activity.this, tagPath);
                imageListDialog.show();
            } catch (Throwable e) {
            }
        }
    };


    /**
     * Builds the row's popup at the view's center. A non-system item offers rename, remove, move
     * and then lock or unlock; a system item offers only the lock entry. Because entry positions
     * differ between the two lists, DocListMenuListener2 is given isSystem along with the path.
     */
    public static void showItemMenu(DocListV2Activity activity, View v, boolean isSystem) {
        String path = null;
        JSONObject item = (JSONObject) v.getTag();
        try {
            // If "path" is missing, path stays null and is still passed to getPassword and to the
            // listener.
            path = item.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String password = AppUtils.getPassword(activity.mActivity, path);
        // An empty stored password means the path is unlocked, so the menu offers lock; any other
        // value makes it offer unlock.
        boolean hasPassword = !password.equals("");

        ArrayList<String> dataArr = new ArrayList<>();
        if (!isSystem) {
            dataArr.add(activity.getString(R.string.text_rename));
            dataArr.add(activity.getString(R.string.btn_remove));
            dataArr.add(activity.getString(R.string.text_move));
        }
        dataArr.add(activity.getString(hasPassword ? R.string.str_unlock : R.string.text_lock));
        Point p = FileUtils.getViewCenter(v);
        PopupListDialog popupListDialog = new PopupListDialog(PubBaseMainActivity.activity, dataArr, -1, p.x, p.y);
        popupListDialog.itemClickListener = new DocListMenuListener2(activity, path, isSystem);
        popupListDialog.show();
    }

    /**
     * Runs the same flow as the bottom bar's lock button. The selected paths are collected and
     * verified, then DocListPasswordHandler receives message 1.
     */
    public static void startPasswordHandler(DocListV2Activity activity) {
        activity.checkFolderPasswords(new DocListPasswordHandler(activity));
    }

    /**
     * Chooses the screen from "type": 3 starts ImageListActivity and then ImagePintuActivity, so
     * the second ends up on top; 1 opens text recognition; 4 opens the Excel screen. Any other
     * value, including a missing key (optInt gives 0), opens ImageListOne.
     */
    public static void openFunction(DocListV2Activity activity, JSONObject item) {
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

    /**
     * Needs both camera and write-storage permission. Without them, it requests them with code 2
     * and stores cameraType and pintu in pendingCameraType and pendingPintu instead of opening the
     * camera.
     */
    public void openCamera(int cameraType, int pintu) {
        TextBuilders.logInfoConcat("cameraType: ", cameraType);
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(PubBaseMainActivity.activity, 2);
            pendingCameraType = cameraType;
            pendingPintu = pintu;
            return;
        }
        try {
            // The params are stored under "camera_format" in MainActivity's shared params before
            // CameraActivity starts, so the camera screen reads them from there. "pintu" is added
            // only when it is above zero: openCamera(6, 1) adds pintu 1, while openCamera(2, 0)
            // leaves the key out.
            JSONObject cameraParams = new JSONObject();
            cameraParams.put("id", 0);
            cameraParams.put("type", cameraType);
            cameraParams.put("more", 0);
            if (pintu > 0) {
                cameraParams.put("pintu", pintu);
            }
            MainActivity.getParams(DocListV2Activity.this).put("camera_format", cameraParams);
            startActivity(new Intent(DocListV2Activity.this, CameraActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a row in the shape the doc list uses. is_folder is 1 for directories and 0 otherwise,
     * and both dates come from lastModified, which is 0 for a file that does not exist.
     */
    public final JSONObject fileToJson(File file, String title) throws JSONException {
        JSONObject oj = new JSONObject();
        oj.put("is_folder", file.isDirectory() ? 1 : 0);
        oj.put("path", file.getPath());
        oj.put("title", title);
        oj.put("date_create", file.lastModified());
        oj.put("date_edit", file.lastModified());
        return oj;
    }

    /**
     * Rebuilds the list: the items are cleared, the export-folder row goes in first with its entry
     * count, then the loaded entries follow. After that the adapter is reset and the list is
     * sorted by the saved "last_order". The sort covers the export row too, so it need not stay
     * first. If a Throwable occurs, it is printed and the rows added so far remain.
     */
    public final void reloadDocList() {
        JSONArray dataArr = FileUtils.loadDocList(this, "");

        docListView.items.clear();
        try {
            File exportDir = new File(FileUtils.getExportPath(""));
            JSONObject json = fileToJson(exportDir, getString(R.string.doc_export_folder));
            // File.list returns null when the directory is missing or unreadable; that case is
            // recorded as count 0.
            if (exportDir.list() == null) {
                json.put("count", 0);
            } else {
                json.put("count", exportDir.list().length);
            }
            docListView.items.add(json);
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject item = dataArr.getJSONObject(i);
                docListView.items.add(item);
            }

            docListView.resetAdapter();
            // sortDocList writes this same order back to preferences before sorting.
            int order = ListStore.getInstance(this).store.preferences.getInt("last_order", 0);
            sortDocList(order);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The active tab button (es for tab 0, eu for tab 1) gets size 18 and the "color_text" skin
     * color. The other gets 13.5 and "color_text_doctab". This runs on every page change and on
     * setSkin.
     */
    public final void updateTabStyles() {
        ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.es : com.prilaria.cam.scanner.light.R.id.eu)).setTextSize(18);
        ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.es : com.prilaria.cam.scanner.light.R.id.eu)).setTextColor(SkinHelper.getSkinColor(this, "color_text"));
        ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.eu : com.prilaria.cam.scanner.light.R.id.es)).setTextSize(13.5f);
        ((Button) findViewById(currentTab == 0 ? com.prilaria.cam.scanner.light.R.id.eu : com.prilaria.cam.scanner.light.R.id.es)).setTextColor(SkinHelper.getSkinColor(this, "color_text_doctab"));
    }

    /**
     * Holds exactly two pages: position 0 is docListView and position 1 is pdfListView. The same
     * view instances are added each time. instantiateItem returns the view itself, so
     * isViewFromObject compares by identity.
     */
    public class DocPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = position == 0 ? docListView : pdfListView;
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Needs only write-storage permission. Without it, the request is made with no request code
     * and the picker is not opened.
     */
    public void openImageSelect() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestStoragePermission(PubBaseMainActivity.activity);
            return;
        }
        Intent intent = new Intent(this, ImageSelectInterfaceActivity.class);
        startActivity(intent);
    }

    /**
     * Switches the doc list's edit mode and swaps which of the two header views (a78, bt) is
     * visible. The host activity gets bottomBar added when entering select mode and removed when
     * leaving it.
     */
    public final void setSelectMode(boolean selectMode) {
        docListView.setEditMode(selectMode);
        findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(selectMode ? View.VISIBLE : View.GONE);
        findViewById(com.prilaria.cam.scanner.light.R.id.bt).setVisibility(selectMode ? View.GONE : View.VISIBLE);
        if (selectMode) {
            PubBaseMainActivity.activity.addBottom(bottomBar);
        } else {
            PubBaseMainActivity.activity.removeBottom(bottomBar);
        }
    }

    /**
     * Outside edit mode, collectSelectedPaths returns just this value as the single target path.
     */
    public String currentPath;
    /**
     * 0 is the document page and 1 is the PDF page. It is set by both the tab buttons and
     * onPageSelected, and read by updateTabStyles.
     */
    public int currentTab;
    /**
     * Flipped by each toggleSelectAll call; it chooses the select-all icon and the value written
     * to every document row.
     */
    public boolean allSelected;
    public View bottomBar;
    public DocListReloadListView docListView;
    public PdfListReloadListView pdfListView;

    /**
     * Set by openCamera when permissions are missing, with the requested camera type and pintu
     * value.
     */
    public int pendingCameraType = -2;
    public int pendingPintu = -1;
    public int pendingPosition = -1;
    /**
     * 1 opens the text camera and 2 opens the Excel camera when onPermission runs; 0 means nothing
     * is pending.
     */
    public int pendingPermissionAction = 0;

    public Button pdfTabButton;
    public ImageButton loginButton;
    public ViewPager viewPager;
    public MZBannerView bannerView;

    public RecyclerView functionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        // Set before any view work so that code reaching the screen through the static field sees
        // this activity while onCreate runs.
        instance = this;

        // Registers this activity with the event bus so onPermission receives FlagConfig events;
        // onDestroy undoes this.
        AppUtils.registerEventBusIfNeeded(this);

        reInit(PubBaseMainActivity.activity);

        // The layout must be set before any of the findViewById calls below, or they would return
        // null.
        setContentView(com.prilaria.cam.scanner.light.R.layout.k);

        if (AppConfig.isGooglePlayChannel()) {
            loadAdmobInt(this, "", new DocListTaskBridge(this));
        }
        mobPreVerify(getString(com.prilaria.cam.scanner.light.R.string.mob_app_key), getString(com.prilaria.cam.scanner.light.R.string.mob_app_secret));
        pdfTabButton = (Button) findViewById(com.prilaria.cam.scanner.light.R.id.eu);
        loginButton = (ImageButton) findViewById(com.prilaria.cam.scanner.light.R.id.it);
        // The doc list and its header are created here, because the header's banner, function grid
        // and buttons are wired up before the list is placed into the pager.
        docListView = new DocListReloadListView(this);
        View header = SkinHelper.inflateSkinned(this, com.prilaria.cam.scanner.light.R.layout.ek, null);
        bannerView = (MZBannerView) header.findViewById(com.prilaria.cam.scanner.light.R.id.bi);
        functionList = (RecyclerView) header.findViewById(com.prilaria.cam.scanner.light.R.id.a0r);
        bannerView.setIndicatorRes(R.mipmap.indi, R.mipmap.indi1);
        // 设置广告图片点击事件
        bannerView.setBannerPageClickListener(new BannerClickListener(this));
        // 设置数据
        bannerView.setPages(BannerBean.getData(), new DocListCallbackBridge(this));

        HomeFunctionAdapter homeFunctionAdapter = new HomeFunctionAdapter(HomeFunctionBean.getData());
        functionList.setAdapter(homeFunctionAdapter);
        homeFunctionAdapter.setOnItemClickListener(new DocListMenuClickListener(this, homeFunctionAdapter));

        // headerPlaceholder keeps the header so setSkin can re-skin it later. showNodata is off
        // because the header stays visible even when there are no rows.
        docListView.addHeaderView(header);
        docListView.headerPlaceholder = header;
        docListView.setMoreClickListner(itemClickListener);
        docListView.showNodata = false;
        docListView.adapter.notifyDataSetChanged();
        // Pull-to-refresh starts a cloud sync. The refresh indicator is ended in synManagerHandle,
        // which is the sync listener callback.
        docListView.setonRefreshListener(new ReloadListView.RefreshListener() {
            @Override
            public void onRefresh() {
                CloudSync.synTry(DocListV2Activity.this);
            }

            @Override
            public void onLoadMore() {

            }
        });
        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<JSONObject> items = docListView.items;
                if (items == null || items.size() == 0) {
                    return;
                }
                try {
                    // Rows are looked up by id rather than position, because position also counts
                    // the header row. A tap on the header gives id -1, the lookup throws, and the
                    // catch below absorbs it.
                    JSONObject item = docListView.items.get((int) id);
                    // A folder tap is ignored in edit mode. Otherwise it becomes a one-path
                    // pendingPaths list that goes through the password check before
                    // OpenEntryHandler runs.
                    if (item.getInt("is_folder") == 1) {
                        if (docListView.getEditMode()) {
                            return;
                        }
                        String path = item.getString("path");
                        ArrayList<String> paths = new ArrayList<>();
                        pendingPaths = paths;
                        paths.add(path);
                        verifyPasswordAt(0, new OpenEntryHandler(DocListV2Activity.this, path));
                        return;
                    }
                    if (docListView.getEditMode()) {
                        // Flips the flag: 1 becomes 0 and anything else becomes 1. A row without
                        // "selected" throws here and is left unchanged. The row's check icon is
                        // updated directly, without notifying the adapter.
                        int selected = item.getInt("selected") == 1 ? 0 : 1;
                        item.put("selected", selected);
                        ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(selected == 0 ? R.drawable.draw_check_radio_func_unselected : R.drawable.draw_check_radio_func_selected);
                        updateSelectionUi();
                        return;
                    }
                    // A document tap outside edit mode takes the same password-checked path as a
                    // folder.
                    String path = item.getString("path");
                    ArrayList<String> paths = new ArrayList<>();
                    pendingPaths = paths;
                    paths.add(path);
                    verifyPasswordAt(0, new OpenEntryHandler(DocListV2Activity.this, path));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        docListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false in edit mode or on the header (id below 0) leaves the event
                // unconsumed.
                if (docListView.getEditMode() || id < 0) {
                    return false;
                }
                JSONObject item = docListView.items.get((int) id);
                try {
                    // Marks the row selected before the folder check. A folder therefore keeps
                    // selected=1 but does not enter select mode; since folders are skipped when
                    // counting and collecting, the flag has no effect on them.
                    item.put("selected", 1);
                    if (item.getInt("is_folder") == 1) {
                        return true;
                    }
                    setSelectMode(true);
                    ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(R.drawable.draw_check_radio_func_selected);
                    updateSelectionUi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        pdfListView = new PdfListReloadListView(this);
        pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<JSONObject> items = pdfListView.items;
                if (items == null || items.size() == 0) {
                    return;
                }
                try {
                    // Opens the PDF preview with its path and name. If the row lacks "name",
                    // getString throws and no activity starts.
                    JSONObject item = pdfListView.items.get((int) id);
                    Intent intent = new Intent(mActivity, PdfPreviewActivity.class);
                    intent.putExtra("pdf_path", item.getString("path"));
                    intent.putExtra("pdf_name", item.getString("name"));
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        viewPager = (ViewPager) findViewById(com.prilaria.cam.scanner.light.R.id.aaw);
        viewPager.setAdapter(new DocPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int page) {
                currentTab = page;
                updateTabStyles();

                // Every time page 1 is selected, the PDF list is rescanned. Without storage
                // permission, the request is made with code 8 and the list is left as it was. With
                // permission, the list is cleared and marked loading, then PdfScanThread runs and
                // reports to PdfListHandler.
                if (page == 1) {
                    if (!EasyPermissions.hasPermissions(DocListV2Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.requestStoragePermissionWithCode(PubBaseMainActivity.activity, 8);
                    } else {
                        PdfListHandler pdfListHandler = new PdfListHandler(DocListV2Activity.this);
                        pdfListView.items.clear();
                        pdfListView.isLoading = true;
                        pdfListView.adapter.notifyDataSetChanged();
                        new PdfScanThread(DocListV2Activity.this, pdfListHandler).start();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The bottom bar is inflated once. Its five buttons route to onClick, and setSelectMode
        // attaches it to the host or detaches it.
        bottomBar = View.inflate(this, com.prilaria.cam.scanner.light.R.layout.eh, null);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bz).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bx).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bu).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bw).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.by).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.es).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.eu).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hf).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.it).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ge).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e7).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);
        header.findViewById(com.prilaria.cam.scanner.light.R.id.ez).setOnClickListener(this);
        header.findViewById(com.prilaria.cam.scanner.light.R.id.f0).setOnClickListener(this);
        header.findViewById(com.prilaria.cam.scanner.light.R.id.ev).setOnClickListener(this);
        header.findViewById(com.prilaria.cam.scanner.light.R.id.ex).setOnClickListener(this);
        header.findViewById(com.prilaria.cam.scanner.light.R.id.ey).setOnClickListener(this);
        header.findViewById(com.prilaria.cam.scanner.light.R.id.ew).setOnClickListener(this);
        boolean featureEnabled = AppConfig.featureEnabled;
        loginButton.setVisibility(View.VISIBLE);
        // The PDF tab button is shown only when isGooglePlayChannel is false.
        if (!AppConfig.isGooglePlayChannel()) {
            pdfTabButton.setVisibility(View.VISIBLE);
        } else {
            pdfTabButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread for any FlagConfig event, whatever its content. It starts the camera
     * chosen by pendingPermissionAction and then resets that field to 0, so each pending action
     * fires at most once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermission(FlagConfig flagConfig) {
        if (pendingPermissionAction == 1) {
            AppUtils.openCameraWithFormat(PubBaseMainActivity.activity, 1, 0, getString(R.string.app_title_0_0), "HOME_App_txt");
        } else if (pendingPermissionAction == 2) {
            AppUtils.openCameraWithFormat(PubBaseMainActivity.activity, 4, 12, getString(R.string.app_title_1_2), "HOME_App_pic2excel");
        }
        pendingPermissionAction = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterEventBusIfNeeded(this);
        // Clearing the static reference keeps it from pointing at a destroyed activity.
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on resume, so the field follows whichever instance last came to the
        // foreground.
        instance = this;
        // Stores the data folder as "doc_save_path" in the shared params on each resume.
        MainActivity.getParams(this).put("doc_save_path", FileUtils.getDataPath(""));
        // The sync listener is registered only while the screen is resumed (onPause removes it),
        // so synManagerHandle runs only in that window. A sync is also attempted on every resume.
        CloudSync.addListener(this);
        CloudSync.synTry(this);
        bannerView.start();
    }


    @Override
    public void onPause() {
        super.onPause();
        bannerView.pause();
        CloudSync.removeListener(this);
    }

    @Override
    public void setSkin() {
        // Re-skins the list header kept in headerPlaceholder, then reapplies the tab text styles
        // so skin colors stay current.
        super.setSkin();

        SkinHelper.applySkin(this, docListView.headerPlaceholder);
        updateTabStyles();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the host activity.
        PubBaseMainActivity.activity.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each button is handled by its own if-block; a view id matches at most one. The tab
        // buttons set currentTab right away and then scroll the pager, and onPageSelected sets it
        // again.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.es) {
            currentTab = 0;
            viewPager.setCurrentItem(0, true);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.eu) {
            currentTab = 1;
            viewPager.setCurrentItem(1, true);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hf) {
            startActivity(new Intent(DocListV2Activity.this, DocSearchActivity.class));
        }
        // In trial mode, a logged-out user is sent to login; everyone else goes to the VIP screen.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.it) {
            if (AppConfig.trialMode && !UserResultData.isLogin()) {
                login();
            } else {
                openVipActivity();
            }
        }
        // The three entries here are handled by position in DocListV2ActionListener, so their
        // order matters.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ge) {
            ArrayList<String> dataArr = new ArrayList<>();
            dataArr.add(getString(R.string.camera_import_doc));
            dataArr.add(getString(R.string.camera_import_pic));
            dataArr.add(getString(R.string.image_to_text_select_one));
            Point p = FileUtils.getViewCenter(v);
            PopupListDialog popupListDialog = new PopupListDialog(PubBaseMainActivity.activity, dataArr, -1, p.x, p.y);
            popupListDialog.itemClickListener = new DocListV2ActionListener(DocListV2Activity.this);
            popupListDialog.show();
        }
        // e7 and ez both open camera type 2 with no pintu and differ only in the analytics event
        // logged.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e7) {
            Analytics.logEvent("HOME_Button_camera");
            openCamera(2, 0);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.gz) {
            Analytics.logEvent("HOME_Button_media");
            openImageSelect();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ez) {
            Analytics.logEvent("HOME_Custom_txt");
            openCamera(2, 0);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.f0) {
            Intent intent = new Intent(DocListV2Activity.this, ZjzTypesActivity.class);
            startActivity(intent);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ev) {
            Analytics.logEvent("HOME_Custom_excel");
            openCamera(4, 0);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ex) {
            Analytics.logEvent("HOME_Custom_pintu");
            openCamera(6, 1);
        }
        // A new-folder dialog with a single empty input; NewFolderInputListener receives the
        // entered value.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ey) {
            DialogInputMore customDialog = new DialogInputMore(PubBaseMainActivity.activity);
            customDialog.title = getString(R.string.input_title_new_folder);
            customDialog.addInput(getString(R.string.input_hint_new_folder), "", 0);
            customDialog.listener = new NewFolderInputListener(DocListV2Activity.this, customDialog);
            customDialog.show();
        }
        // The entry order matches sortDocList's order types 0 to 3, and the saved "last_order" is
        // passed in as the preselected entry.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ew) {
            ArrayList<String> dataArr = new ArrayList<>();
            dataArr.add(getString(R.string.alert_order_edit));
            dataArr.add(getString(R.string.alert_order_create));
            dataArr.add(getString(R.string.alert_order_az));
            dataArr.add(getString(R.string.alert_order_za));
            int order = ListStore.getInstance(this).store.preferences.getInt("last_order", 0);
            Point p = FileUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.ew));
            PopupListDialog popupListDialog = new PopupListDialog(PubBaseMainActivity.activity, dataArr, order, p.x, p.y);
            popupListDialog.itemClickListener = new V2MenuClickListener(this);
            popupListDialog.show();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e8) {
            setSelectMode(false);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hg) {
            toggleSelectAll();
        }
        // Each bottom-bar action first collects the selected paths and clears any passwords, and
        // only then does its handler get message 1.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bz) {
            checkFolderPasswords(new OpenDocHandler(this, ""));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bx) {
            checkFolderPasswords(new RemoveDocHandler(this));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bu) {
            checkFolderPasswords(new DocListPasswordHandler(this));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bw) {
            checkFolderPasswords(new MoveHandler(this));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.by) {
            checkFolderPasswords(new ShowLoadingHandler(this));
        }
    }

    /**
     * Read by index at every step of verifyPasswordAt, so it must not be replaced while a
     * verification chain is still running.
     */
    public List<String> pendingPaths;
    /**
     * Documents opened from this list, counted for the interstitial.
     */
    public int pendingSortFlag;

    /**
     * Outside edit mode, the result is just currentPath, which may be null. In edit mode, it lists
     * selected non-folder rows in list order. is_folder is checked first, so folder rows such as
     * the export row never have "selected" read. A document row without "selected" throws, which
     * ends the loop and returns the paths gathered so far.
     */
    public final List<String> collectSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (!docListView.getEditMode()) {
            paths.add(currentPath);
            return paths;
        }
        try {
            Iterator<JSONObject> it = docListView.items.iterator();
            while (it.hasNext()) {
                JSONObject item = it.next();
                if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                    paths.add(item.getString("path"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Writes the new allSelected value to every document row and leaves folders untouched. It then
     * redraws the list and recounts the selection.
     */
    public final void toggleSelectAll() {
        allSelected = !allSelected;
        ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pm)).setImageResource(allSelected ? R.drawable.ic_check_radio_se : R.drawable.ic_check_radio);
        try {
            Iterator<JSONObject> it = docListView.items.iterator();
            while (it.hasNext()) {
                JSONObject item = it.next();
                if (item.getInt("is_folder") == 0) {
                    item.put("selected", allSelected ? 1 : 0);
                }
            }
            docListView.adapter.notifyDataSetChanged();
            updateSelectionUi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the selected documents and how many of them have a stored password. For example, with
     * three selected and one locked, "%t" becomes "3" and the bottom-bar label reads unlock. With
     * none selected, the bar is drawn at 0.3 alpha and its children are disabled.
     */
    public final void updateSelectionUi() {
        int selectionCount = 0;
        int lockedCount = 0;
        try {
            Iterator<JSONObject> it = docListView.items.iterator();
            while (it.hasNext()) {
                JSONObject item = it.next();
                if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                    selectionCount++;
                    if (!AppUtils.getPassword(this, item.getString("path")).equals("")) {
                        lockedCount++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String selectedLabel = getString(R.string.image_to_text_select).replace("%t", selectionCount + "");
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(selectedLabel);
        ((TextView) bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.a8s)).setText(lockedCount > 0 ? R.string.str_unlock : R.string.text_lock);
        bottomBar.setAlpha(selectionCount > 0 ? 1 : 0.3f);
        FileUtils.setChildrenEnabled((ViewGroup) bottomBar, selectionCount > 0);
    }

    /**
     * The order is saved first, then mapped: 0 is date_edit ascending, 1 is date_edit reversed, 2
     * is title ascending, 3 is title reversed. Any other value behaves like 0. The comparator's
     * order field is 1 for reversed and 0 otherwise.
     */
    public final void sortDocList(int orderType) {
        PreferenceStore sharedPrefs = ListStore.getInstance(this).store;
        sharedPrefs.editor.putInt("last_order", orderType);
        sharedPrefs.editor.apply();

        boolean reverse = orderType == 1;
        String sortKey = "date_edit";
        if (orderType == 2) {
            sortKey = "title";
            reverse = false;
        }
        if (orderType == 3) {
            sortKey = "title";
            reverse = true;
        }
        FileSortComparator sorter = new FileSortComparator();
        sorter.order = reverse ? 1 : 0;
        sorter.sortField = sortKey;
        Collections.sort(docListView.items, sorter);
        docListView.adapter.notifyDataSetChanged();
    }

    /**
     * With no paths collected, the handler is never called. Outside edit mode the list always has
     * one entry, even when currentPath is null.
     */
    public final void checkFolderPasswords(Handler handler) {
        pendingPaths = collectSelectedPaths();
        if (pendingPaths.size() > 0) {
            verifyPasswordAt(0, handler);
        }
    }

    // Asks for the password of each locked path in turn; the handler gets message 1 after the last one.
    public final void verifyPasswordAt(int index, Handler handler) {
        // Unlocked paths are skipped at once through recursion. A locked path opens a password
        // dialog, and the chain resumes only from that dialog's confirm callback.
        String path = pendingPaths.get(index);
        String password = AppUtils.getPassword(this, path);
        if (!password.equals("")) {
            DialogInputMore customDialog = new DialogInputMore(PubBaseMainActivity.activity);
            customDialog.title = getString(R.string.input_title_password_confirm);
            customDialog.message = getString(R.string.input_content_password_confirm).replace("%t", FileUtils.getFileName(path));
            customDialog.addInput(getString(R.string.input_hint_password_confirm), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            customDialog.listener = new DialogInputMore.OnConfirmListener() {
                @Override
                public void onConfirm(List<String> values) {
                    // A wrong password shows a toast and keeps the dialog open for another try. A
                    // correct one either finishes the chain or moves to the next path. For
                    // example, with [a locked, b unlocked], confirming a's password checks b,
                    // sends message 1, and then dismisses a's dialog.
                    if (values.get(0).equals(password)) {
                        if (index == pendingPaths.size() - 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            verifyPasswordAt(index + 1, handler);
                        }
                        customDialog.dismiss();
                    } else {
                        Toast.makeText(mActivity, R.string.input_password_confirm_error, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            customDialog.show();
            return;
        }
        if (index == pendingPaths.size() - 1) {
            handler.sendEmptyMessage(1);
        } else {
            verifyPasswordAt(index + 1, handler);
        }
    }

    @Override
    public void synManagerHandle() {
        docListView.refreshComplete();
    }

    /**
     * Points at the live activity between onCreate or onResume and onDestroy; otherwise it is
     * null.
     */
    public static DocListV2Activity instance = null;

}
