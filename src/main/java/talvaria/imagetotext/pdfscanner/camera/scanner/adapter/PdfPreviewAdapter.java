/*
 * Binds a list of page image paths into RecyclerView rows for a PDF preview. Each row is sized to
 * the screen width, gets an optional generated text watermark over the page, and shows a 1-based
 * page number placed according to pageIndex. In sign mode the page is dimmed and a click hands
 * that page's path to SignActivity. The row height comes from
 * PDFPreviewRecycleActivity.currentRect when its width is not 1; otherwise it comes from the image
 * file's own bounds. For non-VIP users, a mark bitmap is decoded once from the asset
 * "pdf_mark.png" and reused by later rows.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.adapter;

import app.helper.AppUtils;

import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;

import app.util.text.TextBuilders;

import com.lowagie.text.Rectangle;
import app.common.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WaterMarkInfo;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;

import java.io.File;
import java.util.List;

public class PdfPreviewAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<String> imagePaths;

    public WaterMarkInfo waterMarkInfo;

    /**
     * Selects where the page number goes: 0 hides it, and 1, 2 and 3 show it aligned left,
     * centered or aligned right. Any other value adds no rule and leaves the number's visibility
     * as it was.
     */
    public int pageIndex;

    /**
     * Holds the decoded "pdf_mark.png" and is filled on first need. It stays null if decoding
     * fails, so the next bind tries again.
     */
    public Bitmap watermarkBitmap;

    /**
     * The VIP badge and label show only when this is true and the user is not VIP.
     */
    public boolean showWatermark = true;

    public View.OnClickListener itemClickListener;

    /**
     * Must be a PDFPreviewRecycleActivity.SignHandler, because the click handler casts it to that
     * type.
     */
    public SignCallback signListener;

    public boolean showSignButton = false;

    public interface SignCallback {
    }

    public PdfPreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means RecyclerView only reuses a holder for the same
        // position, so each page gets its own inflated row.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so its root gets no layout params from XML. The
        // currentRect branch of onBindViewHolder sets them explicitly.
        View view = SkinHelper.inflateSkinned(parent.getContext(), R.layout.gh, null);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PreviewViewHolder previewViewHolder = (PreviewViewHolder) holder;
        View view = previewViewHolder.itemRoot;
        ImageView pdfwatermarkView = previewViewHolder.watermarkView;
        String imagePath = imagePaths.get(position);
        // A width of 1 is treated as "no page rectangle chosen". Otherwise the row takes the
        // rectangle's aspect ratio at screen width: for a 595x842 rectangle on a 1080px screen,
        // 842/595*1080 gives 1528.
        if (PDFPreviewRecycleActivity.currentRect.getWidth() != 1) {
            int screenWidth = AppUtils.getScreenWidth(context);
            int screenHeight = (int) (PDFPreviewRecycleActivity.currentRect.getHeight() / PDFPreviewRecycleActivity.currentRect.getWidth() * screenWidth);
            // Non-VIP rows are 70dp shorter than the page ratio gives.
            int rowHeight = !UserResultData.isVip() ? screenHeight - PubDevice.dip2px(context, 70) : screenHeight;
            view.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, rowHeight));
            if (waterMarkInfo != null) {
                Bitmap watermark = BitmapUtils.createWatermarkBitmap(screenWidth, rowHeight, waterMarkInfo.waterTxt, waterMarkInfo.waterColor, waterMarkInfo.waterSize, waterMarkInfo.waterAlpha);

                pdfwatermarkView.setImageBitmap(watermark);
                pdfwatermarkView.setVisibility(View.VISIBLE);
            } else {
                pdfwatermarkView.setVisibility(View.GONE);
            }
        } else {
            // Decoding with inJustDecodeBounds only reads the image's width and height without
            // allocating pixels. In this branch the row's layout params are not changed.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int screenWidth = AppUtils.getScreenWidth(context);
            // For example, a 3000x4000 image on a 1080px screen gives 4000/3000*1080 = 1440.
            int imageHeight = (int) (options.outHeight * 1.0f / options.outWidth * screenWidth);
            // The watermark is hidden when there is no watermark info or when either size came out
            // non-positive, so createWatermarkBitmap never gets a zero or negative size here.
            if (waterMarkInfo == null || screenWidth <= 0 || imageHeight <= 0) {
                pdfwatermarkView.setVisibility(View.GONE);
            } else {
                Bitmap watermark = BitmapUtils.createWatermarkBitmap(screenWidth, imageHeight, waterMarkInfo.waterTxt, waterMarkInfo.waterColor, waterMarkInfo.waterSize, waterMarkInfo.waterAlpha);

                pdfwatermarkView.setImageBitmap(watermark);
                pdfwatermarkView.setVisibility(View.VISIBLE);
            }
        }
        TextView pageNumberView = previewViewHolder.pageNumber;
        int realPosition = position + 1;
        RelativeLayout.LayoutParams numberParams = (RelativeLayout.LayoutParams) pageNumberView.getLayoutParams();
        Logger.log("pageIndexPostion:" + pageIndex);
        // Rules 9, 13 and 11 are RelativeLayout's ALIGN_PARENT_LEFT, CENTER_IN_PARENT and
        // ALIGN_PARENT_RIGHT. All three are cleared first so that rebinding after pageIndex
        // changes leaves at most one placement rule.
        numberParams.removeRule(9);
        numberParams.removeRule(13);
        numberParams.removeRule(11);
        if (pageIndex == 0) {
            pageNumberView.setVisibility(View.GONE);
        } else if (pageIndex == 1) {
            pageNumberView.setVisibility(View.VISIBLE);

            numberParams.addRule(9);
        } else if (pageIndex == 2) {
            pageNumberView.setVisibility(View.VISIBLE);

            numberParams.addRule(13);
        } else if (pageIndex == 3) {
            pageNumberView.setVisibility(View.VISIBLE);

            numberParams.addRule(11);
        }

        pageNumberView.setLayoutParams(numberParams);

        pageNumberView.setText("" + realPosition);

        if (showSignButton) {
            previewViewHolder.signButton.setVisibility(View.VISIBLE);
            previewViewHolder.signButton.setBackgroundTintList(ColorStateList.valueOf(SkinHelper.getSkinColor(previewViewHolder.signButton.getContext(), "color_main_function")));
            // Sign mode dims the page to 30% opacity. The else branch restores full opacity.
            previewViewHolder.pageImage.setAlpha(0.3f);
            // A click listener is attached only when signListener is set. Both the page image and
            // the sign button share the same listener.
            if (signListener != null) {
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (signListener != null) {
                            // Any SignCallback other than PDFPreviewRecycleActivity.SignHandler
                            // throws ClassCastException here.
                            PDFPreviewRecycleActivity.SignHandler handler = (PDFPreviewRecycleActivity.SignHandler) signListener;
                            PDFPreviewRecycleActivity activity = handler.activity;
                            Rectangle normalizedRect = PDFPreviewRecycleActivity.currentRect;
                            // Sign mode is left before SignActivity is launched.
                            activity.exitSignMode();
                            // The path must be stored under "sign_image" before SignActivity
                            // starts so it is there when that screen reads it; it comes from the
                            // activity's imagePaths.
                            MainActivity.getParams(handler.activity).put("sign_image", handler.activity.imagePaths.get(position));
                            handler.activity.startActivity(new Intent(handler.activity, SignActivity.class));
                        }
                    }
                };
                previewViewHolder.pageImage.setOnClickListener(listener);
                previewViewHolder.signButton.setOnClickListener(listener);
            }
        } else {
            previewViewHolder.signButton.setVisibility(View.GONE);
            previewViewHolder.pageImage.setAlpha(1.0f);
        }
        // A sibling file with "_edit" appended is shown in place of the original when it exists.
        // Paths that already end in "_edit" are used as given.
        String shownPath = imagePaths.get(position);
        if (!shownPath.endsWith("_edit") && new File(TextBuilders.concatTwo(shownPath, "_edit")).exists()) {
            shownPath = TextBuilders.concatTwo(shownPath, "_edit");
        }
        ImageDocumentUtils.loadImageByModified(context, shownPath, previewViewHolder.pageImage);

        if (!UserResultData.isVip() && showWatermark) {
            previewViewHolder.vipBadge.setVisibility(View.VISIBLE);
            previewViewHolder.vipLabel.setVisibility(View.VISIBLE);
            // The asset is decoded at most once while decoding succeeds. The result is shared by
            // every later row.
            if (watermarkBitmap == null) {
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(context.getAssets().open("pdf_mark.png"));
                } catch (Exception e) {
                    System.out.println("\u5f02\u5e38\u4fe1\u606f:" + e.toString());
                    bitmap = null;
                }
                watermarkBitmap = bitmap;
            }
            if (watermarkBitmap != null) {
                previewViewHolder.pdfMarkImage.setImageBitmap(watermarkBitmap);
            }
            // Every row's click button shares the same itemClickListener.
            if (itemClickListener != null) {
                previewViewHolder.clickButton.setOnClickListener(itemClickListener);
            }
        } else {
            previewViewHolder.vipBadge.setVisibility(View.GONE);
            previewViewHolder.vipLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // imagePaths must be set before the adapter is used, because this and binding read it
        // directly.
        return imagePaths.size();
    }

    /**
     * Caches the row's child views. It is looked up once per inflated row, and since view types
     * are per position, that means once per page.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        public ImageView pageImage;
        public TextView pageNumber;
        public ImageView watermarkView;
        public View signButton;
        public View vipLabel;
        public View itemRoot;
        public View vipBadge;
        public ImageButton clickButton;
        public ImageView pdfMarkImage;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.om);
            pdfMarkImage = itemView.findViewById(R.id.pj);
            vipBadge = itemView.findViewById(R.id.uu);
            signButton = itemView.findViewById(R.id.k9);
            vipLabel = itemView.findViewById(R.id.k_);
            itemRoot = itemView.findViewById(R.id.pg);
            watermarkView = itemView.findViewById(R.id.py);
            clickButton = itemView.findViewById(R.id.kt);
            pageNumber = itemView.findViewById(R.id.a6q);
        }
    }
}
