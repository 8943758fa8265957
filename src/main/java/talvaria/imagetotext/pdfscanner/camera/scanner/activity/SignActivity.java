/*
 * Lets the user place signature images on a page image and draw new signatures on it. onCreate
 * takes the page path from the shared params map under "sign_image", prefers a sibling "_edit"
 * file, and shows it in an AnnotPageView. Saved signatures in the sign folder are listed as
 * thumbnails, and tapping one stamps it centered on the page. Edit mode turns the page into a
 * drawing surface whose pen color, width and smooth/other mode all feed setPenStyle; confirming
 * crops the strokes into an image saved to the sign folder. Images from ImageClipActivity arrive
 * through imageClipListener, and saving the page runs on SignSaveThread with SignSaveHandler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.SignActionListener;
import app.doclist.actions.SignConfirmListener;
import app.doclist.actions.SignSaveHandler;
import app.doclist.actions.SignSaveThread;
import app.doclist.actions.SignSelectListener;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.FileTimeComparator;
import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;
import app.dialog.PopupListDialog;
import app.util.text.TextBuilders;


import app.net.api.Analytics;
import app.common.log.Logger;

import colorpicker.widget.PopupController;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuImageItem;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SignActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Handed to ImageClipActivity through the shared params map in openCamera. Each changed path
     * is resolved with AppUtils.getImagePath, then stamped onto the page and copied into the sign
     * folder. A confirmation triggers nothing here.
     */
    public ImageClipActivity.ClipListener imageClipListener = new ImageClipActivity.ClipListener() {
        @Override
        public void onImagesConfirmed(List<String> images) {
        }

        @Override
        public void onImagesChanged(List<String> images) {
            // A null list is ignored, so nothing is stamped or saved.
            if (images != null) {
                for (String path : images) {
                    final String imagePath = AppUtils.getImagePath(path);
                    addSignImage(imagePath);
                    saveSign(imagePath);
                }
            }
        }
    };
    /**
     * Set once in onCreate from the params map. The "_edit" check and the page model both start
     * from this path.
     */
    public String signImagePath;
    public AnnotPageView.PageModel pageModel;
    public AnnotPageView annotPageView;
    public LinearLayout signListLayout;
    /**
     * True while the drawing tools are shown. Only toggleEditMode flips it, and onBackPressed and
     * the eb button branch on it.
     */
    public boolean editMode;
    /**
     * Set to true before the save thread starts. While it is true, further taps on the save button
     * start no new thread.
     */
    public boolean vipRequesting;
    /**
     * onPixelHover previews the hovered pixel as the pen color. onPixelPick ends color mode, which
     * restores the pen state through setSignMode.
     */
    public AnnotPageView.AnnotPageListener annotPageListener = new AnnotPageView.AnnotPageListener() {
        @Override
        public void onPixelPick(int color) {
            if (colorMode) {
                toggleColorMode();
            }
        }

        @Override
        public void onPixelHover(int color) {
            setPenColor(color);
        }
    };
    /**
     * Tinted copies of the undo and redo icons built in onCreate. updateUndoRedoIcons shows them
     * only when that action is available.
     */
    public Bitmap undoBitmap;
    public Bitmap redoBitmap;
    /**
     * True selects PageState.Pan and shows l9; false selects PageState.Xiangpi and hides l9. Every
     * setPenStyle call passes it along with color and width.
     */
    public boolean smoothMode = true;
    /**
     * Starts black. It seeds the color picker popup and is passed to every setPenStyle call.
     */
    public int penColor = Color.BLACK;
    public SeekBar widthSeekBar;
    /**
     * Refreshes the undo/redo icons each time a finger lifts, so they reflect the stroke just
     * finished.
     */
    public AnnotDrawView.OnTouchEventListener annotDrawListener = new AnnotDrawView.OnTouchEventListener() {
        @Override
        public void onTouch(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                updateUndoRedoIcons();
            }
        }
    };
    /**
     * True while the page is in the Xiguan state reporting pixel colors; toggleColorMode flips it.
     */
    public boolean colorMode;

    /**
     * The assignment inside the condition flips editMode first and then branches on the new value.
     * Entering edit mode enables scaling, shows the tools, reapplies the pen mode and dims the
     * page image to 30% alpha. Leaving undoes all of this.
     */
    public final void toggleEditMode() {
        if (editMode = !editMode) {
            annotPageView.setScaleAble(true);
            findViewById(R.id.l_).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(com.yalantis.ucrop.R.id.btn_back)).setImageResource(com.yalantis.ucrop.R.drawable.ic_cancle);
            findViewById(R.id.c1).setVisibility(View.INVISIBLE);
            findViewById(R.id.fu).setVisibility(View.VISIBLE);
            findViewById(R.id.fv).setVisibility(View.VISIBLE);
            setSignMode(smoothMode);
            annotPageView.pageImage.setAlpha(0.3f);
        } else {
            findViewById(R.id.l_).setVisibility(View.GONE);
            ((ImageView) findViewById(com.yalantis.ucrop.R.id.btn_back)).setImageResource(com.yalantis.ucrop.R.drawable.ic_back_black);
            findViewById(R.id.c1).setVisibility(View.VISIBLE);
            findViewById(R.id.fu).setVisibility(View.GONE);
            findViewById(R.id.fv).setVisibility(View.GONE);
            annotPageView.setScaleAble(false);
            annotPageView.setPageState(AnnotPageView.PageState.Normal);
            // Leaving edit mode throws away the current strokes. The confirm path in onClick
            // therefore crops them into a file before calling this.
            annotPageView.drawView.clearStrokes();
            annotPageView.pageImage.setAlpha(1f);
        }
        // Runs in both branches so the icons match the stroke list, which is empty after clearing.
        updateUndoRedoIcons();
    }

    /**
     * Needs both storage and camera permission. If either is missing it requests them with code
     * 14, and onPermissionsGranted calls back here once both are held.
     */
    public final void openCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            AppUtils.requestCameraStoragePermissionWithCode(this, 14);
            return;
        }
        MainActivity.getParams(this).put("image_clip_listner", imageClipListener);
        MainActivity.getParams(this).put("sign_get_type", "camera");
        // Clears any leftover clip list so ImageClipActivity starts fresh. The listener and the
        // "camera" type are stored first.
        MainActivity.getParams(this).remove("image_clip_list");
        Intent intent = new Intent(this, ImageClipActivity.class);
        startActivity(intent);
    }

    /**
     * Turns seek bar progress 0..100 into a fraction 0..1 and passes it to TextBuilders.mapFloat
     * with bounds of 1dp and 60dp in pixels.
     */
    public final float getStrokeWidth() {
        float min = PubDevice.dip2px(this, 1f);
        float max = PubDevice.dip2px(this, 60f);
        return TextBuilders.mapFloat(max, min, widthSeekBar.getProgress() / 100f,
            min);
    }

    /**
     * Updates the swatch r_, stores the color, and reapplies the pen style with the current width
     * and mode.
     */
    public final void setPenColor(int color) {
        findViewById(R.id.r_).setBackgroundColor(color);
        penColor = color;
        annotPageView.setPenStyle(color, getStrokeWidth(), smoothMode);
    }

    /**
     * Rebuilds the thumbnail row from the sign folder on every call. Each item is square, sized
     * from the row's height minus top and bottom padding, so this must run after layout. For
     * example, a 100px row with 4px padding gives 92px items.
     */
    public final void loadSignList() {
        try {
            signListLayout.removeAllViews();
            final File signFolder = new File(AppUtils.getSignPath(""));
            int padding = PubDevice.dip2px(this, 2f);
            int size = signListLayout.getHeight() - padding * 2;
            final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(size, size);
            itemParams.topMargin = padding;
            itemParams.bottomMargin = padding;
            itemParams.leftMargin = padding * 5;

            // If the folder cannot be listed, listFiles returns null and Arrays.sort throws. The
            // catch below absorbs this and leaves the row empty.
            final File[] files = signFolder.listFiles();
            // Thumbnails are ordered by FileTimeComparator.
            Arrays.sort(files, new FileTimeComparator());
            for (File file : files) {
                View signItem = View.inflate(this, R.layout.ef, null);
                signItem.setLayoutParams(itemParams);
                ImageView imageView = signItem.findViewById(R.id.s3);
                // Both the image and the s8 view carry the file path as a tag. onClick uses it to
                // stamp the signature (s3) or to confirm its removal (s8).
                imageView.setTag(file.getPath());
                imageView.setImageBitmap(AppUtils.decodeSampledBitmap(file.getPath(), 200));
                imageView.setOnClickListener(this);
                signItem.findViewById(R.id.s8).setTag(file.getPath());
                signItem.findViewById(R.id.s8).setOnClickListener(this);
                signListLayout.addView(signItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file into the sign folder under its own file name, then reloads the row so the
     * new signature appears.
     */
    public final void saveSign(String path) {
        Logger.log("sign path :" + path);
        AppUtils.copyFile(path, AppUtils.getSignPath(AppUtils.getFileName(path)));
        loadSignList();
    }

    /**
     * Decodes the image at full size. If it is wider or taller than the container, it is shrunk by
     * the smaller of the two ratios so the aspect ratio is kept. Example: 800x400 in a 400x600
     * container gives ratios 0.5 and 1.5, so scale 0.5 and 400x200, which centers at left 0 and
     * top 200. Images that already fit keep their size.
     */
    public final void addSignImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > annotPageView.itemContainer.getWidth() || height > annotPageView.itemContainer.getHeight()) {
            float scaledWidth = width;
            float widthRatio = annotPageView.itemContainer.getWidth() / scaledWidth;
            float scaledHeight = height;
            float scale = Math.min(widthRatio, annotPageView.itemContainer.getHeight() / scaledHeight);
            width = (int) (scaledWidth * scale);
            height = (int) (scaledHeight * scale);
        }
        // Center the new item inside the page
        int left = annotPageView.itemContainer.getWidth() / 2 - width / 2;
        // Integer division, so odd sizes round the center down by up to a pixel.
        int top = annotPageView.itemContainer.getHeight() / 2 - height / 2;
        // The item view is the fitted image size plus padding on every side. With 36px padding, a 100x50
        // image gets a 172x122 view.
        int padding = PubDevice.dip2px(annotPageView.getContext(), 12f);
        int doublePadding = padding * 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width + doublePadding, height + doublePadding);
        params.leftMargin = left;
        params.topMargin = top;
        PintuImageItem item = new PintuImageItem(annotPageView.getContext());
        item.setImageBitmap(bitmap);
        item.setLayoutParams(params);
        // The stamp records the view's margins as its position and the padded view size as its
        // size, not the bare image size.
        Point position = new Point(params.leftMargin, params.topMargin);
        Size itemSize = new Size(params.width, params.height);
        AnnotPageView.ImageStamp imageInfo = new AnnotPageView.ImageStamp(path, position, itemSize);
        // The same ImageStamp object goes into the page model and onto the view's tag, so the view
        // and the model refer to one record.
        annotPageView.model.imageStamps.add(imageInfo);
        item.setTag(imageInfo);
        annotPageView.itemContainer.addView(item);
        // The new item becomes the selected one right away.
        annotPageView.selectItem(item);
    }

    /**
     * Turning it on tints rb with the main function color and puts the page in the Xiguan state so
     * it reports pixels. Turning it off greys rb and restores Pan or Xiangpi through setSignMode.
     */
    public final void toggleColorMode() {
        if (colorMode = !colorMode) {
            ((ImageView) findViewById(R.id.rb)).setColorFilter(SkinHelper.getSkinColor(this, "color_main_function"));
            annotPageView.setPageState(AnnotPageView.PageState.Xiguan);
        } else {
            ((ImageView) findViewById(R.id.rb)).setColorFilter(SkinHelper.getSkinColor(this, "color_third_text"));
            setSignMode(smoothMode);
        }
    }

    /**
     * Stores the mode and reapplies the pen style. It then swaps the filled and bordered styles
     * and text colors between the gt and j0 buttons, so the active mode shows filled with white
     * text.
     */
    public final void setSignMode(boolean smooth) {
        smoothMode = smooth;
        annotPageView.setPenStyle(penColor, getStrokeWidth(), smoothMode);
        if (smoothMode) {
            findViewById(R.id.gt).setBackgroundResource(com.yalantis.ucrop.R.drawable.shape_btn_func);
            findViewById(R.id.j0).setBackgroundResource(com.yalantis.ucrop.R.drawable.shape_btn_third_font_border);
            ((Button) findViewById(R.id.gt)).setTextColor(Color.WHITE);
            ((Button) findViewById(R.id.j0)).setTextColor(SkinHelper.getSkinColor(this, "color_second_text"));
            findViewById(R.id.l9).setVisibility(View.VISIBLE);
            annotPageView.setPageState(AnnotPageView.PageState.Pan);
        } else {
            findViewById(R.id.j0).setBackgroundResource(com.yalantis.ucrop.R.drawable.shape_btn_func);
            findViewById(R.id.gt).setBackgroundResource(com.yalantis.ucrop.R.drawable.shape_btn_third_font_border);
            ((Button) findViewById(R.id.j0)).setTextColor(Color.WHITE);
            ((Button) findViewById(R.id.gt)).setTextColor(SkinHelper.getSkinColor(this, "color_second_text"));
            findViewById(R.id.l9).setVisibility(View.GONE);
            annotPageView.setPageState(AnnotPageView.PageState.Xiangpi);
        }
    }

    /**
     * Scans every stroke. An active stroke means undo is possible, and an inactive one means redo
     * is possible. With no strokes, both icons show their default drawables.
     */
    public final void updateUndoRedoIcons() {
        boolean canUndo = false;
        boolean canRedo = false;
        for (AnnotDrawView.Stroke p : annotPageView.getPaths()) {
            if (p.active) {
                canUndo = true;
            } else {
                canRedo = true;
            }
        }
        if (canUndo) {
            ((ImageView) findViewById(R.id.fu)).setImageBitmap(undoBitmap);
        } else {
            ((ImageView) findViewById(R.id.fu)).setImageResource(com.yalantis.ucrop.R.drawable.ic_gleft);
        }

        if (canRedo) {
            ((ImageView) findViewById(R.id.fv)).setImageBitmap(redoBitmap);
        } else {
            ((ImageView) findViewById(R.id.fv)).setImageResource(com.yalantis.ucrop.R.drawable.ic_gright);
        }
    }

    /**
     * Reads the color from the background of the swatch layout's first child, which must be a
     * ColorDrawable or the cast throws.
     */
    public final void selectPenColor(int id) {
        int color = ((ColorDrawable) ((LinearLayout) findViewById(id)).getChildAt(0).getBackground()).getColor();
        setPenColor(color);
    }

    /**
     * Colors both the status bar and the navigation bar with the skin's top toolbar color.
     */
    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    /**
     * In edit mode, back first leaves color mode and then edit mode, keeping the activity open.
     * Otherwise it closes as normal.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            if (colorMode) {
                toggleColorMode();
            }
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The checks are independent ifs, so one click runs every matching block. The rb check also
     * means that any other click while color mode is on turns color mode off.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }

        if (v.getId() == R.id.eb) {
            // The crop happens before toggleEditMode because leaving edit mode clears the strokes.
            if (editMode) {
                final String finalPath = annotPageView.cropPathsToItem();
                saveSign(finalPath);
                toggleEditMode();
            } else {
                // Logs the event whether or not access is granted. The save thread starts only
                // when checkFeatureAccess returns true and no save is already running.
                Analytics.logEvent("VIP_FROM_SIGN");
                if (checkFeatureAccess()) {
                    if (!vipRequesting) {
                        vipRequesting = true;
                        showLoading();
                        SignSaveHandler handler = new SignSaveHandler(SignActivity.this);
                        new SignSaveThread(this, handler).start();
                    }
                }
            }
        }

        if (v.getId() == R.id.fu) {
            annotPageView.drawView.undo();
            updateUndoRedoIcons();
        }

        if (v.getId() == R.id.fv) {
            annotPageView.drawView.redo();
            updateUndoRedoIcons();
        }

        if (v.getId() == R.id.r9) {
            // The picker opens on the current pen color with alpha and hex input enabled.
            // SignSelectListener receives the choice.
            PopupController.Builder colorPopup = new PopupController.Builder(this);
            colorPopup.initialColor = penColor;
            colorPopup.enableAlpha = true;
            colorPopup.okText = getString(com.yalantis.ucrop.R.string.btn_correct);
            colorPopup.cancelText = getString(com.yalantis.ucrop.R.string.btn_cancle);
            colorPopup.indicatorEnabled = true;
            colorPopup.hexEnabled = true;
            PopupController popup = colorPopup.build();

            popup.show(new SignSelectListener(this));
        }

        if (v.getId() == R.id.rb) {
            toggleColorMode();
        } else if (colorMode) {
            toggleColorMode();
        }

        // Each of the seven swatch buttons sets the pen to the color of its own first child.
        if (v.getId() == R.id.qz) {
            selectPenColor(v.getId());
        }
        if (v.getId() == R.id.r0) {
            selectPenColor(v.getId());
        }
        if (v.getId() == R.id.r1) {
            selectPenColor(v.getId());
        }
        if (v.getId() == R.id.r2) {
            selectPenColor(v.getId());
        }
        if (v.getId() == R.id.r3) {
            selectPenColor(v.getId());
        }
        if (v.getId() == R.id.r4) {
            selectPenColor(v.getId());
        }
        if (v.getId() == R.id.r5) {
            selectPenColor(v.getId());
        }

        // gt selects smooth mode and j0 selects the other mode.
        if (v.getId() == R.id.gt) {
            setSignMode(true);
        }

        if (v.getId() == R.id.j0) {
            setSignMode(false);
        }
        // A thumbnail tap stamps the saved signature file onto the page.
        if (v.getId() == R.id.s3) {
            addSignImage((String) v.getTag());
        }
        // Asks for confirmation before removal. SignConfirmListener receives the tagged path and
        // acts on the user's answer.
        if (v.getId() == R.id.s8) {
            String signPath = (String) v.getTag();
            final DialogCheck checkDialog = new DialogCheck(this);
            checkDialog.setTitleText(getString(com.yalantis.ucrop.R.string.pop_sign_remove_title));
            checkDialog.setMessageText(getString(com.yalantis.ucrop.R.string.pop_sign_remove_content));
            checkDialog.listener = new SignConfirmListener(this, signPath);
            checkDialog.show();
        }

        // Shows the three creation options in a popup list anchored at the center of the dn
        // button. SignActionListener handles the chosen item.
        if (v.getId() == R.id.dn) {
            final ArrayList<String> listItems = new ArrayList<>();
            listItems.add(getString(com.yalantis.ucrop.R.string.sign_create_0));
            listItems.add(getString(com.yalantis.ucrop.R.string.sign_create_1));
            listItems.add(getString(com.yalantis.ucrop.R.string.sign_create_2));
            Point anchor = AppUtils.getViewCenter(findViewById(R.id.dn));

            PopupListDialog listDialog = new PopupListDialog(this, listItems, -1, anchor.x, anchor.y);

            listDialog.itemClickListener = new SignActionListener(this);
            listDialog.show();
        }
    }

    /**
     * The page path is consumed from the shared params and removed, so a later screen does not
     * pick up a stale value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);

        signImagePath = (String) MainActivity.getParams(this).get("sign_image");
        Logger.log(TextBuilders.newBuilder("sign image:").append(signImagePath).toString());
        MainActivity.getParams(this).remove("sign_image");


        // Decodes the undo and redo drawables once and tints them with the main function color for
        // reuse.
        undoBitmap = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(),
            com.yalantis.ucrop.R.drawable.ic_gleft), 0, SkinHelper.getSkinColor(this, "color_main_function"));
        redoBitmap = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(),
            com.yalantis.ucrop.R.drawable.ic_gright), 0, SkinHelper.getSkinColor(this, "color_main_function"));

        ImageButton back = findViewById(com.yalantis.ucrop.R.id.btn_back);
        ImageButton undo = findViewById(R.id.fu);
        ImageButton redo = findViewById(R.id.fv);
        TextView title = findViewById(com.yalantis.ucrop.R.id.text_title);

        signListLayout = findViewById(R.id.a2h);

        widthSeekBar = findViewById(R.id.a2o);

        // The width range is 0..100 and starts at 4, and the label is set to match. setMin exists
        // only from API 26, so older devices can reach 0.
        widthSeekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            widthSeekBar.setMin(1);
        }
        widthSeekBar.setProgress(4);

        ((TextView) findViewById(R.id.a5v)).setText("4");

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(R.id.a5v)).setText("" + progress);
                // Each change reapplies the pen style, so the new width takes effect for the next
                // stroke.
                annotPageView.setPenStyle(penColor, getStrokeWidth(), smoothMode);
            }
        });

        String coverPath = signImagePath;

        // If a file with "_edit" appended to the page path exists, the page shows it instead of
        // the plain image.
        if (new File(TextBuilders.concatTwo(signImagePath, "_edit")).exists()) {
            coverPath = TextBuilders.concatTwo(signImagePath, "_edit");
        }


        pageModel = new AnnotPageView.PageModel(coverPath);

        annotPageView = (AnnotPageView) findViewById(R.id.zf);
        annotPageView.setAnnotPageListner(annotPageListener);
        annotPageView.setAnnotDrawListner(annotDrawListener);

        // The listeners are attached before the model is set.
        annotPageView.setModel(pageModel);

        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);

        findViewById(R.id.eb).setOnClickListener(this);
        findViewById(R.id.fu).setOnClickListener(this);
        findViewById(R.id.fv).setOnClickListener(this);
        findViewById(R.id.dn).setOnClickListener(this);
        findViewById(R.id.r9).setOnClickListener(this);
        findViewById(R.id.rb).setOnClickListener(this);
        findViewById(R.id.qz).setOnClickListener(this);
        findViewById(R.id.r0).setOnClickListener(this);
        findViewById(R.id.r1).setOnClickListener(this);
        findViewById(R.id.r2).setOnClickListener(this);
        findViewById(R.id.r3).setOnClickListener(this);
        findViewById(R.id.r4).setOnClickListener(this);
        findViewById(R.id.r5).setOnClickListener(this);
        findViewById(R.id.gt).setOnClickListener(this);
        findViewById(R.id.j0).setOnClickListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 14 comes from openCamera. It retries only when both permissions are now held, since
        // this callback can report a partial grant.
        if (requestCode == 14) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                openCamera();
            }
        } else if (requestCode == 15) {
            EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back into onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Logs the request code of the denied request.
        TextBuilders.logInfoConcat("requestCode = ", requestCode);

        if (perms != null && perms.size() > 0) {
            for (String perm : perms) {
                if (Manifest.permission.CAMERA.equals(perm) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For VIP users the pu view is hidden each time the screen resumes.
        if (UserResultData.isVip()) {
            findViewById(R.id.pu).setVisibility(View.GONE);
        }

        // Posted to the row so it runs after layout, when loadSignList can read a real height to
        // size thumbnails.
        signListLayout.post(new Runnable() {
            @Override
            public void run() {
                loadSignList();
            }
        });
    }
}
