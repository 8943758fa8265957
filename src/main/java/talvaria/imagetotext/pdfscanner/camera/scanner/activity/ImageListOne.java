/*
 * Shows the pages of one scanned document and lets the user act on them. onResume reads the path
 * in the shared "open_list_path" param, parses that JSON file and turns its "img" array of image
 * names into ImageBean rows. One list of rows feeds both a draggable grid (DragImageAdapter) and a
 * zoomable page list (ImageListAdapter), and switchLayout shows one at a time. enterSelectionMode
 * and exitSelectionMode swap the toolbars, and onClick turns the selected names into files on
 * disk, preferring any "_edit" copy, before handing them to export threads or to other activities
 * through the MainActivity.getParams map. Reloads happen on resume and on TextHolder bus events,
 * and isConverting blocks them while album photos are being imported.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.task.ApiConfig;
import app.scan.task.PdfExportThread;
import app.image.adapter.DragCallback;
import app.image.adapter.DragImageAdapter;
import app.image.adapter.ImageListAdapter;
import app.data.TextHolder;
import app.doclist.actions.DeleteSelectionListener;
import app.doclist.actions.ImageListMenuListener;
import app.doclist.actions.ImageSaveTask;
import app.doclist.actions.RenameDialogCallback2;
import app.doclist.actions.SaveImagesThread;
import app.dialog.PopupListDialog;
import app.view.ProgressDialog;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.GlideImageLoader;
import app.scanner.util.PaperConverter;
import app.scanner.util.TaskTypeRegistry;

import app.album.callback.AlbumSelectCallback;
import lib.album.core.setting.ListPopupDialog;
import core.common.util.config.AppConfig;
import core.common.util.config.AppLimits;
import app.config.RemoteConfigKeys;
import app.common.log.Logger;
import app.util.text.TextBuilders;


import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ZoomRecyclerView;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for every button wired in onCreate and as the EasyPermissions
 * callback for the camera and album permission requests.
 */
public class ImageListOne extends BaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

    /**
     * True between enterSelectionMode and exitSelectionMode; onBackPressed and convertSelected
     * branch on it.
     */
    public boolean selectionMode;
    /**
     * Flipped by the select-all button (hg); it drives both the check icon and
     * adapter.setAllSelected.
     */
    public boolean selectAll;
    /**
     * Number of grid columns passed to the GridLayoutManager built on the first bind.
     */
    public int spanCount = 2;
    /**
     * 0 while the grid is shown and 1 while the page list is shown; the overflow menu uses it to
     * offer the other layout.
     */
    public int layoutMode;
    public DragImageAdapter imageAdapter;
    public RecyclerView gridRecyclerView;
    public LinearLayoutManager layoutManager;
    public static final int defaultPosition = 0;
    public ZoomRecyclerView zoomRecycler;
    public ImageListAdapter pagerAdapter;
    public TextView pageIndicator;
    /**
     * Path of the JSON document file; it is re-read from the shared params on every loadImageList
     * call, and onClick uses it for rename, duplicate and share.
     */
    public String listPath;
    /**
     * Parsed document from the last load; the duplicate action appends to its "img" array in place
     * and writes the whole object back to listPath.
     */
    public JSONObject listJson;
    /**
     * Set from the "isSj" intent extra. When true, a load that asks for conversion runs
     * PaperConverter over the page paths, and album imports record is_crop as false.
     */
    public boolean isSjFlow;
    /**
     * Set in onCreate. When listPath equals this path, pages resolve under the temp image
     * directory and the title is a generated date name instead of the file name.
     */
    public String cameraFileDir=null;
    /**
     * Set just before ImageSaveTask starts; loadImageList does nothing while it is true.
     */
    public boolean isConverting=false;

    /**
     * Returns bare image names, not paths, in the order the adapter reports its selected beans;
     * callers resolve them to files themselves.
     */
    public final List<String> getSelectedNames(){
        List<String> names=new ArrayList<>();
        List<ImageBean> recs=imageAdapter.getSelectedImages();
        for(ImageBean bean: recs){
            names.add(bean.name);
        }
        return names;
    }

    /**
     * Needs both camera and storage permission. Without them it requests code 9, and
     * onPermissionsGranted calls back here once both are held.
     */
    public final void openCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(mActivity,9);
            return;
        }

        Intent intent = new Intent(this, CameraActivity.class);
        try {
            // Parameters for CameraActivity go through the shared params map under
            // "camera_format", with "is_add" carrying this document's path; if building the JSON
            // throws, the camera is not started.
            JSONObject format=new JSONObject();
            format.put("id",0);
            format.put("type",2);
            format.put("more",0);
            format.put("is_add",listPath);
            MainActivity.getParams(this).put("camera_format",format);
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only toggles visibility and layoutMode; both adapters already hold the same rows, so no
     * reload is needed. For example, false shows the page list and its indicator and hides the
     * grid.
     */
    public void switchLayout(boolean showGrid){
        layoutMode=showGrid?0:1;
        zoomRecycler.setVisibility(showGrid?View.GONE:View.VISIBLE);

        pageIndicator.setVisibility(showGrid?View.GONE:View.VISIBLE);
        gridRecyclerView.setVisibility(showGrid?View.VISIBLE:View.GONE);
    }

    /**
     * Checks only storage permission and requests code 10 without it. onPermissionsGranted then
     * re-enters only if camera permission is held as well.
     */
    public final void pickAlbumImages() {

        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(mActivity,10);
            return;
        }

        final AlbumBuilder builder= BitmapUtils.createAlbumBuilder(this,false,false, GlideImageLoader.getInstance());

        ListPopupDialog.skipAd=false;
        builder.OooO00o(300);
        builder.OooO0O0(false,true,null);
        builder.OooO0Oo(new AlbumSelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal,int filter_id,boolean is_crop) {
                Logger.log("onresult --");
                // A null or empty pick does nothing, so isConverting stays false and reloads stay
                // allowed.
                if(photos!=null&&photos.size()>0) {

                    // A one-element array, so ImageSaveTask gets a mutable count object rather
                    // than a copied int.
                    final int[] total = {0};
                    ProgressDialog dialog = new ProgressDialog();
                    dialog.showDialog(mActivity);
                    MainActivity.getParams(mActivity).put("select_filter", filter_id);
                    // In the isSj flow the stored crop flag is always false, while the raw is_crop
                    // value still goes to ImageSaveTask.
                    MainActivity.getParams(mActivity).put("is_crop", !isSjFlow && is_crop);

                    // Set before the task starts so that the onResume reload triggered by
                    // returning from the picker does not rebuild the list mid-import.
                    isConverting=true;
                    new ImageSaveTask(ImageListOne.this, photos, total, dialog, filter_id, is_crop).execute();

                }
            }
            @Override
            public void onCancel() {
                Logger.log("cancel --");
            }

        });


    }

    /**
     * Updates the selection bar from the adapter's current selection. The "%t" placeholder in the
     * title is replaced by the count, so three selected pages put "3" there. With zero selected,
     * the action bar c2 is dimmed to 0.3 alpha and its children are disabled. The check icon shows
     * selected when the selected count equals the item count, which is also true for an empty
     * list.
     */
    public final void refreshSelectionBar(){
        int size=imageAdapter.getSelectedImages().size();
        String msg=getString(R.string.image_to_text_select).replace("%t",""+size);
        TextView txtTitle = findViewById(com.prilaria.cam.scanner.light.R.id.a5u);
        txtTitle.setText(msg);
        findViewById(com.prilaria.cam.scanner.light.R.id.c2).setAlpha(size==0?0.3f:1.0f);
        AppUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.c2),size>0);
        ImageView imgSel=findViewById(com.prilaria.cam.scanner.light.R.id.pm);
        imgSel.setImageResource(imageAdapter.getItemCount()==imageAdapter.getSelectedImages().size()?R.drawable.draw_check_radio_func_selected:R.drawable.draw_check_radio_func_unselected);
    }

    /**
     * Names in the adapter's current list order, which is the order the grid shows.
     */
    public final List<String> getAllNames(){
        List<String> names=new ArrayList<>();
        for(ImageBean bean: imageAdapter.images){
            names.add(bean.name);
        }
        return names;
    }

    /**
     * Undoes enterSelectionMode: restores the top bar, hides the checkboxes, clears every
     * selection and swaps the action bar c2 back for c1 with its children re-enabled.
     */
    public final void exitSelectionMode(){
        selectionMode=false;
        findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        imageAdapter.showCheck=false;
        imageAdapter.setAllSelected(false);
        findViewById(com.prilaria.cam.scanner.light.R.id.c2).setVisibility(View.GONE);
        findViewById(com.prilaria.cam.scanner.light.R.id.c1).setVisibility(View.VISIBLE);
        findViewById(com.prilaria.cam.scanner.light.R.id.bt).setVisibility(View.VISIBLE);
        AppUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.c1),true);
    }

    /**
     * isShouldCon is true only from onResume; the duplicate action and bus events pass false so
     * that they do not start a new conversion.
     */
    public void loadImageList(boolean isShouldCon){
        if(isConverting){
            return;
        }
        showLoading();
        listPath= (String)MainActivity.getParams(this).get("open_list_path");
        // Without a document path there is nothing to load.
        if(TextUtils.isEmpty(listPath)){
            return;
        }
        // The generated date name is kept only for the temp camera list; any other list shows its
        // file name.
        String title = AppUtils.createDateFileNameAlt();

        if(!listPath.equals(cameraFileDir)) {
            title= AppUtils.getFileName(listPath);
        }
        final String shownTitle=title;
        // Posted to the UI thread so the title update is safe whichever thread called the load.
        runOnUiThread(new Runnable() {
            public void run() {
                ((TextView) findViewById(R.id.text_title)).setText(shownTitle);
            }
        });

        try {
            // A missing document file or one with no pages closes the screen instead of showing an
            // empty list.
            if(!new File(listPath).exists()){
                finish();
                return;
            }
            String json = AppUtils.readFileText(listPath);
            listJson = new JSONObject(json);
            JSONArray images = listJson.getJSONArray("img");
            if(images.length()==0){
                finish();
                return;
            }
            // Page files live under the regular image directory unless this is the temp camera
            // list.
            String basePath=AppUtils.getImagePath("");
            if(listPath.equals(cameraFileDir)){
                basePath=AppUtils.getTempImagePath("");
            }
            List<ImageBean> recs = new ArrayList<>();
            final ArrayList<String> paths = new ArrayList<>();

            for(int i = 0; i < images.length(); i++){
                String imageName = images.getString(i);
                // an edited copy of the page takes precedence over the original
                String tempPath=basePath + "/" + imageName;
                String editPath=tempPath+"_edit";
                if(new File(editPath).exists()){
                    tempPath=editPath;
                }
                // The third argument is the 1-based page number as text; index 0 becomes "1".
                ImageBean rec = new ImageBean(imageName,tempPath,String.valueOf(i + 1));
                recs.add(rec);
                paths.add(tempPath);
            }

            bindImageList(recs);
            if(isSjFlow&&isShouldCon){
                PaperConverter.INSTANCE.convertImages(paths, false, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading view that loadImageList showed, then binds the rows to both lists.
     */
    public final void bindImageList(List<ImageBean> recs) {
        hiddenLoading();

        // the first load builds the grid and pager lists, later loads only swap the data
        if(imageAdapter==null){
            imageAdapter=new DragImageAdapter(mActivity,recs);
            imageAdapter.listener=new ImageListListener(this);
            // Keeps the first fully visible position of any manager the grid already had; with
            // none, the grid starts at 0.
            int firstVisible=0;
            if(gridRecyclerView.getLayoutManager()!=null) {
                firstVisible=((LinearLayoutManager) gridRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
            layoutMode=0;
            layoutManager=new GridLayoutManager(mActivity, spanCount, GridLayoutManager.VERTICAL, false);
            gridRecyclerView.setLayoutManager(layoutManager);
            gridRecyclerView.scrollToPosition(firstVisible);
            gridRecyclerView.setAdapter(imageAdapter);
            // Lets DragCallback handle drag gestures on the grid items through ItemTouchHelper.
            DragCallback dragCallback = new DragCallback(imageAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(gridRecyclerView);

            pagerAdapter=new ImageListAdapter(mActivity,recs);
            zoomRecycler.setAdapter(pagerAdapter);
            zoomRecycler.setEnableScale(true);

            pagerAdapter.listener=new ImageListCallback(this);
            zoomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    RecyclerView.LayoutManager manager=recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                        int firstPosition=linearLayoutManager.findFirstVisibleItemPosition();
                        int lastPosition=linearLayoutManager.findLastVisibleItemPosition();
                        pageIndicator.setText((firstPosition+1)+"/"+pagerAdapter.getItemCount());
                    }

                }
            });
        } else {
            // Both adapters get the same list object, so the grid and page list keep showing the
            // same beans.
            imageAdapter.context=mActivity;
            imageAdapter.images=recs;
            imageAdapter.notifyDataSetChanged();
            pagerAdapter.images=recs;
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing -1 enters the mode with nothing selected; any other value indexes the adapter's
     * images directly. Selections are cleared first, so after entry only that position is
     * selected.
     */
    public final void enterSelectionMode(int position) {
        selectionMode=true;
        findViewById(R.id.top_layout).setVisibility(View.INVISIBLE);
        findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(View.VISIBLE);
        imageAdapter.showCheck=true;
        imageAdapter.setAllSelected(false);

        if(position!=-1) {
            ImageBean bean = imageAdapter.images.get(position);
            if(!bean.isSelect) {
                bean.isSelect=true;
                imageAdapter.notifyItemChanged(position);
            }
        }
        findViewById(com.prilaria.cam.scanner.light.R.id.c2).setVisibility(View.VISIBLE);
        findViewById(com.prilaria.cam.scanner.light.R.id.c1).setVisibility(View.INVISIBLE);
        findViewById(com.prilaria.cam.scanner.light.R.id.bt).setVisibility(View.GONE);

        // c1 is hidden and disabled while selecting, so its buttons cannot fire under the
        // selection bar.
        AppUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.c1),false);
        refreshSelectionBar();
    }

    /**
     * isSelAll picks every page, false only the selected ones. Each name becomes a full path in
     * the temp or regular image directory, with an existing "_edit" file preferred, and the paths
     * go to PdfExportThread.
     */
    public final void processImages(boolean isSelAll){

        final List<String> names;
        if(isSelAll){
             names=getAllNames();
        } else {
            names=getSelectedNames();
        }

        final ArrayList<String> images = new ArrayList<>();
        for(String imageName : names){
            String imagePath;
            if(listPath.equals(cameraFileDir)){
                imagePath=AppUtils.getTempImagePath(imageName);
            } else {
                imagePath=AppUtils.getImagePath(imageName);
            }
            String tempPath=imagePath;
            String editPath=imagePath+"_edit";
            if(new File(editPath).exists()){
                tempPath=imagePath+"_edit";
            }

            images.add(tempPath);
        }


        showLoading();
        final ApiConfig params = new ApiConfig(this);
        new PdfExportThread(ImageListOne.this,images,params).start();
    }

    /**
     * Outside selection mode the document file itself is shared, with the flag true; inside it,
     * the resolved page images are shared, with the flag false. Both pass the shown title and
     * listPath.
     */
    public final void convertSelected(){

        if(!selectionMode){
            ArrayList<String> paths=new ArrayList<>();
            paths.add(listPath);
            showShareDialog(paths,true,((TextView) findViewById(R.id.text_title)).getText().toString(),listPath);
        } else {
            List<String> names=getSelectedNames();
            final ArrayList<String> images = new ArrayList<>();
            // Same resolution as processImages: temp or regular directory by list, then the
            // "_edit" file if one exists.
            for(String imageName : names){
                String imagePath;
                if(listPath.equals(cameraFileDir)){
                    imagePath=AppUtils.getTempImagePath(imageName);
                } else {
                    imagePath=AppUtils.getImagePath(imageName);
                }
                String tempPath=imagePath;
                String editPath=imagePath+"_edit";
                if(new File(editPath).exists()){
                    tempPath=imagePath+"_edit";
                }

                images.add(tempPath);
            }
            showShareDialog(images,false,((TextView) findViewById(R.id.text_title)).getText().toString(),listPath);

        }
    }

    /**
     * The first back press ever only sets the "_guide_list_one_" preference and is consumed. After
     * that, back leaves selection mode first and closes the screen only when not selecting.
     */
    @Override
    public void onBackPressed() {
        boolean isShowGuide=getSharedPreferences("user_settings", Context.MODE_PRIVATE).getBoolean("_guide_list_one_",false);
        if(!isShowGuide){
            AppUtils.putPrefBoolean(this, "_guide_list_one_",true);
            return;
        }
        if(selectionMode){
            exitSelectionMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.btn_back){
            onBackPressed();
        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.gt){
            // The rename dialog's hint depends on whether listPath is a folder or a file, and it
            // is prefilled with the shown title.
            final File file=new File(listPath);

            final DialogInputMore dialog=new DialogInputMore(this);
            dialog.title = getString(R.string.text_rename);
            dialog.addInput((file.isDirectory()?getString(R.string.input_hint_new_folder,true):getString(R.string.input_hint_file_name,true)),
                    ((TextView) findViewById(R.id.text_title)).getText().toString(),0);
            dialog.listener=new RenameDialogCallback2(this,listPath,file,dialog);
            dialog.show();
        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.ge){

            // Menu entries in fixed order; the second one names whichever layout is not currently
            // shown.
            ArrayList<String> items=new ArrayList<>();
            items.add(getString(R.string.image_to_text_select_one));
            if(layoutMode==0) {
                items.add(getString(R.string.list_layout));
            } else {
                items.add(getString(R.string.grid_layout));
            }
            items.add(getString(R.string.text_add_tag));
            items.add(getString(R.string.text_lock));
            items.add(getString(R.string.text_print));
            items.add(getString(R.string.text_save_photo));
            items.add(getString(R.string.image_list_order));
            items.add(getString(R.string.mul_edit));

            Point center= AppUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.ge));
            PopupListDialog listPopupDialog=new PopupListDialog(this,items,-1,center.x,center.y);
            listPopupDialog.itemClickListener=new ImageListMenuListener(this);
            listPopupDialog.show();
        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.e7){
            openCamera();
        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.gz){
            pickAlbumImages();
        }
        // Routes by the document's page count: one page goes to ImageClipBlackActivity, more to
        // ImageToTextActivity. No "select_images" is put here, and onResume has already removed
        // any earlier one.
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.ic){
            try {
                JSONArray recs = listJson.getJSONArray("img");
                Intent intent;
                if(recs.length()==1){
                    intent = new Intent(this, ImageClipBlackActivity.class);
                } else {
                    intent = new Intent(this, ImageToTextActivity.class);
                }

                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.ix){
            Intent intent = new Intent(this, ImageWordOneActivity.class);
            startActivity(intent);
        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.gw){
            Intent intent = new Intent(this, PDFPreviewRecycleActivity.class);
            startActivity(intent);
        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.h0){
            Intent intent = new Intent(this, ImagePintuActivity.class);
            startActivity(intent);
        }

        if(v.getId()==com.prilaria.cam.scanner.light.R.id.hh){
            convertSelected();
        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a24){
            convertSelected();
        }
        // Hands the selected names to ImageWordOneActivity under "image_selected_item" and leaves
        // selection mode after starting it.
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a26){
            Intent intent = new Intent(this, ImageWordOneActivity.class);
            List<String> names=getSelectedNames();
            MainActivity.getParams(this).put("image_selected_item",names);
            startActivity(intent);
            exitSelectionMode();
        }


        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a20){
            final List<String> selections = getSelectedNames();
            MainActivity.getParams(this).put("image_selected_item", selections);
            Intent intent = new Intent(this, ImagePintuActivity.class);
            startActivity(intent);
        }
        // Duplicates the selected pages. Each one is copied to a new generated name in the same
        // directory, along with its "_edit" file if present, and the new name is appended to
        // "img". The JSON is then saved and the list reloaded without conversion, so selecting 2
        // pages of a 5-page document gives 7 pages, with the copies at the end.
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a1z){
            List<String> names=getSelectedNames();
            try {
                JSONArray recs = listJson.getJSONArray("img");
                for(String name : names) {
                    String imgName = AppUtils.generateId();
                    String destName=listPath.equals(cameraFileDir)?AppUtils.getTempImagePath(imgName):AppUtils.getImagePath(imgName);
                    String srcName=listPath.equals(cameraFileDir)?AppUtils.getTempImagePath(name):AppUtils.getImagePath(name);
                    AppUtils.copyFile(srcName,
                    destName);
                    if(new File(srcName+"_edit").exists()){
                        AppUtils.copyFile(srcName+"_edit", destName+"_edit");
                    }
                    recs.put(imgName);
                }
                AppUtils.writeStringToFile(listPath, listJson.toString());
                loadImageList(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Deletion happens only through DeleteSelectionListener after the user confirms the
        // dialog.
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a22){
            final DialogCheck dialog=new DialogCheck(this);
            dialog.setTitleText(getString(R.string.pop_doc_remove_title));
            dialog.setMessageText(getString(R.string.pop_doc_remove_content));
            dialog.listener=new DeleteSelectionListener(this);
            dialog.show();
        }

        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a21){
            processImages(false);
        }
        // Shows loading and saves the selected pages on a separate thread.
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a23){
            List<String> names=getSelectedNames();
            showLoading();
            new SaveImagesThread(this,names).start();
        }

        // An empty selection returns without leaving selection mode. Otherwise the names go under
        // "select_images" and one page opens ImageClipBlackActivity while several open
        // ImageToTextActivity.
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.a25)
        {
            List<String> names=getSelectedNames();
            if(names.isEmpty()){
                return;
            }
            exitSelectionMode();
            MainActivity.getParams(this).put("select_images", names);
            Intent intent;
            if(names.size()==1){
                intent = new Intent(this, ImageClipBlackActivity.class);
            } else {
                intent = new Intent(this, ImageToTextActivity.class);
            }
            startActivity(intent);


        }
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.e8){
            exitSelectionMode();
        }
        // Flips the select-all flag, applies it to every item and recounts the selection bar.
        if(v.getId()==com.prilaria.cam.scanner.light.R.id.hg){
            selectAll=!selectAll;
            ImageView imgSel=findViewById(com.prilaria.cam.scanner.light.R.id.pm);
            imgSel.setImageResource(selectAll?R.drawable.draw_check_radio_func_selected:R.drawable.draw_check_radio_func_unselected);
            imageAdapter.setAllSelected(selectAll);
            refreshSelectionBar();
        }

    }

    /**
     * cameraFileDir is set before any load so loadImageList can recognise the temp camera list.
     * Every clickable id is routed to onClick, and the screen registers on the event bus for
     * onTaskChange.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.prilaria.cam.scanner.light.R.layout.z);
        cameraFileDir=AppUtils.getTempImagePath("camera_file");
        gridRecyclerView = findViewById(com.prilaria.cam.scanner.light.R.id.a0l);
        zoomRecycler=findViewById(com.prilaria.cam.scanner.light.R.id.abl);
        pageIndicator=findViewById(com.prilaria.cam.scanner.light.R.id.a5r);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gt).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ge).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e7).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ic).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ix).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gw).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.h0).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hh).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a24).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a26).setOnClickListener(this);

        findViewById(com.prilaria.cam.scanner.light.R.id.a20).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a1z).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a22).setOnClickListener(this);

        findViewById(com.prilaria.cam.scanner.light.R.id.a21).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a23).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a25).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);

        isSjFlow=getIntent().getBooleanExtra("isSj",false);

        if(!AppConfig.isGooglePlayChannel()) {
            // counts the openings of this screen; an interstitial is loaded every AD_SPACE openings up to AD_COUNT
            final String countKey = AppUtils.appendDateSuffix("AD_COUNT_CHA_IMAGE_ONE");
            SharedPreferences prefs = this.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
            int openCount = prefs.getInt(countKey, 0);

            Logger.log("temp :" + openCount + ", AD_COUNT_CHA_IMAGE_ONE=" + AppLimits.adCountChaImageOne
                    + ", AD_SPACE_CHA_IMAGE_ONE=" + AppLimits.adSpaceChaImageOne);
            // A load happens only while the count is below the limit and is a multiple of the
            // spacing. With a limit of 10 and spacing 3, openings counted 0, 3, 6 and 9 load an
            // interstitial, and none do from 10 on.
            if (openCount < AppLimits.adCountChaImageOne) {
                if (openCount % AppLimits.adSpaceChaImageOne == 0) {
                    CN_initAndLoadNewChaAd(RemoteConfigKeys.chaImageOneKey, true);
                    Logger.log("temp showad true");
                }
            }
            // Incremented on every opening, whether or not an ad was loaded, and also past the
            // limit.
            AppUtils.putPrefInt(this, AppUtils.appendDateSuffix("AD_COUNT_CHA_IMAGE_ONE"), openCount + 1);
        }
        AppUtils.registerEventBusIfNeeded(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the destroyed screen stops receiving TextHolder
        // events.
        AppUtils.unregisterEventBusIfNeeded(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // Code 9 comes from openCamera and code 10 from pickAlbumImages. Both retry only when
        // storage and camera permission are both held, so the retry cannot loop back into a new
        // request.
        if(requestCode==9){
            TextBuilders.concatInt("requestCode = ", requestCode);
            String[] required =new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(mActivity, required)) {
                openCamera();
            }
        } else if(requestCode==10){
            TextBuilders.concatInt("requestCode = ", requestCode);
            String[] required=new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(mActivity, required)) {
                pickAlbumImages();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        TextBuilders.concatInt("requestCode = ", requestCode);
        // Walks the denied list in order and shows one toast, for the first camera or storage
        // permission it meets.
        if(perms!=null&&perms.size()>0){
            for(String perm:perms){
                if(Manifest.permission.CAMERA.equals(perm)){
                    AppUtils.showToastIfNotEmpty(this,"相机权限被拒绝，应用将无法拍照");
                    break;
                }
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)){
                    AppUtils.showToastIfNotEmpty(this,"存储权限被拒绝");
                    break;
                }
            }
        }

    }

    /**
     * Drops selections handed to other screens so they cannot leak into the next launch. The
     * reload asks for conversion, and any error from it is ignored so resume still completes.
     */
    @Override
    public void onResume() {
        MainActivity.getParams(this).remove("select_images");
        MainActivity.getParams(this).remove("image_selected_item");
        super.onResume();
        try {
            loadImageList(true);
        } catch (Throwable e) {

        }

    }

    /**
     * Runs on the main thread. It copies the registry's task list into the grid adapter and
     * reloads the pages without conversion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TextHolder change) {
        Logger.log("onTaskChange: " + change.value);

        imageAdapter.taskTypes = TaskTypeRegistry.INSTANCE.tasks;
        loadImageList(false);
    }

    /**
     * Listener of the thumbnail grid; the adapter and its click listeners act on this activity.
     */
    public static class ImageListListener implements DragImageAdapter.DragImageListener {
        /**
         * The screen whose state and views the grid's callbacks act on.
         */
        public final ImageListOne activity;

        public ImageListListener(ImageListOne activity) {
            this.activity = activity;
        }
    }

    /**
     * Listener of the page list; a tap opens the page, a long press does nothing.
     */
    public static class ImageListCallback implements ImageListAdapter.ImageItemListener {
        /**
         * The screen this page-list listener acts on.
         */
        public final ImageListOne activity;

        public ImageListCallback(ImageListOne activity) {
            this.activity = activity;
        }

        public void onItemLongClick(int position) {
        }
    }
}
