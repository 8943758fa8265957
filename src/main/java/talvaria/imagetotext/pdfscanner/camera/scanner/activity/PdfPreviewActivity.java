/*
 * Shows scanned page images in a PintuScrollView, lets the user place signatures, typed text and
 * freehand drawings on them, and exports the pages as a PDF. onCreate builds the list of image
 * paths from one of three sources: the intent's list, a rendered PDF file, or a JSON list file
 * named in the MainActivity params. It then routes every clickable view to the single onClick
 * dispatcher. The annotation, signature and page-size panels share the flags annotShown, signShown
 * and pageSetShown, and each toggle closes the other two first, so at most one panel is open. Edit
 * mode shows annotDrawView, and confirming it crops the drawn strokes into an image item. savePdf
 * renders pages on a worker thread and reports back through a Handler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ConfirmDeleteListener;
import app.doclist.actions.FileNameInputListener;
import app.doclist.actions.ImageSourceListener;
import app.doclist.actions.PdfPreviewDoneListener;
import app.doclist.actions.PdfPreviewEmptyListener;
import app.doclist.actions.PdfPreviewPageListener;
import app.doclist.actions.PdfPreviewVipListener;
import app.doclist.actions.SaveOptionListener;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;
import app.dialog.PopupListDialog;
import app.util.text.TextBuilders;

import colorpicker.widget.PopupController;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuScrollView;

import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfPreviewActivity extends BaseActivity implements
        View.OnClickListener{
    public TextView titleView;
    /**
     * Base name of the document: both save paths append ".pdf" to it, and the ig click prefills
     * the rename dialog with it.
     */
    public String pdfName;
    /**
     * Set in onCreate when the pages came from rendering pdf_path; onResume then skips the
     * pdf_mark.png overlay, as it does for VIP users.
     */
    public boolean fromPdfFile = false;
    /**
     * Copied from signShown when edit mode starts, because toggleEditMode closes the sign panel
     * right after; the eb confirmation reads it to decide whether the crop is also stored as a
     * reusable signature.
     */
    public boolean signMode;
    /**
     * Panel flags; each toggle method clears the other open flags before flipping its own.
     */
    public boolean signShown;
    public boolean annotShown;
    /**
     * Row of saved-signature thumbnails rebuilt by refreshSignatureList; its height sets the
     * square thumbnail size, so it must be laid out before that method runs.
     */
    public LinearLayout thumbnailContainer;
    /**
     * Pen width control with max 100; its progress feeds getPenWidth, and the minimum of 1 is only
     * set on Android O and later.
     */
    public SeekBar sizeSeekBar;
    public AnnotDrawView annotDrawView;
    /**
     * Its confirmation sets the watermark fields of pintuScrollView.
     */
    public DialogInk signInkDialog;
    /**
     * Its confirmation turns the typed text into a bitmap item on the pages.
     */
    public DialogInk annotInkDialog;
    public boolean pageSetShown;
    public PintuScrollView pintuScrollView;
    /**
     * True while the edit views a78, n0 and l_ are visible; onBackPressed leaves this mode before
     * leaving the screen.
     */
    public boolean editMode;

    //first time to save vip
    public boolean firstSaveVip = true;

    /**
     * Refreshes the undo/redo icons only on ACTION_UP, once per gesture rather than on every move
     * event.
     */
    public AnnotDrawView.OnTouchEventListener annotListener = new AnnotDrawView.OnTouchEventListener() {

        @Override
        public void onTouch(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                updateUndoRedoIcons();
            }
        }
    };

    //keep redo undo bmp
    public Bitmap undoBitmap;
    public Bitmap redoBitmap;

    /**
     * Scans every stroke of annotDrawView: any active stroke shows the tinted undoBitmap on fu,
     * and any inactive stroke shows redoBitmap on fv; otherwise each falls back to its plain
     * drawable. For example, strokes [active, active, inactive] light both icons, while an empty
     * list dims both.
     */
    public final void updateUndoRedoIcons() {
        boolean hasActive = false;
        boolean hasInactive = false;
        for (AnnotDrawView.Stroke stroke : annotDrawView.strokes) {
            if (stroke.active) hasActive = true;
            else hasInactive = true;
        }
        if (hasActive) {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.fu)).setImageBitmap(undoBitmap);
        } else {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.fu)).setImageResource(R.drawable.ic_gleft);
        }
        if (hasInactive) {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.fv)).setImageBitmap(redoBitmap);
        } else {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.fv)).setImageResource(R.drawable.ic_gright);
        }
    }

    /**
     * Current pen color as ARGB, starting as opaque black; it is passed with getPenWidth() and
     * canDraw to every setPenStyle call.
     */
    public int annotColor = 0xff000000;

    /**
     * Shows the color on the r_ view, stores it, and reapplies the pen style at once so the next
     * stroke uses it.
     */
    public final void setAnnotColor(int color) {
        findViewById(com.prilaria.cam.scanner.light.R.id.r_).setBackgroundColor(color);
        annotColor = color;
        annotDrawView.setPenStyle(color, getPenWidth(), canDraw);
    }

    public final float getPenWidth() {
        float minWidth = PubDevice.dip2px(this, 1.0F);
        float maxWidth = PubDevice.dip2px(this, 60.0F);
        // Progress is turned into a fraction before mapping against the 1dp and 60dp pixel bounds:
        // progress 4 gives 0.04 and progress 100 gives 1.0.
        float progress = sizeSeekBar.getProgress() / 100f;
        return TextBuilders.mapFloat(maxWidth, minWidth, progress, minWidth);
    }

    /**
     * Closes the page-size and signature panels first, then flips annotShown. Opening tints the ox
     * icon and the a_f label with color_main_function, and closing restores the plain icon and
     * color_third_text. The b5 panel's visibility follows the flag.
     */
    public final void toggleAnnot() {
        if (pageSetShown) {
            togglePageSet();
        }
        if (signShown) {
            toggleSign();
        }
        annotShown = !annotShown;

        if (annotShown) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_image_list_annot);
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.ox)).setImageBitmap(BitmapUtils.tintBitmap(bitmap, 0, SkinHelper.getSkinColor(this, "color_main_function")));
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a_f)).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
        } else {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.ox)).setImageResource(R.drawable.ic_image_list_annot);
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a_f)).setTextColor(SkinHelper.getSkinColor(this, "color_third_text"));
        }
        findViewById(com.prilaria.cam.scanner.light.R.id.b5).setVisibility(annotShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern as toggleAnnot for the page-size panel c3, with the ox/a_f pair replaced by
     * p1/a_i.
     */
    public final void togglePageSet() {
        if (annotShown) {
            toggleAnnot();
        }
        if (signShown) {
            toggleSign();
        }
        pageSetShown = !pageSetShown;

        if (pageSetShown) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_page_set);
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.p1)).setImageBitmap(BitmapUtils.tintBitmap(bitmap, 0, SkinHelper.getSkinColor(this, "color_main_function")));
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a_i)).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
        } else {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.p1)).setImageResource(R.drawable.ic_page_set);
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a_i)).setTextColor(SkinHelper.getSkinColor(this, "color_third_text"));
        }
        findViewById(com.prilaria.cam.scanner.light.R.id.c3).setVisibility(pageSetShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights one of seven page-size options. The three parallel arrays pair each option's
     * image view with its drawable and label by index; the loop tints the match and resets the
     * other six. A pageId of 0 falls back to q_, the page_auto entry, and an id not in pages
     * leaves all seven unhighlighted.
     */
    public final void selectPageSizeOption(int pageId) {
        if (pageId == 0) {
            pageId = com.prilaria.cam.scanner.light.R.id.q_;
        }
        int[] pages = new int[]{com.prilaria.cam.scanner.light.R.id.q_, com.prilaria.cam.scanner.light.R.id.q6,
                com.prilaria.cam.scanner.light.R.id.q5, com.prilaria.cam.scanner.light.R.id.q4,
                com.prilaria.cam.scanner.light.R.id.q3, com.prilaria.cam.scanner.light.R.id.q8,
                com.prilaria.cam.scanner.light.R.id.q7};
        int[] pageImgs = new int[]{R.drawable.page_auto, R.drawable.page_a4_v, R.drawable.page_a4_h,
                R.drawable.page_a3_v, R.drawable.page_a3_h, R.drawable.page_a5_v, R.drawable.page_a5_h};
        int[] pageTexts = new int[]{com.prilaria.cam.scanner.light.R.id.a_g, com.prilaria.cam.scanner.light.R.id.a_c,
                com.prilaria.cam.scanner.light.R.id.a_b, com.prilaria.cam.scanner.light.R.id.a_a,
                com.prilaria.cam.scanner.light.R.id.a__, com.prilaria.cam.scanner.light.R.id.a_e,
                com.prilaria.cam.scanner.light.R.id.a_d};
        // The bound of 7 must match the length of all three arrays; adding an option means growing
        // each array and this bound together.
        for (int i = 0; i < 7; i++) {
            if (pageId == pages[i]) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pageImgs[i]);
                ((ImageView) findViewById(pages[i])).setImageBitmap(BitmapUtils.tintBitmap(bitmap, 0, SkinHelper.getSkinColor(this, "color_main_function")));
                ((TextView) findViewById(pageTexts[i])).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
            } else {
                ((ImageView) findViewById(pages[i])).setImageResource(pageImgs[i]);
                ((TextView) findViewById(pageTexts[i])).setTextColor(SkinHelper.getSkinColor(this, "color_third_text"));
            }
        }
    }

    /**
     * Mirrors toggleAnnot for the signature panel a2y, using the p3 icon and a_k label.
     */
    public final void toggleSign() {
        if (pageSetShown) {
            togglePageSet();
        }
        if (annotShown) {
            toggleAnnot();
        }
        signShown = !signShown;

        if (signShown) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sign);
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.p3)).setImageBitmap(BitmapUtils.tintBitmap(bitmap, 0, SkinHelper.getSkinColor(this, "color_main_function")));
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a_k)).setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
        } else {
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.p3)).setImageResource(R.drawable.ic_sign);
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a_k)).setTextColor(SkinHelper.getSkinColor(this, "color_third_text"));
        }
        findViewById(com.prilaria.cam.scanner.light.R.id.a2y).setVisibility(signShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips edit mode and shows or hides the three edit views together.
     */
    public final void toggleEditMode() {
        editMode = !editMode;
        findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(editMode ? View.VISIBLE : View.GONE);
        findViewById(com.prilaria.cam.scanner.light.R.id.n0).setVisibility(editMode ? View.VISIBLE : View.GONE);
        findViewById(com.prilaria.cam.scanner.light.R.id.l_).setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (editMode) {
            // Reapplies the stored canDraw state so the pen style and the gt/j0 buttons match
            // before drawing starts.
            setDrawMode(canDraw);
            // signShown must be read before toggleSign below clears it; the saved value picks the
            // heading text here and later decides whether the eb confirmation saves a signature.
            signMode = signShown;
            if (annotShown) {
                toggleAnnot();
            }
            if (signShown) {
                toggleSign();
            }

            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.aa3)).setText(signMode ? R.string.sign_create_0 : R.string.annot_tumo);

            annotDrawView.setCanDraw(true);
        } else {
            // Leaving edit mode clears the strokes, so drawing not confirmed through eb is
            // discarded.
            annotDrawView.clearStrokes();
            annotDrawView.setCanDraw(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a press outside edit mode reaches the base behaviour.
        if (editMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Single dispatcher for every view registered in onCreate and refreshSignatureList. The checks
     * are independent ifs, so each compares the id and only the matching branch acts.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }

        // Opens a one-field dialog prefilled with pdfName; FileNameInputListener handles the
        // entered name.
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.ig) {
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(R.string.image_new_file_hint);
            dialog.addFocusedInput(getString(R.string.input_hint_file_name), pdfName, 0, true);
            dialog.listener = new FileNameInputListener(this, dialog);
            dialog.show();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.f1) {
            // Only the first press of f1 in this activity goes through the VIP_FROM_PDF save
            // dialog, and the flag is cleared before the dialog is shown. Every later press saves
            // straight to the export path.
            if (firstSaveVip) {
                firstSaveVip = false;
                showSavePdfDialog("VIP_FROM_PDF", new PdfPreviewVipListener(this));
            } else {
                savePdfWithName();
            }
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.hh) {
            // Writes to a temp path in mode 0, so a successful save ends in shareImages rather
            // than the done dialog.
            String filename = AppUtils.getTempPath(pdfName + ".pdf");
            savePdf(filename, 0);
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.fz) {
            // The confirmed values become the page watermark; see the listener set in onCreate.
            signInkDialog.show();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.ds) {
            toggleAnnot();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.ho) {
            toggleSign();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dn) {
            // Offers three creation choices in a popup at the dn view's center;
            // ImageSourceListener handles the pick.
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.sign_create_0));
            items.add(getString(R.string.sign_create_1));
            items.add(getString(R.string.sign_create_2));
            Point pos = AppUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.dn));
            PopupListDialog dialog = new PopupListDialog(this, items, -1, pos.x, pos.y);
            dialog.itemClickListener = new ImageSourceListener(this);
            dialog.show();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.s3) {
            // Signature thumbnails carry their file path as the tag, set in refreshSignatureList,
            // so s3 adds that image to the pages.
            String path = (String) view.getTag();
            addSignature(path);
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.s8) {
            // The delete view has the same path tag, and ConfirmDeleteListener gets it so the
            // removal acts on the tapped thumbnail's file.
            final String path = (String) view.getTag();
            DialogCheck dialog = new DialogCheck(this);
            dialog.setTitleText(getString(R.string.pop_sign_remove_title));
            dialog.setMessageText(getString(R.string.pop_sign_remove_content));
            dialog.listener = new ConfirmDeleteListener(this, path);
            dialog.show();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.gr) {
            togglePageSet();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.e4) {
            // One-item popup (print) anchored at the e4 view's center; SaveOptionListener handles
            // the choice.
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.text_print));
            Point pos = AppUtils.getViewCenter(findViewById(com.prilaria.cam.scanner.light.R.id.e4));
            PopupListDialog dialog = new PopupListDialog(this, items, -1, pos.x, pos.y);
            dialog.itemClickListener = new SaveOptionListener(this);
            dialog.show();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dy) {
            // Each page-size view highlights its option and sets width then height in millimetres:
            // 210x297 for the A4 portrait drawable, 297x210 for landscape, and so on. 0x0 is the
            // page_auto option.
            selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q_);
            setPageSize(0, 0);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dg) {
            selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q6);
            setPageSize(210, 297);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.df) {
            selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q5);
            setPageSize(297, 210);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.de) {
            selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q4);
            setPageSize(297, 420);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dd) {
            selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q3);
            setPageSize(420, 297);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.di) {
            selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q8);
            setPageSize(148, 210);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dh) {
            selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q7);
            setPageSize(210, 148);
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.ii) {
            toggleEditMode();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.dz) {
            // The confirmed text is added to the pages as an image item; see the listener set in
            // onCreate.
            annotInkDialog.show();
        }

        // e8 only acts in edit mode, where it leaves the mode without adding anything.
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.e8 && editMode) {
            toggleEditMode();
        }

        // Confirms the drawing: it crops the drawn area out of annotDrawView.bitmap, adds it to
        // the pages, then leaves edit mode.
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.eb) {
            // bounding box of the active strokes
            int minX = 99999;
            // Starting at 99999 and 0 lets the first point replace the bounds; each point is
            // padded by half the stroke width so thick edges stay inside the box.
            int minY = 99999;
            int maxX = 0;
            int maxY = 0;
            int count = 0;
            for (AnnotDrawView.Stroke stroke : annotDrawView.strokes) {
                // Only strokes that are both active and smooth count toward the box.
                if (stroke.active && stroke.smooth) {
                    // Example: a stroke of width 10 through point (50, 80) gives margin 5 and
                    // widens the box to x 45..55 and y 75..85.
                    int margin = (int) (stroke.width / 2f);
                    for (Point point : stroke.points) {
                        minX = Math.min(minX, point.x - margin);
                        maxX = Math.max(maxX, point.x + margin);
                        minY = Math.min(minY, point.y - margin);
                        maxY = Math.max(maxY, point.y + margin);
                        count++;
                    }
                }
            }
            // Fewer than three points in total adds nothing; edit mode is still left below.
            if (count >= 3) {
                // Size is the box extent: x 45..155 by y 75..125 gives a 110x50 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(maxX - minX, maxY - minY, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Drawing the overlay at (-minX, -minY) moves the box's top-left corner to the new
                // bitmap's origin, so only the boxed region lands in it.
                canvas.drawBitmap(annotDrawView.bitmap, -minX, -minY, new Paint());
                pintuScrollView.addImageItem(bitmap);
                // In sign mode the crop is also saved as a PNG under a generated temp name and
                // copied into the signature folder with the same file name. The thumbnail row is
                // then rebuilt so the crop shows up there.
                if (signMode) {
                    String tmpPath = AppUtils.getTempPath(AppUtils.generateId());
                    AppUtils.saveBitmapAsPng(bitmap, tmpPath);
                    String signPath = AppUtils.getSignPath(AppUtils.getFileName(tmpPath));
                    AppUtils.copyFile(tmpPath, signPath);
                    refreshSignatureList();
                }
            }
            // Runs whether or not a crop was made, and only after the crop has been drawn from
            // annotDrawView.bitmap.
            toggleEditMode();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.fu) {
            // Undo and redo change which strokes are active, so the icons are recomputed after
            // each.
            annotDrawView.undo();
            updateUndoRedoIcons();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.fv) {
            annotDrawView.redo();
            updateUndoRedoIcons();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.r9) {
            // Color picker seeded with the current color, with alpha, indicator and hex input
            // enabled; PdfPreviewPageListener receives the result.
            PopupController.Builder builder = new PopupController.Builder(this);
            builder.initialColor = annotColor;
            builder.enableAlpha = true;
            builder.okText = getString(R.string.btn_correct);
            builder.cancelText = getString(R.string.btn_cancle);
            builder.indicatorEnabled = true;
            builder.hexEnabled = true;
            builder.build().show(new PdfPreviewPageListener(this));
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.qz) {
            // Each of the seven swatch views qz and r0 to r5 passes its own id, and pickAnnotColor
            // reads the color from that view's first child.
            pickAnnotColor(view.getId());
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.r0) {
            pickAnnotColor(view.getId());
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.r1) {
            pickAnnotColor(view.getId());
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.r2) {
            pickAnnotColor(view.getId());
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.r3) {
            pickAnnotColor(view.getId());
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.r4) {
            pickAnnotColor(view.getId());
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.r5) {
            pickAnnotColor(view.getId());
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.gt) {
            // gt sets canDraw to true and j0 sets it to false; both go through setDrawMode.
            setDrawMode(true);
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.j0) {
            setDrawMode(false);
        }
    }

    /**
     * Pen mode passed as the third argument of setPenStyle. It defaults to true and persists
     * across edit sessions, because toggleEditMode reapplies it.
     */
    public boolean canDraw = true;

    /**
     * Stores the mode, reapplies the pen style, and swaps the filled and bordered styles between
     * gt and j0 so the selected one is filled with white text. The l9 view is visible only while
     * canDraw is true.
     */
    public final void setDrawMode(boolean draw) {
        canDraw = draw;
        annotDrawView.setPenStyle(annotColor, getPenWidth(), canDraw);
        if (canDraw) {
            findViewById(com.prilaria.cam.scanner.light.R.id.gt).setBackgroundResource(R.drawable.shape_btn_func);
            findViewById(com.prilaria.cam.scanner.light.R.id.j0).setBackgroundResource(R.drawable.shape_btn_third_font_color_border);
            ((Button) findViewById(com.prilaria.cam.scanner.light.R.id.gt)).setTextColor(Color.WHITE);
            ((Button) findViewById(com.prilaria.cam.scanner.light.R.id.j0)).setTextColor(SkinHelper.getSkinColor(this, "color_second_text"));
            findViewById(com.prilaria.cam.scanner.light.R.id.l9).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.prilaria.cam.scanner.light.R.id.j0).setBackgroundResource(R.drawable.shape_btn_func);
            findViewById(com.prilaria.cam.scanner.light.R.id.gt).setBackgroundResource(R.drawable.shape_btn_third_font_color_border);
            ((Button) findViewById(com.prilaria.cam.scanner.light.R.id.j0)).setTextColor(Color.WHITE);
            ((Button) findViewById(com.prilaria.cam.scanner.light.R.id.gt)).setTextColor(SkinHelper.getSkinColor(this, "color_second_text"));
            findViewById(com.prilaria.cam.scanner.light.R.id.l9).setVisibility(View.GONE);
        }
    }

    /**
     * Expects the view with this id to be a LinearLayout whose first child has a ColorDrawable
     * background; any other layout makes the casts here throw ClassCastException.
     */
    public final void pickAnnotColor(int id) {
        Drawable drawable = ((LinearLayout) findViewById(id)).getChildAt(0).getBackground();
        setAnnotColor(((ColorDrawable) drawable).getColor());
    }

    /**
     * Receives the result of ImageClipActivity. Only the first entry of files is read: it is used
     * as a signature right away, then copied into the signature folder and the row is rebuilt.
     * Confirmation callbacks are ignored.
     */
    public ImageClipActivity.ClipListener clipListener = new ImageClipActivity.ClipListener() {

        @Override
        public void onImagesChanged(List<String> files) {
            String clipImage = AppUtils.getTempImagePath(files.get(0));
            addSignature(clipImage);

            //copy to sign path for reuse
            String signPath = AppUtils.getSignPath(AppUtils.getFileName(clipImage));
            AppUtils.copyFile(clipImage, signPath);
            refreshSignatureList();
        }

        @Override
        public void onImagesConfirmed(List<String> files) {
        }
    };

    /**
     * Decodes the file at full size and adds it to pintuScrollView as an image item, printing the
     * path first.
     */
    public final void addSignature(String path) {
        System.out.println("use sign:" + path);
        pintuScrollView.addImageItem(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resumed flag limits the mark setup to the first resume, while the signature row is
        // refreshed on every resume.
        if (!resumed) {
            resumed = true;
            // Image sessions of non-VIP users get pdf_mark.png as signBitmap, and all others get
            // null. A failed asset read is printed and leaves signBitmap as it was.
            if (!fromPdfFile && !UserResultData.isVip()) {
                try {
                    InputStream is = getAssets().open("pdf_mark.png");
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    pintuScrollView.signBitmap = bitmap;
                    pintuScrollView.layoutPages();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                pintuScrollView.signBitmap = null;
                pintuScrollView.layoutPages();
            }
        }
        // Posting defers the rebuild until after layout, because refreshSignatureList sizes
        // thumbnails from thumbnailContainer.getHeight(), which is 0 before the first layout pass.
        thumbnailContainer.post(new Runnable() {
            @Override
            public void run() {
                refreshSignatureList();
            }
        });
    }

    /**
     * Rebuilds the thumbnail row from the files in the signature folder, one inflated item each.
     * Both the image s3 and the delete view s8 are tagged with the file path and routed back to
     * onClick.
     */
    public final void refreshSignatureList() {
        thumbnailContainer.removeAllViews();
        File file = new File(AppUtils.getSignPath(""));
        int margin = PubDevice.dip2px(this, 2.0F);
        // Square side equals the container height minus top and bottom margins: if 2dp is 4px, a
        // 100px row gives 100 - 8 = 92px thumbnails.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailContainer.getHeight() - margin * 2, thumbnailContainer.getHeight() - margin * 2);
        params.topMargin = margin;
        // The left margin is five times the base margin, which spaces the thumbnails apart
        // horizontally.
        params.leftMargin = margin * 5;
        params.bottomMargin = margin;
        for (File child : file.listFiles()) {
            View view = SkinHelper.inflateSkinned(this, com.prilaria.cam.scanner.light.R.layout.ef, null);
            view.setLayoutParams(params);
            ImageView imageView = view.findViewById(com.prilaria.cam.scanner.light.R.id.s3);
            imageView.setTag(child.getPath());
            // Thumbnails are decoded through decodeSampledBitmap with 200 as its second argument
            // rather than at full size.
            imageView.setImageBitmap(AppUtils.decodeSampledBitmap(child.getPath(), 200));
            imageView.setOnClickListener(this);
            view.findViewById(com.prilaria.cam.scanner.light.R.id.s8).setTag(child.getPath());
            view.findViewById(com.prilaria.cam.scanner.light.R.id.s8).setOnClickListener(this);
            thumbnailContainer.addView(view);
        }
        // An INVISIBLE row is switched to GONE; VISIBLE and GONE rows are left as they are.
        if (thumbnailContainer.getVisibility() == View.INVISIBLE) {
            thumbnailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the current page model, or a fresh one when none is set. It writes the size, zeroes
     * both margins, enables the model and hands it back through setModel.
     */
    public final void setPageSize(int width, int height) {
        PintuScrollView.PageModel model = pintuScrollView.getModel();
        if (model == null) {
            model = new PintuScrollView.PageModel(0f, 0f, 1, 1);
        }
        model.pageWidthMm = width;
        model.pageHeightMm = height;

        model.marginX = 0;
        model.marginY = 0;
        model.enabled = true;
        pintuScrollView.setModel(model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.aj);

        // Taken from the intent's pdf_name extra.
        pdfName = getIntent().getStringExtra("pdf_name");
        // Without a name from the intent, a new document name becomes both the name and the title.
        if (TextUtils.isEmpty(pdfName)) {
            pdfName = AppUtils.getDataPath();
        }

        titleView = findViewById(R.id.text_title);
        titleView.setText(pdfName);

        // Both icons are tinted once here, so updateUndoRedoIcons only swaps prepared bitmaps.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gleft);
        undoBitmap = BitmapUtils.tintBitmap(bitmap, 0, SkinHelper.getSkinColor(this, "color_main_function"));
        redoBitmap = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_gright), 0, SkinHelper.getSkinColor(this, "color_main_function"));

        thumbnailContainer = findViewById(com.prilaria.cam.scanner.light.R.id.a2h);
        sizeSeekBar = findViewById(com.prilaria.cam.scanner.light.R.id.a2o);
        sizeSeekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //setMin is only available from android o
            sizeSeekBar.setMin(1);
        }

        // Starts at progress 4 and writes "4" into a5v so the label matches before any change.
        sizeSeekBar.setProgress(4);
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5v)).setText("4");
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5v)).setText("" + progress);
                // Each change of the bar re-applies the pen with the new width and the current
                // color and mode.
                annotDrawView.setPenStyle(annotColor, getPenWidth(), canDraw);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        annotDrawView = findViewById(com.prilaria.cam.scanner.light.R.id.n0);
        // Lets every finished touch on the drawing view refresh the undo and redo icons.
        annotDrawView.setAnnotDrawListner(annotListener);

        pintuScrollView = findViewById(com.prilaria.cam.scanner.light.R.id.zd);
        // Sources in priority order: the intent's image_list, then rendering pdf_path to JPEG
        // files, then the JSON list file named in the MainActivity params.
        ArrayList<String> images = getIntent().getStringArrayListExtra("image_list");
        String pdfFile = getIntent().getStringExtra("pdf_path");

        // from pdf
        if (images == null || images.size() == 0) {
            if (!TextUtils.isEmpty(pdfFile)) {
                this.fromPdfFile = true;
                images = new ArrayList<>();
                ArrayList<Bitmap> bitmaps = BitmapUtils.renderPdfPages(pdfFile, new PdfPreviewEmptyListener(this));
                for (Bitmap page : bitmaps) {
                    // Each rendered page is saved as a JPEG under a generated temp name, so every
                    // source ends up as a list of file paths.
                    String path = AppUtils.getTempImagePath(AppUtils.generateId());
                    AppUtils.saveBitmapAsJpeg(page, path);
                    images.add(path);
                }
            } else {
                // The list file path is compared with the temp camera_file path: names from that
                // file resolve under the temp image folder, and all others under the image folder.
                String cameraPath = AppUtils.getTempImagePath("camera_file");
                String listFile = (String) MainActivity.getParams(this).get("open_list_path");
                String json = AppUtils.readFileText(listFile);
                images = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(json).getJSONArray("img");
                    // A non-null image_selected_item list replaces the JSON array entirely, so
                    // only those items are used, in that list's order.
                    if (MainActivity.getParams(this).get("image_selected_item") != null) {
                        List<String> selectedItems = (List<String>) MainActivity.getParams(this).get("image_selected_item");
                        array = new JSONArray();
                        for (String selectedItem : selectedItems) {
                            array.put(selectedItem);
                        }
                    }
                    for (int i = 0; i < array.length(); i++) {
                        String path = null;
                        if (listFile.equals(cameraPath)) {
                            path = AppUtils.getTempImagePath(array.getString(i));
                        } else {
                            path = AppUtils.getImagePath(array.getString(i));
                        }
                        // A sibling file with the _edit suffix takes precedence: if a.jpg_edit
                        // exists, it is used instead of a.jpg.
                        String editPath = path + "_edit";
                        if (new File(editPath).exists()) {
                            path = editPath;
                        }
                        images.add(path);
                    }
                } catch (JSONException e) {
                    // A JSON error is printed and leaves the images collected before it.
                    e.printStackTrace();
                } catch (Throwable e) {
                    // other failures leave the list as collected so far
                }
            }
        }

        // images is non-null in every path here; an empty list is passed on as it is.
        pintuScrollView.setImages(images);
        // Every listed view is routed to onClick, including the seven page-size views from dy to
        // di.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ig).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.f1).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hh).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.fz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ds).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ho).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.dn).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gr).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e4).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.dy).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.df).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.dg).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.dd).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.de).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.dh).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.di).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ii).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.dz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.eb).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.fu).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.fv).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.r9).setOnClickListener(this);

        findViewById(com.prilaria.cam.scanner.light.R.id.qz).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.r0).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.r1).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.r2).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.r3).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.r4).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.r5).setOnClickListener(this);

        findViewById(com.prilaria.cam.scanner.light.R.id.gt).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.j0).setOnClickListener(this);

        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);

        //page size a4 - v
        setPageSize(210, 297);
        // Shows progress as page/total in a5r, for example 2/5.
        pintuScrollView.setPageListner(new PintuScrollView.PageListener() {
            @Override
            public void onPageChanged(int page, int total) {
                ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5r)).setText(page + "/" + total);
            }
        });

        pintuScrollView.setMarkListner(new PintuScrollView.MarkListener() {
            @Override
            public void onRemoveWrterMark() {
            }
        });

        // The dialog's text, color and size go to the matching watermark fields, and its fourth
        // value is stored as watermarkSpacing; layoutWatermark then applies them.
        signInkDialog = new DialogInk(this);
        signInkDialog.listener = new DialogInk.OnInkConfirmListener() {
            @Override
            public void onConfirm(String text, int color, float size, float opacity) {
                pintuScrollView.watermarkText = text;
                pintuScrollView.watermarkColor = color;
                pintuScrollView.watermarkSize = size;
                pintuScrollView.watermarkSpacing = opacity;
                pintuScrollView.layoutWatermark();
            }
        };

        annotInkDialog = new DialogInk(this);
        // The annotation dialog starts at size 30 and opacity 100, has clearAfterSend set, and
        // shows the image_ink_text hint.
        annotInkDialog.defaultSize = 30;
        annotInkDialog.defaultOpacity = 100;
        annotInkDialog.clearAfterSend = true;
        annotInkDialog.hint = getString(R.string.image_ink_text);
        annotInkDialog.listener = new DialogInk.OnInkConfirmListener() {
            @Override
            public void onConfirm(String text, int color, float size, float opacity) {
                // The confirmed text becomes a bitmap through ImageDocumentUtils and is added to
                // the pages like a signature.
                Bitmap textBitmap = ImageDocumentUtils.createTextBitmap(text, color, size, opacity);
                pintuScrollView.addImageItem(textBitmap);
            }
        };
        // Highlights q6 to match the 210x297 size set above.
        selectPageSizeOption(com.prilaria.cam.scanner.light.R.id.q6);
    }

    /**
     * Guards the one-time mark setup in onResume.
     */
    public boolean resumed = false;

    /**
     * Saves to the export folder as pdfName.pdf in mode 1, which ends in the save-done dialog.
     */
    public final void savePdfWithName() {
        String filename = AppUtils.getExportPath(pdfName + ".pdf");
        savePdf(filename, 1);
    }

    /**
     * True while a save runs: savePdf returns early while it is set, and the Handler clears it
     * whatever the outcome.
     */
    public boolean saving;
    /**
     * Message code for a successful save; defaultIndex + 1 signals that no page rendered.
     */
    public static final int defaultIndex = 0;
    /**
     * Passed through to saveBitmapsAsPdf; empty by default.
     */
    public String outputDir = "";

    /**
     * Renders every page on a background thread and writes them into one PDF, then hands back to
     * the Handler. Mode 1 shows the done dialog; other modes share the file.
     */
    public final void savePdf(String filename, int mode) {
        if (saving) {
            return;
        }
        saving = true;
        showLoading();
        // Deselects any item before the pages are rendered.
        pintuScrollView.selectItem(null);
        // When called from onClick, as in this class, the Handler is bound to the main thread's
        // looper, so the loading view and dialogs are updated there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // saving and the loading view are reset before the code check, so a failed save
                // still unlocks savePdf.
                saving = false;
                hiddenLoading();
                if (msg.what != defaultIndex) {
                    return;
                }
                // Mode 0 and any value other than 1 both share the file through shareImages;
                // only mode 1 shows the dialog.
                if (mode == 0) {
                    ArrayList<String> files = new ArrayList<>();
                    files.add(filename);
                    shareImages(files);
                } else if (mode == 1) {
                    DialogCheck dialog = new DialogCheck(PdfPreviewActivity.this);
                    dialog.setTitleText(getString(R.string.save_success));
                    dialog.setMessageText(getString(R.string.pdf_save_done));
                    dialog.setOkButtonText(getString(R.string.view));
                    dialog.listener = new PdfPreviewDoneListener(PdfPreviewActivity.this);
                    dialog.show();
                } else {
                    ArrayList<String> files = new ArrayList<>();
                    files.add(filename);
                    shareImages(files);
                }
            }
        };
        Thread thread = new Thread() {

            @Override
            public void run() {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                // Pages that render to null are skipped, so the PDF can have fewer pages than
                // getTotalPage.
                for (int i = 0; i < pintuScrollView.getTotalPage(); i++) {
                    Bitmap bitmap = pintuScrollView.renderPage(i);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
                if (bitmaps.size() > 0) {
                    // The size starts as the raw millimetre values and is scaled by 5.9 when a
                    // height is set: 210x297 becomes 1239x1752, while the auto option keeps 0x0.
                    Size pageSize = new Size(pintuScrollView.getModel().pageWidthMm, pintuScrollView.getModel().pageHeightMm);
                    if (pintuScrollView.getModel().pageHeightMm > 0){
                        pageSize = new Size((int)(pintuScrollView.getModel().pageWidthMm * 5.9f), (int)(pintuScrollView.getModel().pageHeightMm * 5.9f));
                    }
                    BitmapUtils.saveBitmapsAsPdf(filename, bitmaps, pageSize, outputDir);
                    // The message code is 0; any other code only ends the save.
                    handler.sendEmptyMessage(defaultIndex);
                    return;
                }
                // No rendered pages sends code 1, which only clears the saving state and the
                // loading view.
                handler.sendEmptyMessage(defaultIndex + 1);
            }
        };
        thread.start();
    }

    /**
     * After the base setup, colors both the status bar and the navigation bar with the skin's
     * color_toolbar_top.
     */
    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }
}
