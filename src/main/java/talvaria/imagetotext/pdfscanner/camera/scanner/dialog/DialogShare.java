/*
 * Shows a sheet of export actions for a set of scanned pages, with an optional strip of tappable
 * thumbnails built from shareItems. Each thumbnail starts checked; tapping it toggles its
 * ShareItem and updates the count line, and getSelectedPaths() collects the checked paths. On an
 * action button, onClick casts the listener to BaseActivity.ShareHandler and takes the activity,
 * paths, collect flag and PDF name from it. When thumbnails exist it swaps in the checked paths,
 * then starts the matching preview, share, PDF, OCR, long-image or ImageWordOneActivity step.
 * shareItems and showExtraAction must be set before the first show, because onCreate reads them
 * once.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.scan.task.OcrThread;
import app.scan.task.TextResultHandler;
import app.scanner.util.SkinHelper;

import com.squareup.picasso.RequestCreator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;

import com.obmeren.publicklib.model.PubDevice;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogShare extends AlertDialog implements View.OnClickListener {

    /**
     * One thumbnail's file path and whether it is picked; new items start checked, so every page
     * is included until the user unticks it.
     */
    public static class ShareItem {
        public String path;
        public boolean checked;

        public ShareItem(String path) {
            super();
            this.path = path;
            this.checked = true;
        }
    }

    public Context context;
    public TextView countText;
    public View cancelView;
    /**
     * Decides only whether the hl button is visible, and is read once in onCreate.
     */
    public boolean showExtraAction;
    /**
     * onClick casts this to BaseActivity.ShareHandler, so that is the type it must hold when a
     * button is tapped; null makes every button just close the sheet.
     */
    public ShareActionListener actionListener = null;

    /**
     * Null means no thumbnail strip: the count shows 0 and onClick keeps the handler's own paths.
     */
    public List<ShareItem> shareItems = null;

    public interface ShareActionListener {

    }


    public DialogShare(Context context, boolean showExtraAction) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.showExtraAction = showExtraAction;
    }

    public List<String> getSelectedPaths(){
        // Returns null, not an empty list, when there are no items. With items present it returns
        // a new list that is empty when all are unchecked; for example, A, B, C with B unchecked
        // give [A, C].
        if (shareItems == null || shareItems.size() == 0){
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (ShareItem shareItem : shareItems){
            if (shareItem.checked){
                paths.add(shareItem.path);
            }
        }
        return paths;
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null){
            int id = v.getId();
            BaseActivity.ShareHandler handler = (BaseActivity.ShareHandler) actionListener;
            BaseActivity activity = handler.activity;
            List<String> paths = handler.paths;
            boolean needCollect = handler.needCollect;
            // checked thumbnails replace the handler's list
            List<String> selected = handler.dialog.getSelectedPaths();
            // An empty list is not null, so unchecking every thumbnail hands the actions an empty
            // list.
            if (selected != null){
                // Picked paths are passed on as they are, without going through readImagePathsFromJsonList.
                needCollect = false;
                paths = selected;
            }
            // The handler's pdfName travels as the pdf_name extra, and the cast requires imageList
            // to be an ArrayList.
            if (id == com.prilaria.cam.scanner.light.R.id.hk){
                List<String> imageList = needCollect ? activity.readImagePathsFromJsonList(paths) : paths;
                Intent intent = new Intent(activity, PDFPreviewRecycleActivity.class);
                intent.putStringArrayListExtra("image_list", (ArrayList<String>) imageList);
                intent.putExtra("pdf_name", handler.pdfName);
                activity.startActivity(intent);
            }
            if (id == com.prilaria.cam.scanner.light.R.id.hi){
                activity.shareImages(needCollect ? activity.readImagePathsFromJsonList(paths) : paths);
            }
            if (id == com.prilaria.cam.scanner.light.R.id.hj){
                // sharePdf receives the collect flag itself instead of already resolved paths.
                activity.sharePdf(paths, needCollect, handler.pdfName);
            }
            if (id == com.prilaria.cam.scanner.light.R.id.hm){
                if (activity.checkTextQuota()){
                    activity.showLoading();
                    TextResultHandler resultHandler = new TextResultHandler(activity, handler.pdfName);
                    // OCR gets paths directly, whatever needCollect says, and runs only when
                    // checkTextQuota() allows it.
                    new OcrThread(activity, paths, resultHandler).start();
                }
            }
            if (id == com.prilaria.cam.scanner.light.R.id.hl){
                // Shown only for several pages: joins them into one long image.
                activity.openLongImageActivity(needCollect ? activity.readImagePathsFromJsonList(paths) : new ArrayList<>(paths), false, handler.pdfName);
            }
            if (id == com.prilaria.cam.scanner.light.R.id.hn){
                // This action ignores the selected paths. It stores handler.openListPath under
                // open_list_path in MainActivity's shared params before starting the activity.
                MainActivity.getParams(activity).put("open_list_path", handler.openListPath);
                activity.startActivity(new Intent(activity, ImageWordOneActivity.class));
            }
        }
        // Every click ends here, handled or not and with or without a listener, so the sheet
        // always closes.
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SkinHelper.inflateSkinned(context,com.prilaria.cam.scanner.light.R.layout.bt,null));
        setCanceledOnTouchOutside(true);

        // A touch reaching the parent layout closes the sheet; returning true consumes it.
        RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent);
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        countText = findViewById(com.prilaria.cam.scanner.light.R.id.a2q);
        cancelView = findViewById(com.prilaria.cam.scanner.light.R.id.kt);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(com.prilaria.cam.scanner.light.R.id.hk).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hn).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hl).setOnClickListener(this);
        // GONE rather than INVISIBLE, so hl takes no space when showExtraAction is false.
        findViewById(com.prilaria.cam.scanner.light.R.id.hl).setVisibility(showExtraAction ? View.VISIBLE : View.GONE);
        findViewById(com.prilaria.cam.scanner.light.R.id.hi).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hj).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hm).setOnClickListener(this);

        // The strip is built only here, so items assigned after onCreate never appear.
        if (shareItems != null){
            LinearLayout preview = (LinearLayout)findViewById(com.prilaria.cam.scanner.light.R.id.ph);
            // One LayoutParams object, PubDevice.dip2px of 150 by 200 with a right margin of
            // dip2px 10, is shared by every thumbnail.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    PubDevice.dip2px(this.context, 150),
                    PubDevice.dip2px(this.context, 200)
            );
            params.rightMargin = PubDevice.dip2px(this.context,10);
            // Clears whatever ph already holds before the thumbnails are added.
            preview.removeAllViews();
            for (int i = 0;i < shareItems.size();i++){
                View convertView = SkinHelper.inflateSkinned(context,com.prilaria.cam.scanner.light.R.layout.f4,null);
                convertView.setLayoutParams(params);
                // The view id is the list index, which itemClickListener reads back to find its
                // ShareItem.
                convertView.setId(i);
                ImageView thumb = (ImageView) convertView.findViewById(com.prilaria.cam.scanner.light.R.id.s3);
                Picasso picasso = Picasso.get();
                Uri uri = Uri.fromFile(new File(shareItems.get(i).path));
                RequestCreator request = picasso.load(uri);
                request.fit();
                request.noFade();
                // fit() sizes the image to the thumb view and noFade() skips the fade-in; with a
                // null callback, load results are not reported.
                request.into(thumb, null);
                convertView.setOnClickListener(itemClickListener);
                preview.addView(convertView);
            }
            // All items start checked, so the first count equals the list size.
            countText.setText(String.format(getContext().getString(R.string.share_select_count),shareItems.size()));
        }else{
            countText.setText(String.format(getContext().getString(R.string.share_select_count),0));
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Toggles the ShareItem whose index was stored as this view's id.
            shareItems.get(id).checked = !shareItems.get(id).checked;
            ImageView itemSelect = (ImageView)v.findViewById(com.prilaria.cam.scanner.light.R.id.s1);
            itemSelect.setImageResource(
                    shareItems.get(id).checked ? R.drawable.draw_check_radio_func_selected : R.drawable.draw_check_radio_func_unselected
            );
            List<String> selected = getSelectedPaths();
            // Recounts from getSelectedPaths; tapping one of three checked thumbnails shows 2.
            countText.setText(String.format(getContext().getString(R.string.share_select_count),selected == null ? 0 : selected.size()));
        }
    };

    public void show()
    {
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width is stretched to PubDevice.width; the height keeps the window's own value.
        params.width = PubDevice.width(context);
        getWindow().setAttributes (params);
    }

}
