/*
 * Shows the images of one scan list as a three-column grid, sends each image without a result to a
 * remote service that returns a spreadsheet, and exports the finished sheets. The shared state is
 * scanData, a JSON object read from listPath: "img" holds the image labels in order and "text"
 * maps a label to the name of its downloaded .xls file, where an empty or absent entry means no
 * result yet. onResume rebuilds the grid from scanData, and the f1 button calls exportExcel, which
 * either moves every sheet out and removes the list or starts a recognizeImage chain at index 0.
 * recognizeImage uploads on a worker thread and reports back through a Handler, which updates the
 * item and moves on to the next index. A select mode lets the user check items and drop them from
 * "img".
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;

import app.cos.session.CloudSync;
import core.common.util.config.AppConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageToExcel extends BaseActivity implements View.OnClickListener{
    /**
     * Path of the JSON list file that scanData is read from and that gets copied and deleted on
     * export.
     */
    public String listPath;
    /**
     * In-memory list data shared by every method here; it stays null until loadImageItems first
     * reads the file.
     */
    public JSONObject scanData;
    public RelativeLayout imageContainer;
    /**
     * Set when entering select mode and cleared by exitSelectMode; onBackPressed uses it, while
     * the item listener checks a78's visibility instead.
     */
    public boolean inSelectMode;
    public boolean selectAll;
    /**
     * Set in onCreate; when listPath equals this path, images are read from the temp image folder
     * instead of the normal image folder.
     */
    public String cameraDir = null;

    public static final int DEFAULT_FLAG = 0;
    /**
     * Guards recognizeImage so only one upload chain runs; it is cleared by the Handler or when an
     * image is skipped because it already has a result.
     */
    public boolean scanning;
    /**
     * Leaves select mode by swapping the top bars back, giving each grid item the state held in
     * its previousState, and putting the f1 button back in place of h7.
     */
    public final void exitSelectMode()
    {
        inSelectMode = false;
        findViewById(R.id.a78).setVisibility(View.INVISIBLE);
        findViewById(com.yalantis.ucrop.R.id.top_layout).setVisibility(View.VISIBLE);
        for(int i = 0; i < imageContainer.getChildCount(); i++)
        {
            View view = imageContainer.getChildAt(i);
            if(view.getClass() == ImageListItem.class) {
                ((ImageListItem) view).setItemState(((ImageListItem) view).previousState);
            }
        }
        findViewById(R.id.f1).setVisibility(View.VISIBLE);
        findViewById(R.id.h7).setVisibility(View.GONE);
        // The button text depends on the current results, so it is recomputed after states are
        // restored.
        refreshButtonLabel();
    }

    /**
     * Counts grid items in the CHECK_SE state; views that are not ImageListItem, such as the
     * trailing spacer, are skipped by the exact class check.
     */
    public final void updateSelectedCount() {
        int count = 0;
        for(int i=0; i < imageContainer.getChildCount(); i++)
        {
            View view = imageContainer.getChildAt(i);
            if(view.getClass() == ImageListItem.class)
            {
                if(((ImageListItem)view).getItemState() == ImageListItem.ImageListItemState.CHECK_SE)
                {
                    count += 1;
                }
            }
        }
        String textFormat = (String)getString(com.yalantis.ucrop.R.string.image_to_text_select);
        // The resource text carries a "%t" placeholder; with two checked items it becomes that
        // text with "2" in its place.
        textFormat = textFormat.replace("%t", count + "");
        ((TextView)findViewById(R.id.a5u)).setText(textFormat);
        // The h7 button is dimmed to 0.24 alpha while nothing is checked, though it still accepts
        // clicks.
        findViewById(R.id.h7).setAlpha(count == 0 ? 0.24f : 1f);
    }

    /**
     * Sets the f1 button to the show-text label only when every label in "img" has a non-empty
     * entry in "text", otherwise to the start label; with an empty "img" the count 0 equals the
     * length 0, so the show-text label is used.
     */
    public final void refreshButtonLabel()
    {
        JSONArray imgs = null;
        try {
            imgs = scanData.getJSONArray("img");
            JSONObject textData = scanData.has("text") ? scanData.getJSONObject("text") : new JSONObject();
            int count = 0;
            for(int i = 0; i < imgs.length(); i++) {
                if(textData.has(imgs.getString(i)) &&
                        !textData.getString(imgs.getString(i)).equals("")) {
                    count ++;
                }
            }
            int resId;
            if(imgs.length() == count) {
                resId = com.yalantis.ucrop.R.string.image_to_text_show_text;
            }
            else
            {
                resId = com.yalantis.ucrop.R.string.image_to_text_start;
            }
            ((Button)findViewById(R.id.f1)).setText(resId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the list when every image has a sheet: each sheet is copied into the export folder
     * under numbered names, the originals and image folders are removed locally and through
     * CloudSync, and the list file is moved to a new name.
     */
    public final void exportExcel() {
        JSONArray imgs;
        try {
            imgs = scanData.getJSONArray("img");
            JSONObject textData = scanData.has("text") ? scanData.getJSONObject("text") : new JSONObject();
            ArrayList<String> xlsPaths = new ArrayList<String>();
            for(int i = 0; i < imgs.length(); i++) {
                if(textData.has(imgs.getString(i)) &&
                        !textData.getString(imgs.getString(i)).equals("")) {
                    xlsPaths.add(AppUtils.getExportPath(textData.getString(imgs.getString(i))));
                }
            }

            // Only when every image has a non-empty result do the sizes match; an empty "img" also
            // matches, so nothing is copied but the list is still removed.
            if(xlsPaths.size() == imgs.length()) {
                int index = 1;
                for(String filePath : xlsPaths) {
                    // Sheets are numbered from 1 in "img" order, so for three images the names end
                    // in _1.xls, _2.xls and _3.xls after the name AppUtils.getFileName gives for
                    // listPath.
                    AppUtils.copyFile(filePath, AppUtils.getExportPath(AppUtils.getFileName(listPath)) + "_" + index + ".xls");
                    AppUtils.deleteFile(filePath);
                    CloudSync.synRemove(this, filePath);
                    index ++;
                }
                Intent intent = new Intent(this, ExportListActivity.class);
                // The export list screen is started before the cleanup below runs, and finish
                // closes this screen at the end.
                startActivity(intent);
                for(int i = 0; i < imgs.length(); i++) {
                    String label = imgs.getString(i);
                    // Both the plain and the "_edit" folder of each label are removed, matching
                    // the two paths loadImageItems may read from.
                    AppUtils.deleteFolderRecursive(AppUtils.getImagePath(label));
                    AppUtils.deleteFolderRecursive(AppUtils.getImagePath(label + "_edit"));
                    CloudSync.synRemove(this, AppUtils.getImagePath(label));
                    CloudSync.synRemove(this, AppUtils.getImagePath(label + "_edit"));
                }
                // The list file is copied to the name from buildUniqueName and the original is
                // deleted and removed from sync.
                String newName = AppUtils.buildUniqueName(listPath);
                AppUtils.copyFile(listPath, newName);
                AppUtils.deleteFile(listPath);
                CloudSync.synRemove(this, listPath);
                finish();
            }
            else {
                // At least one image still lacks a sheet, so a chain is started from index 0;
                // images that already have results are skipped inside recognizeImage.
                recognizeImage(0, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the grid from scratch: removes all views, reads the list file only if scanData is
     * still null, and places one ImageListItem per label with absolute margins inside the
     * RelativeLayout.
     */
    public void loadImageItems()
    {
        imageContainer.removeAllViews();
        int FILE_WIDTH_COUNT = 3;
        // x is the running top margin of the current row, starting 10dp below the container top.
        int x = PubDevice.dip2px(this, 10);

        JSONArray imgs = null;
        try {
            if(scanData == null) {
                String content = AppUtils.readFileText(listPath);
                scanData = new JSONObject(content);
            }
            imgs = scanData.getJSONArray("img");
            JSONObject textData = scanData.has("text") ? scanData.getJSONObject("text") : new JSONObject();
            int canvasWidth = PubDevice.width(this);

            int padding = PubDevice.dip2px(this, 10);
            // For a 1080 px screen at 3 px per dp, padding is 30 and each tile is (1080 - 30 * 4)
            // / 3 = 320 wide and 384 high.
            int ileWidth = (canvasWidth - padding * (FILE_WIDTH_COUNT + 1)) / FILE_WIDTH_COUNT;
            int fileHeight = (int)(ileWidth * 1.2f);
            String root = AppUtils.getImagePath("");
            if(listPath.equals(cameraDir)) {
                root = AppUtils.getTempImagePath("");
            }
            int currentX = padding;
            for (int i = 0; i < imgs.length(); i++) {
                // A row wraps once currentX reaches the right edge minus padding and 10 px; in the
                // example, after three tiles currentX is 30 + 3 * 350 = 1080, which is at least
                // 1040, so the fourth tile starts a new row.
                if(currentX >= canvasWidth - padding - 10){
                    x += fileHeight + padding;
                    currentX = padding;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ileWidth, fileHeight);
                layoutParams.leftMargin = currentX;
                layoutParams.topMargin = x;

                String lable = imgs.getString(i);
                String imgPath = root + "/" + lable;
                // An edited copy next to the image, named with the "_edit" suffix, is shown in
                // preference to the original.
                if(new File(imgPath + "_edit").exists())
                {
                    imgPath = imgPath + "_edit";
                }

                ImageListItem imageListItem = new ImageListItem(this);
                imageListItem.setLayoutParams(layoutParams);
                imageListItem.label = lable;
                // The view id is the index in "img"; the item listener passes it straight to
                // recognizeImage as that index.
                imageListItem.setId(i);
                imageListItem.icon.setImageBitmap(AppUtils.loadScaledBitmap(imgPath));
                imageListItem.titleText.setText((i + 1) + "");
                imageListItem.setOnClickListener(itemClickListener);
                // Items with a non-empty result start as SCAN_COMPLITE; all others keep the state
                // the ImageListItem constructor gives.
                if(textData.has(imgs.getString(i)) &&
                        !textData.getString(imgs.getString(i)).equals("")) {
                    imageListItem.setItemState(ImageListItem.ImageListItemState.SCAN_COMPLITE);
                }
                imageContainer.addView(imageListItem);
                currentX += ileWidth + padding;
            }
            // When the last row is full, x is advanced first so the spacer below starts one row
            // lower rather than on top of that row.
            if(currentX >= canvasWidth - padding - 10){
                x += fileHeight + padding;
                currentX = padding;
            }
            // A 20dp spacer view is added after the tiles at the final x offset, so the content
            // runs past the last full row.
            View dumpView = new View(this);
            dumpView.setId(com.bytedance.sdk.openadsdk.R.id.line);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PubDevice.dip2px(this, 20));
            layoutParams.topMargin = x;
            dumpView.setLayoutParams(layoutParams);
            imageContainer.addView(dumpView);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs even if parsing failed, so the button label reflects whatever scanData holds.
        refreshButtonLabel();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        ((TextView)findViewById(com.yalantis.ucrop.R.id.text_title)).setText(com.yalantis.ucrop.R.string.doc_excel);
        cameraDir = AppUtils.getTempImagePath("camera_file");
        // The list path comes from the shared parameters under "open_list_path"; the grid itself
        // is built in onResume, not here.
        listPath = (String)MainActivity.getParams(this).get("open_list_path");
        ScrollView imageList = (ScrollView)findViewById(R.id.pi);
        imageContainer = (RelativeLayout) findViewById(R.id.a2h);
        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.h6).setOnClickListener(this);
        findViewById(R.id.f1).setOnClickListener(this);
        findViewById(R.id.h7).setOnClickListener(this);
        findViewById(R.id.e8).setOnClickListener(this);
        findViewById(R.id.hg).setOnClickListener(this);
    }


    @Override
    public void onBackPressed()
    {
        // Back closes select mode first, and only a second press leaves the screen.
        if(inSelectMode)
        {
            exitSelectMode();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadImageItems();
    }

    @Override
    public void onClick(View view) {
        // Each button id is checked with its own if, so a click runs every branch whose id
        // matches.
        if (view.getId() == com.yalantis.ucrop.R.id.btn_back)
            onBackPressed();
        if(view.getId() == R.id.h6)
        {
            // Entering select mode hides the top bar, shows a78, resets every item to CHECK and
            // swaps the f1 button for h7.
            inSelectMode = true;
            findViewById(com.yalantis.ucrop.R.id.top_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.a78).setVisibility(View.VISIBLE);
            for(int i=0; i <imageContainer.getChildCount(); i++)
            {
                View child = imageContainer.getChildAt(i);
                if(child.getClass() == ImageListItem.class) {
                    ((ImageListItem) child).setItemState(ImageListItem.ImageListItemState.CHECK);
                }
            }
            findViewById(R.id.f1).setVisibility(View.GONE);
            findViewById(R.id.h7).setVisibility(View.VISIBLE);
            updateSelectedCount();
        }
        if(view.getId() == R.id.e8) {
            exitSelectMode();
        }
        if(view.getId() == R.id.hg) {
            // Toggles between checking every item (CHECK_SE) and unchecking every item (CHECK),
            // with the pm image showing the current choice.
            selectAll = !selectAll;
            ((ImageView)findViewById(R.id.pm)).setImageResource(selectAll ?
                com.yalantis.ucrop.R.drawable.draw_check_radio_func_selected : com.yalantis.ucrop.R.drawable.draw_check_radio_func_unselected);
            for(int i=0; i <imageContainer.getChildCount(); i++)
            {
                View child = imageContainer.getChildAt(i);
                if(child.getClass() == ImageListItem.class) {
                    ((ImageListItem) child).setItemState(selectAll ?
                            ImageListItem.ImageListItemState.CHECK_SE : ImageListItem.ImageListItemState.CHECK);
                }
            }
            updateSelectedCount();
        }
        if(view.getId() == R.id.f1)
        {
            exportExcel();
        }
        if(view.getId() == R.id.h7) {
            // Builds a new "img" array from the unchecked items in grid order, so checked labels
            // are dropped from scanData while their "text" entries stay.
            int selectedCount = 0;
            try {
                JSONArray newJSONArray = new JSONArray();
                for(int i=0; i <imageContainer.getChildCount(); i++)
                {
                    View child = imageContainer.getChildAt(i);
                    if(child.getClass() == ImageListItem.class) {
                        ImageListItem imageListItem = ((ImageListItem) child);
                        if(imageListItem.getItemState() == ImageListItem.ImageListItemState.CHECK_SE)
                        {
                            selectedCount += 1;
                        }
                        else
                        {
                            newJSONArray.put(imageListItem.label);
                        }
                    }
                }
                scanData.put("img", newJSONArray);
                // With nothing checked the array is rebuilt with the same labels and the grid
                // stays in select mode; otherwise select mode closes and the grid is rebuilt
                // without the dropped items.
                if(selectedCount > 0)
                {
                    exitSelectMode();
                    loadImageItems();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the image at index to the service and records the sheet name under its label; with
     * continueNext set, each finished image starts the next index until the last one.
     */
    public final void recognizeImage(final int index, final boolean continueNext) {
        // checkExcelQuota comes from BaseActivity; when it returns false nothing is sent and
        // scanning stays unchanged.
        if(!checkExcelQuota())
            return;
        if(scanning)
            return;
        scanning = true;
        // The Handler is created on the calling thread, so the worker thread's message is handled
        // there, where the views are touched.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Clearing scanning before the recursive call below lets that call pass its guard.
                scanning = false;

                try {
                    boolean success = false;
                    JSONArray imgs = scanData.getJSONArray("img");
                    String imgName = imgs.getString(index);


                    JSONObject textData = scanData.has("text") ? scanData.getJSONObject("text") : new JSONObject();
                    // A non-empty name stored for this label by the worker thread counts as
                    // success; an empty one marks the item SCAN_FAILED.
                    if(textData.has(imgs.getString(index)) &&
                            !textData.getString(imgs.getString(index)).equals("")) {
                        success = true;
                    }
                    for(int i=0; i <imageContainer.getChildCount(); i++) {
                        View view = imageContainer.getChildAt(i);
                        if(view.getClass() == ImageListItem.class)
                        {
                            if(((ImageListItem) view).label.equals(imgName))
                            {
                                ((ImageListItem) view).setItemState(success ?
                                        ImageListItem.ImageListItemState.SCAN_COMPLITE
                                        : ImageListItem.ImageListItemState.SCAN_FAILED);
                            }
                        }
                    }
                    if(index < imgs.length() - 1 && continueNext) {
                        recognizeImage(index + 1, continueNext);
                    }
                    refreshButtonLabel();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };



        String root = AppUtils.getImagePath("");
        // Same root choice as loadImageItems, so the uploaded file is the one shown in the grid.
        if(listPath.equals(cameraDir)) {
            root = AppUtils.getTempImagePath("");
        }
        try {
            JSONArray imgs = scanData.getJSONArray("img");
            final String imgName = imgs.getString(index);
            String imgPath = root + "/" + imgName;
            if(new File(imgPath + "_edit").exists())
            {
                imgPath = imgPath + "_edit";
            }


            JSONObject textData = scanData.has("text") ? scanData.getJSONObject("text") : new JSONObject();
            // An image that already has a result is skipped without a thread or network call, and
            // the chain moves straight to the next index.
            if(textData.has(imgs.getString(index)) &&
                    !textData.getString(imgs.getString(index)).equals("")) {
                textData.getString(imgs.getString(index));
                scanning = false;
                if(index < imgs.length() - 1 && continueNext) {
                    recognizeImage(index + 1, continueNext);
                }
                return;
            }
            else
            {

                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                // Images over 640,000 pixels are shrunk before upload.
                int max = 800 * 800;
                int area = bitmap.getWidth() * bitmap.getHeight();
                if(area > max) {
                    // shrink step by step until the pixel count is below the limit
                    float ratio = 1.0f;
                    // The ratio drops by 0.01 until the scaled area is under the limit; a 1000 by
                    // 1000 image stops near 0.79, about 790 by 790 pixels.
                    for(; ; ratio -= 0.01f) {
                        int width = (int)(bitmap.getWidth() * ratio);
                        int height = (int)(bitmap.getHeight() * ratio);
                        int compressed = width * height;
                        if(compressed < max)
                            break;
                    }
                    Bitmap newBmp = AppUtils.scaleBitmap(bitmap, (int)(bitmap.getWidth() * ratio), (int)(bitmap.getHeight() * ratio));
                    // The shrunk copy is written to the "shibie_tmp" temp path and uploaded from
                    // there instead of the original.
                    String tmpPath = AppUtils.getTempImagePath("shibie_tmp");
                    AppUtils.saveBitmapAsJpeg(newBmp, tmpPath);
                    imgPath = tmpPath;
                }


                // The matching item shows SCANING while the upload runs; the Handler later
                // replaces this state.
                for(int i=0; i <imageContainer.getChildCount(); i++) {
                    View view = imageContainer.getChildAt(i);
                    if(view.getClass() == ImageListItem.class)
                    {
                        if(((ImageListItem) view).label.equals(imgName))
                        {
                            ((ImageListItem) view).setItemState(ImageListItem.ImageListItemState.SCANING);
                        }
                    }
                }

            }
            final String imagePath = imgPath;
            new Thread() {
                @Override
                public void run() {
                    String newName = "";
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The service is authenticated with an openId header on the Google Play
                    // channel and with the user token otherwise; isforceIdentify is sent either
                    // way.
                    if(AppConfig.isGooglePlayChannel()) {
                        headers.put("openId", "YOUR_OPEN_ID");
                    }
                    else {
                        headers.put("token", UserResultData.getToken());
                    }
                    headers.put("isforceIdentify", "1");
                    String result = AppUtils.uploadFile(imagePath, ScannerEndpoints.textToExcelUrl, headers);


                    if(result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // on success "data" holds the address of the generated sheet
                            if(jsonObject.getInt("status") == 200) {
                                String xlsName = AppUtils.generateId() + ".xls";
                                String destPath = AppUtils.getExportPath(xlsName);
                                ImageDocumentUtils.downloadFile(jsonObject.getString("data"), destPath);
                                newName = xlsName;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        JSONObject textData = scanData.has("text") ? scanData.getJSONObject("text") : new JSONObject();
                        // The label is always written, an empty name included, so a failure is
                        // recorded as an empty entry that the Handler reads as SCAN_FAILED.
                        textData.put(imgName, newName);
                        scanData.put("text", textData);
                        // The updated scanData is passed with listPath to
                        // AppUtils.mergeEditedImages after every upload.
                        AppUtils.mergeEditedImages(scanData, listPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Signals the Handler whether or not the upload succeeded, so scanning is
                    // always cleared and the chain can continue.
                    handler.sendEmptyMessage(0);

                }
            }.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid item taps: in select mode (a78 visible) they toggle CHECK and CHECK_SE, with any other
     * state becoming CHECK; otherwise a failed item is retried alone and a finished item starts
     * exportExcel.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View view)
        {
            ImageListItem sender = (ImageListItem)view;
            if(findViewById(R.id.a78).getVisibility() == View.VISIBLE) {

                ImageListItem.ImageListItemState newItemState = sender.getItemState() == ImageListItem.ImageListItemState.CHECK ?
                        ImageListItem.ImageListItemState.CHECK_SE : ImageListItem.ImageListItemState.CHECK;
                sender.setItemState(newItemState);
                updateSelectedCount();
            }
            else
            {
                if(sender.getItemState() == ImageListItem.ImageListItemState.SCAN_FAILED)
                {
                    // continueNext is false, so only this image is retried and the chain stops
                    // after it.
                    recognizeImage(sender.getId(), false);
                }
                else if(sender.getItemState() == ImageListItem.ImageListItemState.SCAN_COMPLITE) {
                    exportExcel();
                }
            }
        }
    };
}
