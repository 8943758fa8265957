/*
 * Runs the home document screen, which holds a pager of two list views: local documents and
 * folders, and PDFs found on the device. The local list is rebuilt by refreshFolderList from the
 * export folder entry plus the stored document list, then sorted by the saved order. Edit mode
 * sets a per-row "selected" flag in each JSON row; the bottom bar actions pass the selected paths
 * through verifyPasswordsThen. That method asks for the password of each locked path in turn and
 * then sends message 1 to the chosen Handler. Merging goes from MergeSortActivity, through the
 * result for request 500, to showMergePopup and then a rename dialog. The static activeInstance
 * and the CloudSync listener follow the activity lifecycle.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.DocMoveHandler;
import app.doclist.actions.DocDeleteHandler;
import app.doclist.actions.DocMenuListener;
import app.doclist.actions.DocMoreMenuListener;
import app.doclist.actions.PasswordSetHandler;
import app.doclist.actions.DocOpenHandler;
import app.doclist.actions.DocSelectHandler;
import app.doclist.actions.SearchTextWatcher;
import app.doclist.actions.ExportConfirmListener;
import app.doclist.actions.DocListTaskBase;
import app.doclist.actions.DocListLoadHandler;
import app.image.adapter.DocListHeadAdapter;
import app.scan.task.FolderExportHandler;
import app.scan.task.FileCopyThread;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.FileSortComparator;
import app.dialog.PopupListDialog;
import app.dialog.ImageListDialog;
import app.data.JsonBatch;
import app.data.IntHolder;
import app.event.BackWechatWaitIntEvent;
import app.cos.session.CloudSync;
import core.common.util.config.AppConfig;
import app.net.api.Analytics;
import app.common.log.Logger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.MergePopup;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.DocListHeadBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PdfListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * Acts as the click listener for the toolbar and bottom bar buttons, and as a CloudSync listener
 * while resumed.
 */
public class DocListActivity extends BaseActivity implements View.OnClickListener, CloudSync.SyncListener {
    /**
     * showCreateFolderDialog compares this against AppConfig.thirdLevel to gate folder creation
     * for non-VIP users; nothing in this class writes it.
     */
    public static int folderCount = 0;

    /**
     * Flipped on each press of the select-all button; it is not recomputed when single rows are
     * toggled.
     */
    public boolean allSelected;
    /**
     * The single target path when the list is not in edit mode, and the source folder for
     * exportAction; this class never assigns it.
     */
    public String currentPath;
    public DocListReloadListView docListView;    //本地列表view
    public NormalViewPager viewPager;
    public View bottomBar, searchView;            //底部工具栏view、搜索view
    public PdfListReloadListView pdfListView;        //PDF列表view

    /**
     * Mirrors pdfListView.items; both are cleared and filled together by loadPdfList.
     */
    public List<JSONObject> pdfs = new ArrayList<JSONObject>();

    /**
     * openCameraWithType stores its type here when it has to ask for permissions first, so the
     * request can be repeated later.
     */
    public int pendingType = -1;
    public int pendingPintu = -1;
    public int pendingIndex = -1;
    /**
     * The queue that verifyPasswordAt walks by index; item clicks and verifyPasswordsThen each
     * replace it. It must stay unchanged until a password chain ends.
     */
    public List<String> pendingPaths;
    /**
     * Documents opened from this list, counted for the interstitial.
     */
    public int openCount;
    /**
     * Set in onCreate and in onResume, and set to null in onDestroy, so static access gets null
     * once the activity is gone.
     */
    public static DocListActivity activeInstance;

    //更多点击监听
    public View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Row menus are ignored while rows are being selected.
            if (docListView.getEditMode()) {
                return;
            }
            JSONObject jobj = (JSONObject) v.getTag();
            try {
                String path = jobj.optString("path");
                if (path.equals(FileUtils.getExportPath(""))) {
                    showItemMenu(DocListActivity.this, v, true);
                } else if (path.equals(FileUtils.getRecyclePath(""))) {
                    showItemMenu(DocListActivity.this, v, true);
                } else {
                    if (jobj.optInt("is_folder") == 1) {
                        showItemMenu(DocListActivity.this, v, false);
                    } else {
                        showPhotoMenu(v);
                    }
                }
            } catch (Throwable e) {

            }
        }
    };


    /**
     * Runs on every return to the screen. It reloads the list, publishes the data path under
     * "doc_save_path" in the shared params, and starts a sync attempt that reports back through
     * synManagerHandle.
     */
    public void onResume() {
        super.onResume();
        activeInstance = this;
        refreshFolderList();
        MainActivity.getParams(this).put("doc_save_path", FileUtils.getDataPath(""));
        CloudSync.addListener(this);
        CloudSync.synTry(this);
    }

    public void onPause() {
        super.onPause();
        // Pairs with addListener in onResume, so sync callbacks only arrive while the screen is in
        // front.
        CloudSync.removeListener(this);
    }

    public void onDestroy() {
        super.onDestroy();
        activeInstance = null;
        // Balances the registration at the end of onCreate.
        AppUtils.unregisterEventBusIfNeeded(this);
    }

    // 加载PDF和文件列表，使用自定义的ReloadListView
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        // Runs before setContentView, which means it can't rely on this activity's own views yet.
        reInit(PubBaseMainActivity.activity);
        setContentView(com.prilaria.cam.scanner.light.R.layout.n);
        if (AppConfig.isGooglePlayChannel()) {
            loadAdmobInt(this, "", new DocListTaskBase(this));
        }
        mobPreVerify(getString(com.prilaria.cam.scanner.light.R.string.mob_app_key), getString(com.prilaria.cam.scanner.light.R.string.mob_app_secret));

        // 文件列表设定
        docListView = new DocListReloadListView(this);
        View hview = SkinHelper.inflateSkinned(this, com.prilaria.cam.scanner.light.R.layout.ej, null);
        docListView.addHeaderView(hview);
        // Kept so that setSkin can re-apply the skin to this header later.
        docListView.headerPlaceholder = hview;
        docListView.setMoreClickListner(moreClickListener);
        docListView.showNodata = true;
        docListView.adapter.notifyDataSetChanged();
        docListView.singleItemPlaceholder = true;
        docListView.setOnEmptyClickListener(new DocListReloadListView.OnEmptyClickListener() {
            @Override
            public void onClick() {
            }
        });
        docListView.setonRefreshListener(new ReloadListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh only starts a sync; the refresh indicator is stopped in
                // synManagerHandle.
                CloudSync.synTry(DocListActivity.this);
            }

            @Override
            public void onLoadMore() {
            }
        });

        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the header or on the empty placeholder with no data is ignored here.
                if (docListView.items == null || docListView.items.size() == 0)
                    return;

                try {
                    // Items is indexed by the id, not the position; the position would also count
                    // the header row added above.
                    JSONObject jobj = docListView.items.get((int) id);
                    if (jobj.getInt("is_folder") == 1) {
                        // Folders can't be toggled into the selection, so a folder tap does
                        // nothing while selecting.
                        if (docListView.getEditMode()) {
                            return; //选择模式的时候，点击目录无效
                        }
                        String path = jobj.getString("path");
                        pendingPaths = new ArrayList<>();
                        pendingPaths.add(path);
                        verifyPasswordAt(0, new DocOpenHandler(DocListActivity.this, path));
                    } else {
                        if (docListView.getEditMode()) {
                            // Toggles between 0 and 1 and redraws only this row's check icon, then
                            // refreshes the counts and the bottom bar.
                            int selected = jobj.getInt("selected") == 1 ? 0 : 1;
                            jobj.put("selected", selected);
                            ((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(selected == 0 ? R.drawable.draw_check_radio_func_unselected : R.drawable.draw_check_radio_func_selected);
                            updateSelectionUI();
                        } else {
                            String path = jobj.getString("path");
                            // Even a single open goes through the password chain, so a locked
                            // document asks for its password before DocOpenHandler gets message 1.
                            pendingPaths = new ArrayList<>();
                            pendingPaths.add(path);
                            verifyPasswordAt(0, new DocOpenHandler(DocListActivity.this, path));
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        docListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Returning false leaves the event unconsumed while already selecting.
                if (docListView.getEditMode()) {
                    return false;
                }
                try {
                    JSONObject jobj = docListView.items.get((int) arg3);
                    // The row is marked selected before its type is checked, so a folder row also
                    // gets selected=1. Only file rows switch on edit mode, and every selection
                    // loop filters on is_folder == 0.
                    jobj.put("selected", 1);
                    int type = jobj.getInt("is_folder");
                    if (type == 1) {
                        return true;
                    } else {
                        setEditMode(true);
                        ((ImageView) arg1.findViewById(com.prilaria.cam.scanner.light.R.id.p2)).setImageResource(R.drawable.draw_check_radio_func_selected);
                        updateSelectionUI();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // The PDF page has its own header holding a search field whose text goes to
        // SearchTextWatcher.
        pdfListView = new PdfListReloadListView(this);
        View head = LayoutInflater.from(this).inflate(com.prilaria.cam.scanner.light.R.layout.eu, null);
        EditText et = (EditText) head.findViewById(com.prilaria.cam.scanner.light.R.id.nc);
        et.addTextChangedListener(new SearchTextWatcher(this));
        pdfListView.addHeaderView(head);
        pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pdfListView.items == null || pdfListView.items.size() == 0)
                    return;

                try {
                    // As on the local list, the id indexes items so that the search header does
                    // not shift the index.
                    JSONObject jobj = pdfListView.items.get((int) id);
                    Intent intent = new Intent(mActivity, PdfPreviewActivity.class);
                    intent.putExtra("pdf_path", jobj.getString("path"));
                    intent.putExtra("pdf_name", jobj.getString("name"));
                    startActivity(intent);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

            }
        });

        viewPager = (NormalViewPager) findViewById(com.prilaria.cam.scanner.light.R.id.aaw);
        viewPager.setAdapter(new DocPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the PDF list. It is queried again from MediaStore on every selection,
                // and the search entry is hidden while it shows.
                if (position == 1) {
                    loadPdfList();
                    searchView.setVisibility(View.GONE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Inflated once but not attached here; setEditMode adds it to the host activity's bottom
        // area and removes it again.
        bottomBar = SkinHelper.inflateSkinned(this, com.prilaria.cam.scanner.light.R.layout.eh, null);

        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bz).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bx).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bu).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bw).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.by).setOnClickListener(this);
        bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.bv).setOnClickListener(this);

        searchView = findViewById(com.prilaria.cam.scanner.light.R.id.a9o);
        searchView.setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.te).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.t4).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.si).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e7).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);

        // The shortcut grid in the list header. Each entry's index field, not its adapter
        // position, picks the action, so reordering the beans does not change what they do.
        RecyclerView rvHead = hview.findViewById(com.prilaria.cam.scanner.light.R.id.a0p);
        List<DocListHeadBean> list = DocListHeadBean.getDefaultData();
        DocListHeadAdapter docListHeadAdapter = new DocListHeadAdapter(list);
        rvHead.setAdapter(docListHeadAdapter);
        docListHeadAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Indices 0, 1, 2, 3, 4, 7 and 8 open the camera with types 2, 1, 3, 4, 11, 8 and
                // 13. Index 5 needs storage permission first (request code 10), index 6 starts
                // ZjzTypesActivity, and index 9 only posts an IntHolder(1) event.
                switch (((DocListHeadBean) docListHeadAdapter.getData().get(position)).index) {
                    case 0:
                        Analytics.logEvent("HOME_Custom_normal");
                        openCameraWithType(2, 0);
                        break;
                    case 1:
                        Analytics.logEvent("HOME_Custom_txt");
                        openCameraWithType(1, 0);
                        break;
                    case 2:
                        Analytics.logEvent("HOME_Custom_zjz");
                        openCameraWithType(3, 0);
                        break;
                    case 3:
                        Analytics.logEvent("HOME_Custom_excel");
                        openCameraWithType(4, 0);
                        break;
                    case 4:
                        Analytics.logEvent("HOME_Custom_word");
                        openCameraWithType(11, 0);
                        break;
                    case 5:
                        if (!EasyPermissions.hasPermissions(DocListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AppUtils.requestCameraStoragePermissionWithCode(mActivity, 10);
                        } else {
                            FileUtils.launchMiniProgram(DocListActivity.this, "");
                        }
                        break;
                    case 6:
                        startActivity(new Intent(DocListActivity.this, ZjzTypesActivity.class));
                        break;
                    case 7:
                        Analytics.logEvent("HOME_Custom_sj");
                        openCameraWithType(8, 0);
                        break;
                    case 8:
                        Analytics.logEvent("HOME_Custom_work_check");
                        openCameraWithType(13, 0);
                        break;
                    case 9:
                        AppUtils.postEvent(new IntHolder(1));
                        break;
                }
            }
        });

        // Registered last, so onRe and onMerge never run before the list views and the bottom bar
        // exist.
        AppUtils.registerEventBusIfNeeded(this);
    }

    /**
     * Any BackWechatWaitIntEvent, delivered on the main thread, rebuilds the local list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRe(BackWechatWaitIntEvent backWechatWaitIntEvent) {
        refreshFolderList();
    }

    /**
     * Pages are the two prebuilt list views. Their count drops to 1 on the Google Play channel, so
     * the PDF page and its loadPdfList call can't be reached there.
     */
    public class DocPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return AppConfig.isGooglePlayChannel() ? 1 : 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity is the whole
            // test.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = position == 0 ? docListView : pdfListView;
            container.addView(view);
            return view;
        }
    }


    /**
     * The header view is outside the normal view tree, so the base skinning does not reach it and
     * it is skinned here by hand.
     */
    public void setSkin() {
        super.setSkin();
        SkinHelper.applySkin(this, docListView.headerPlaceholder);
    }

    /**
     * Stops the pull-to-refresh indicator, then reloads, so synced changes show up.
     */
    public void synManagerHandle() {
        docListView.refreshComplete();
        refreshFolderList();
    }

    // 加载文件列表JSON数组
    public final void refreshFolderList() {
        // Read before the list is cleared; if anything below throws, the list stays cleared or
        // partly filled and the error is only printed.
        JSONArray files = FileUtils.loadDocList(this, "");

        docListView.items.clear();

        try {
            //加入导出目录
            File exportFolder = new File(FileUtils.getExportPath(""));
            // The export folder is always added as a row, even when it does not exist on disk.
            // Sorting may then move it away from the top.
            JSONObject jexportFolder = buildFileJson(exportFolder, getString(R.string.doc_export_folder));

            // File.list() returns null when the path is missing or is not a directory, so such a
            // folder shows a count of 0 instead of throwing.
            if (exportFolder.list() == null) {
                jexportFolder.put("count", 0);
            } else {
                jexportFolder.put("count", exportFolder.list().length);
            }


            docListView.items.add(jexportFolder);


            for (int i = 0; i < files.length(); i++) {
                JSONObject jobj = files.getJSONObject(i);
                docListView.items.add(jobj);
            }
            docListView.adapter.notifyDataSetChanged();
            // 按照当前排序方式排序
            SharedPreferences sp = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
            int order = sp.getInt("last_order", 0);
            this.sortDocList(order);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one list row from a file: it is marked as a folder when it is a directory, and both
     * date fields take lastModified(), which is 0 for a path that does not exist.
     */
    public final JSONObject buildFileJson(File exportFolder, String title) throws JSONException {
        JSONObject jexportFolder = new JSONObject();
        jexportFolder.put("is_folder", exportFolder.isDirectory() ? 1 : 0);
        jexportFolder.put("path", exportFolder.getPath());
        jexportFolder.put("title", title);
        jexportFolder.put("date_create", exportFolder.lastModified());
        jexportFolder.put("date_edit", exportFolder.lastModified());
        return jexportFolder;
    }

    // 保存排序方式并按对应字段排序文件列表
    public final void sortDocList(final int sortType) {
        // Saved before sorting, so the choice is kept even if the sort then throws.
        AppUtils.putPrefInt(this, "last_order", sortType);
        // sortType 0 gives date_edit with order 0, 1 gives date_edit with order 1, and 2 gives
        // title with order 0. sortType 3 is overridden below to title with order 1; for example, 3
        // first gets field "date_edit" and ascending false, then becomes "title" and true.
        boolean ascending = sortType == 1;
        String sortField = sortType == 2 ? "title" : "date_edit";
        if (sortType == 3) {
            ascending = true;
            sortField = "title";
        }

        try {
            FileSortComparator fcomparator = new FileSortComparator();
            fcomparator.order = ascending ? 1 : 0;
            fcomparator.sortField = sortField;
            Collections.sort(docListView.items, fcomparator);
            docListView.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branches are separate ifs, not else-ifs; each view id matches at most one of them, so
     * only one action runs.
     */
    public void onClick(View v) {
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a9o){
            startActivity(new Intent(this,DocSearchActivity.class));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.te) {
            // 进入选择模式
            if (docListView.getEditMode()) {
                return;// 选择模式下，不响应编辑按钮
            }
            setEditMode(true);
            updateSelectionUI();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.t4) {
            // 排序菜单
            showSortMenu();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.si) {
            // 添加文件夹
            showCreateFolderDialog();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e7) {
            Analytics.logEvent("HOME_Button_camera");
            openCameraWithType(2, 0);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.gz) {
            Analytics.logEvent("HOME_Button_media");
            openImageSelector();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ey) {
            // 工具栏按钮支持
            showCreateFolderDialog();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ew) {
            // 工具栏按钮支持
            showSortMenu();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e8) {
            // 工具栏按钮支持
            setEditMode(false);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hg) {
            // Only file rows are set or cleared, which matches the selection loops that skip
            // folders.
            allSelected = !allSelected;
            ImageView ivComplete = (ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pm);
            ivComplete.setImageResource(allSelected ? R.drawable.draw_check_radio_func_selected : R.drawable.draw_check_radio_func_unselected);
            try {
                for (JSONObject jobj : docListView.items) {
                    if (jobj.getInt("is_folder") == 0) {
                        jobj.put("selected", allSelected ? 1 : 0);
                    }
                }
                docListView.adapter.notifyDataSetChanged();
                updateSelectionUI();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bz) {
            // 选择操作
            verifyPasswordsThen(new DocSelectHandler(this, ""));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bx) {
            // 删除操作
            verifyPasswordsThen(new DocDeleteHandler(this));
        }
        // Locking needs VIP; handleVipAction repeats this same gate for static callers.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bu) {
            // 加密解密操作
            if (!UserResultData.isVip()) {
                openVipActivity();
            } else {
                verifyPasswordsThen(new PasswordSetHandler(this));
            }
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bw) {
            // 移动操作
            verifyPasswordsThen(new DocMoveHandler(this));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.by) {
            verifyPasswordsThen(new DocListLoadHandler(DocListActivity.this));
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.bv) {
            // 合并操作：打开排序界面
            Intent intent = new Intent(mActivity, MergeSortActivity.class);
            // Only selected file rows are sent, serialized with Gson. Request code 500 brings the
            // reordered list back to onActivityResult.
            List<Object> list = new ArrayList<>();
            try {
                for (JSONObject jobj : docListView.items) {
                    if (jobj.getInt("is_folder") == 0 && jobj.getInt("selected") == 1) {
                        list.add(jobj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("data", new Gson().toJson(list));
            intent.putExtra("type", 1);
            startActivityForResult(intent, 500);
        }
    }


    @Override
    public void onBackPressed() {
        // Back leaves selection first and only closes the screen on a second press.
        if (docListView.getEditMode()) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    //验证密码
    public final void verifyPasswordsThen(Handler handler) {
        // With nothing selected the chain never starts and the handler gets no message.
        pendingPaths = getSelectedPaths();

        if (pendingPaths.size() > 0) {
            verifyPasswordAt(0, handler);
        }
    }

    /**
     * Walks pendingPaths from index, recursing straight on for unlocked paths and stopping at each
     * locked one until the right password is entered. Only the last index sends message 1. For
     * example, with three paths where only the second is locked, index 0 passes, index 1 shows the
     * dialog, a correct entry moves to index 2, and then the handler gets message 1.
     */
    public final void verifyPasswordAt(int index, Handler handler) {
        final String filePath = pendingPaths.get(index);
        final String password = AppUtils.getPassword(this, filePath);
        // An empty stored password means the path is not locked; no dialog is shown for it.
        if (!password.equals("")) {
            DialogInputMore dlg = new DialogInputMore(PubBaseMainActivity.activity);
            dlg.title = getString(R.string.input_title_password_confirm);
            dlg.message = getString(R.string.input_content_password_confirm).replace("%t", FileUtils.getFileName(filePath));
            // 129 = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            dlg.addInput(getString(R.string.input_hint_password_confirm), "", 129);

            dlg.listener = new DialogInputMore.OnConfirmListener() {

                @Override
                public void onConfirm(List<String> inputs) {
                    String pword = inputs.get(0);
                    // A wrong entry only shows a toast and keeps the dialog open for another try;
                    // the chain can't move past a locked path without a match.
                    if (pword.equals(password)) {
                        // pendingPaths is read when the dialog is confirmed, not when it opened,
                        // so replacing the list in between changes where the chain ends.
                        if (index == pendingPaths.size() - 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            verifyPasswordAt(index + 1, handler);
                        }
                        dlg.dismiss();
                    } else {
                        Toast.makeText(mActivity, R.string.input_password_confirm_error, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            dlg.show();
        } else {
            if (index == pendingPaths.size() - 1) {
                handler.sendEmptyMessage(1);
            } else {
                verifyPasswordAt(index + 1, handler);
            }
        }
    }


    // 所有选择文件的操作（如打包 删除锁定等），先取得一个路径列表
    public final List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<String>();
        try {
            // Outside edit mode the result is the single currentPath, which can be null; in edit
            // mode it holds the paths of selected file rows in list order.
            if (!docListView.getEditMode()) {
                selectedPaths.add(currentPath);
            } else {
                for (JSONObject jobj : docListView.items) {
                    if (jobj.getInt("is_folder") == 0 && jobj.getInt("selected") == 1) {
                        selectedPaths.add(jobj.getString("path"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selectedPaths;
    }

    // 弹出新建文件夹对话框
    public final void showCreateFolderDialog() {
        // The dialog is attached to the host main activity, so nothing opens without one.
        if (PubBaseMainActivity.activity == null) {
            return;
        }

        // Non-VIP users are blocked only once folderCount is strictly greater than the limit; with
        // a limit of 3, a count of 3 still passes and 4 shows the VIP dialog.
        if (!UserResultData.isVip() && folderCount > AppConfig.thirdLevel) {
            showVipDialog("VIP_FROM_FOLDER", String.format(getString(R.string.a_v_content_folder), AppConfig.thirdLevel));
            return;
        }

        final DialogInputMore dlg = new DialogInputMore(PubBaseMainActivity.activity);
        dlg.title = getString(R.string.input_title_new_folder);
        dlg.addInput(getString(R.string.input_hint_new_folder), "", 0);

        dlg.listener = new DialogInputMore.OnConfirmListener() {

            @Override
            public void onConfirm(List<String> inputs) {
                String text = inputs.get(0);
                String path = FileUtils.getDataPath("");
                // Empty or whitespace-only names show the hint as a toast and leave the dialog
                // open.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                    // The duplicate check gets the name as typed, while the folder below is
                    // created from the trimmed name.
                    if (FileUtils.containsFileName(path, text)) {
                        Toast.makeText(DocListActivity.this, R.string.input_exists_new_folder, Toast.LENGTH_SHORT).show();
                    } else {
                        File file = new File(new StringBuilder(path).append("/").append(text.trim()).toString());
                        file.mkdirs();
                        Toast.makeText(DocListActivity.this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
                        dlg.dismiss();
                        // Reloads so the new folder shows up at once in the saved sort order.
                        refreshFolderList();
                    }

                } else {
                    Toast.makeText(DocListActivity.this, R.string.input_hint_new_folder, Toast.LENGTH_SHORT).show();
                }
            }
        };
        dlg.show();
    }


    //选择文件夹后点开文件夹后触发的更多弹窗
    public static void showItemMenu(DocListActivity activity, View v, boolean isExport) {
        final JSONObject jobj = (JSONObject) v.getTag();
        String path = null;

        try {
            path = jobj.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The lock entry's label comes from whether a password is stored for this path at the
        // moment the menu is built.
        String pwd = AppUtils.getPassword(activity.mActivity, path);
        boolean isLocked = !pwd.equals("");
        ArrayList<String> titles = new ArrayList<>();


        if (!isExport) {
            titles.add(activity.getString(R.string.text_rename));
            titles.add(activity.getString(R.string.btn_remove));
            titles.add(activity.getString(R.string.text_move));
        }

        titles.add(activity.getString(isLocked ? R.string.str_unlock : R.string.text_lock));

        if (!isExport) {
            titles.add(activity.getString(R.string.export_all_folder));
            titles.add(activity.getString(R.string.export_all));
        }

        Point point = FileUtils.getViewCenter(v);
        PopupListDialog pldlg = new PopupListDialog(PubBaseMainActivity.activity, titles, -1, point.x, point.y);
        pldlg.itemClickListener = new DocMoreMenuListener(activity, path, isExport);
        pldlg.show();
    }

    private void showPhotoMenu(View v) {
        final JSONObject jObj = (JSONObject) v.getTag();
        String path = null;
        try {
            path = jObj.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog receives the whole row, while the listener only gets its path; a row without
        // a path passes null.
        ImageListDialog pldlg = new ImageListDialog(PubBaseMainActivity.activity, jObj);
        pldlg.itemClickListener = new DocMenuListener(this, path);
        pldlg.show();
    }

    public void loadPdfList() {
        // Without storage permission it only asks (request code 8) and leaves the list as it was.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestStoragePermissionWithCode(PubBaseMainActivity.activity, 8);
            return;
        }
        // Created on the calling main thread, so rows are added on the UI thread. A message with
        // what 1 ends loading; any other message (a new Message has what 0) carries one JSON row.
        final Handler pdfHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {


                if (msg.what == 1) {
                    pdfListView.isLoading = false;
                    pdfListView.adapter.notifyDataSetChanged();
                    return;
                }
                JSONObject jobj = (JSONObject) msg.obj;
                pdfListView.items.add(jobj);
                pdfs.add(jobj);

            }
        };

        // Both lists are emptied and the loading state is shown before the background query
        // starts.
        pdfListView.items.clear();
        pdfs.clear();

        pdfListView.isLoading = true;
        pdfListView.adapter.notifyDataSetChanged();
        new Thread() {

            @Override
            public void run() {
                String[] projection = new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.DATA
                };


                Uri uri = MediaStore.Files.getContentUri("external");
                // The LIKE match means any file whose path ends in ".pdf" counts; the other
                // projected columns are never read.
                String selection =

                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')";

                Cursor cursor = getContentResolver().query(uri, projection, selection, null, null);


                int dataIdx = 0;

                if (cursor != null) {
                    dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                }
                // A null cursor skips the loop, so the loading state still ends with message 1.
                while (cursor != null && cursor.moveToNext()) {

                    String path = cursor.getString(dataIdx);
                    System.out.println("CURSOR IS : " + path);

                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("path", path);
                        jobj.put("name", FileUtils.getFileName(path));
                        jobj.put("selected", 0);

                        Message msg = new Message();
                        msg.obj = jobj;
                        // Rows are only added to the list here; the adapter is not notified until
                        // message 1 arrives.
                        pdfHandler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }


                // Sent after every row message, and the handler's queue keeps order, so
                // notifyDataSetChanged runs once with all the rows present.
                pdfHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    public void openImageSelector() {
        // Without storage permission it only asks for it, and the selector is not opened.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestStoragePermission(PubBaseMainActivity.activity);
            return;
        }
        Intent intent = new Intent(this, ImageSelectInterfaceActivity.class);
        startActivity(intent);
    }

    //打开拍照界面
    public void openCameraWithType(int type, int pintu) {
        // Both camera and storage permission are needed. When either is missing the type and the
        // pintu argument are kept in the pending fields so the request can be repeated after the
        // permission result.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(PubBaseMainActivity.activity, 2);
            pendingType = type;
            pendingPintu = pintu;
            return;
        }

        try {
            JSONObject jparams = new JSONObject();
            jparams.put("id", 0);
            jparams.put("type", type);
            jparams.put("more", 1);
            // pintu is written only when it is greater than 0, so the camera reads no key at all
            // for 0.
            if (pintu > 0)
                jparams.put("pintu", pintu);

            // The camera gets its settings through the shared params map under "camera_format",
            // not through intent extras, so this entry has to be written before the activity
            // starts.
            MainActivity.getParams(this).put("camera_format", jparams);
            Logger.log("openCamera:" + jparams);
            Intent intent = new Intent(this, CameraActivity.class);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the list mode, the selection header (a78) and the bottom bar together.
     * PubBaseMainActivity.activity must be non-null, since the bar lives in the host's bottom
     * area.
     */
    public final void setEditMode(boolean bEdit) {
        docListView.setEditMode(bEdit);
        findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(bEdit ? View.VISIBLE : View.GONE);
        if (bEdit) {
            PubBaseMainActivity.activity.addBottom(bottomBar);
        } else {
            PubBaseMainActivity.activity.removeBottom(bottomBar);
        }
    }

    /**
     * Counts the selected file rows and how many of them have a password. For example, two
     * selected with one locked shows "2" in the header, labels the lock button as unlock, and
     * fully enables the bottom bar.
     */
    public final void updateSelectionUI() {
        int selectedCount = 0, lockedCount = 0;
        try {
            for (JSONObject jobj : docListView.items) {
                if (jobj.getInt("is_folder") == 0 && jobj.getInt("selected") == 1) {
                    selectedCount++;
                    if (!AppUtils.getPassword(this, jobj.getString("path")).equals("")) {
                        lockedCount++;
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String txt = getString(R.string.image_to_text_select).replace("%t", "" + selectedCount);
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(txt);
        ((TextView) bottomBar.findViewById(com.prilaria.cam.scanner.light.R.id.a8s)).setText(lockedCount > 0 ? R.string.str_unlock : R.string.text_lock);
        // With nothing selected the bar fades to 0.3 and its children are disabled, so no action
        // can run on an empty selection.
        bottomBar.setAlpha(selectedCount > 0 ? 1F : 0.3F);
        FileUtils.setChildrenEnabled((ViewGroup) bottomBar, selectedCount > 0);
    }

    public final void showSortMenu() {
        final ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.alert_order_edit));
        titles.add(getString(R.string.alert_order_create));
        titles.add(getString(R.string.alert_order_az));
        titles.add(getString(R.string.alert_order_za));
        SharedPreferences sp = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        // The saved order is passed as the highlighted entry, so the menu shows the current sort.
        int order = sp.getInt("last_order", 0);

        Point point = FileUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.t4));
        PopupListDialog pldlg = new PopupListDialog(PubBaseMainActivity.activity, titles, order, point.x, point.y);
        pldlg.itemClickListener = new PopupListDialog.ItemSelectListener() {

            @Override
            public void onItemSelected(int index) {
                // The menu position is passed straight through as sortType, so the order of the
                // four titles above defines the numbering that sortDocList uses.
                sortDocList(index);
            }
        };
        pldlg.show();
    }

    /**
     * a80 only closes the popup. a7x and a7y close it and then open the rename dialog with isMerge
     * false and true respectively, both with the same docs.
     */
    public final void showMergePopup(final List<JSONObject> docs) {
        MergePopup sortPopup = new MergePopup(this);
        sortPopup.o000Ooo.o000Oo0O = 80;
        sortPopup.OooOO0O(com.prilaria.cam.scanner.light.R.id.a80).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.OooOO0(true);
            }
        });
        sortPopup.OooOO0O(com.prilaria.cam.scanner.light.R.id.a7x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.OooOO0(true);
                showMergeRenameDialog(DocListActivity.this, docs, false);
            }
        });
        sortPopup.OooOO0O(com.prilaria.cam.scanner.light.R.id.a7y).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.OooOO0(true);
                showMergeRenameDialog(DocListActivity.this, docs, true);
            }
        });
        sortPopup.Oooo00O();
    }

    public static void showMergeRenameDialog(DocListActivity activity, List<JSONObject> docs, boolean isMerge) {
        DialogInputMore dlg = new DialogInputMore(PubBaseMainActivity.activity);
        dlg.title = activity.getString(R.string.text_rename);
        // The input is pre-filled with FileUtils.getDefaultDocName() and focused;
        // ExportConfirmListener receives the dialog and the docs for the export or merge.
        dlg.addFocusedInput(activity.getString(R.string.input_hint_merge), FileUtils.getDefaultDocName(), 0, true);
        dlg.listener = new ExportConfirmListener(activity, dlg, docs, isMerge);
        dlg.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the merge reorder result (request 500 from the bv button) is handled, and only when
        // it is confirmed with RESULT_OK and data.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            String value = data.getStringExtra("data");
            if (value != null) {
                // Gson rebuilds the list the bv branch serialized; edit mode is then closed before
                // the popup opens.
                List<JSONObject> list = new Gson().fromJson(value, new TypeToken<List<JSONObject>>() {
                }.getType());
                setEditMode(false);
                showMergePopup(list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMerge(JsonBatch objectBatchEvent) {
        List<JSONObject> list = objectBatchEvent.items;
        // Batches are only handled when their count is exactly 1 and their items are present;
        // anything else is ignored.
        if (list != null && objectBatchEvent.count == 1) {
            showMergePopup(list);
        }
    }


    /**
     * Same VIP gate and password chain as the bu button, for callers outside the click handler.
     */
    public static void handleVipAction(DocListActivity act) {
        if (!UserResultData.isVip()) {
            act.openVipActivity();
        } else {
            act.verifyPasswordsThen(new PasswordSetHandler(act));
        }
    }

    public static void openTypedActivity(DocListActivity act, JSONObject info) {
        // Type 13 and type 12 each open their own activity; every other type, including a missing
        // one (optInt gives 0), opens ImageListOne.
        if (info.optInt("type") == 13) {
            act.startActivity(new Intent(act, WorkCheckActivity.class));
        } else if (info.optInt("type") == 12) {
            act.startActivity(new Intent(act, WatermarkRemovalActivity.class));

        } else {
            act.startActivity(new Intent(act, ImageListOne.class));
        }

    }

    public static void exportAction(DocListActivity act, int type) {
        // Every export type is blocked behind the VIP dialog unless isFeatureUnlocked is true.
        if (!act.isFeatureUnlocked()) {
            act.showVipDialog("VIP_FROM_EXPORT_ALL_FILES", act.getString(R.string.upgrade_vip_normal_msg));
        } else {
            ArrayList<String> files = new ArrayList<>();
            // The files under currentPath are collected before the type is checked; type 3 copies
            // the folder itself and does not use them.
            act.collectNonPdfFiles(files, act.currentPath);
            if (type == 2) {
                act.exportFolderToPdf(files);
            } else if (type == 1) {
                // zipAndShare is called with null, so the file list is passed through
                // pdfTempPathList, which must be set first.
                act.pdfTempPathList = files;
                act.zipAndShare(null);
            } else if (type == 3) {
                String dataPath = act.currentPath;
                String targetFolder = FileUtils.createTimestampFileName();
                // String.split drops trailing empty strings, so "/data/docs/Trip" and
                // "/data/docs/Trip/" both give "Trip". The copy then goes to
                // buildExportFolderPath(stamp + "/Trip").
                String[] parts = dataPath.split("/");
                String folderName = parts[parts.length - 1];
                targetFolder = FileUtils.buildExportFolderPath(targetFolder + "/" + folderName);

                if (!new File(targetFolder).exists()) {
                    new File(targetFolder).mkdirs();
                }

                // The loading view is shown before the copy thread starts; FolderExportHandler
                // receives the thread's result with the target folder.
                act.showLoading();
                FolderExportHandler handler = new FolderExportHandler(act, targetFolder);
                FileCopyThread thread = new FileCopyThread(act, dataPath, targetFolder, handler);
                thread.start();
            }
        }
    }

}
