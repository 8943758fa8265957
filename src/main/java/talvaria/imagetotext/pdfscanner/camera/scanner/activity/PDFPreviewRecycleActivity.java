/*
 * Shows a scrolling, zoomable preview of page images and turns them into a PDF on demand. onCreate
 * gathers the image paths from an intent extra, from a background loader for an existing PDF, or
 * from a JSON list file. setupAdapter then binds those paths to PdfPreviewAdapter. Toolbar clicks
 * route through onClick, which picks page size presets held in the static currentRect, toggles
 * sign mode and a panel, and opens the rename, ink, settings and annotation screens. Each export
 * goes through savePdfInBackground, which writes the PDF on a worker thread and uses a Handler to
 * share, confirm or print the result.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.WatermarkApplyListener;
import app.doclist.actions.PageIndicatorScrollListener;
import app.doclist.actions.PdfPreviewSaveThread;
import app.doclist.actions.VipCancelListener;
import app.doclist.actions.PdfRenameListener;
import app.doclist.actions.ExportAfterAdListener;
import app.doclist.actions.PdfPreviewAdapter2;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.ImageDocumentUtils;
import app.statusbar.StatusBarUtil;
import app.view.GridSpacingItemDecoration;

import com.lowagie.text.Rectangle;
import com.lowagie.text.PageSize;
import com.lowagie.text.RectangleReadOnly;

import core.common.util.config.AppConfig;
import app.util.text.TextBuilders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.adapter.PdfPreviewAdapter;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WaterMarkInfo;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ZoomRecyclerView;

import com.lowagie.text.BadElementException;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.obmeren.publicklib.model.VipDialog;
import com.yalantis.ucrop.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its toolbar views registered in onCreate, and as the adapter's
 * item click listener.
 */
public class PDFPreviewRecycleActivity extends BaseActivity implements View.OnClickListener {
   public DialogInk inkDialog;
   public List<String> imagePaths;
   public String pdfName;
   /**
    * Passed to exportPdf and copied into adapter.pageIndex; it starts at 0 and is replaced by the
    * "_pageIndexPosition_" extra returned from PDFSettingActivity.
    */
   public int pageIndexPosition;
   /**
    * Password string handed to exportPdf; empty by default and replaced by the settings screen's
    * "_pwd_" extra.
    */
   public String pwd;
   public ZoomRecyclerView recyclerView;
   public static Rectangle originalRect;
   /**
    * Both static fields start as the same 1x1 rectangle. setCurrentRect treats a height of exactly
    * 1 as this default and rebuilds the adapter for it. Because the field is static, the chosen
    * size is shared by every instance, which is why onCreate resets it to originalRect.
    */
   public static Rectangle currentRect = PDFPreviewRecycleActivity.originalRect = new Rectangle(0.0F, 0.0F, 1.0F, 1.0F);
   public PdfPreviewAdapter adapter;
   /**
    * Whether the c3 view is shown; it is flipped by the gr button.
    */
   public boolean panelVisible;
   public TextView pageCountView;
   public int currentPage;
   public View signBar;
   public TextView titleView;
   public WaterMarkInfo watermarkInfo;
   /**
    * True while an export thread runs. It is set before the thread starts and cleared in the
    * Handler, so repeated taps during an export are dropped rather than queued.
    */
   public boolean saving;

   public PDFPreviewRecycleActivity() {
      this.panelVisible = false;
      // The index of the first visible page, as PageIndicatorScrollListener keeps it and the
      // annotation screen's "current" extra reads it.
      this.currentPage = 0;
      this.pageIndexPosition = 0;
      this.pwd = "";
   }

   /**
    * Exports to a temp path named after pdfName and shares the result (action 0). Outside the Play
    * channel, a user who is not logged in gets the login dialog instead, and nothing is exported.
    */
   public final void savePdf() {
      if (!AppConfig.isGooglePlayChannel() && !UserResultData.isLogin()) {
         showLoginDialog(this);
      } else {
         this.savePdfInBackground(FileUtils.getTempPath(this.pdfName + ".pdf"), 0);
      }
   }

   /**
    * Hides the per-page sign buttons and the sign bar. If sign mode is already off it does
    * nothing, so calling it twice is harmless.
    */
   public final void exitSignMode() {
      PdfPreviewAdapter adapter = this.adapter;
      if (adapter.showSignButton) {
         adapter.showSignButton = false;
         adapter.notifyDataSetChanged();
         this.signBar.setVisibility(View.GONE);
      }
   }

   /**
    * Builds a fresh adapter over imagePaths and attaches it. The adapter holds the same list
    * object, so the in-place replacements made in onResume reach it. With no paths it returns
    * early and leaves adapter as it was.
    */
   public final void setupAdapter() {
      if (this.imagePaths == null) {
         return;
      }

      PdfPreviewAdapter adapter = new PdfPreviewAdapter(this);
      this.adapter = adapter;
      adapter.imagePaths = this.imagePaths;
      this.recyclerView.setAdapter(adapter);
      adapter.itemClickListener = this;
      adapter.signListener = new SignHandler(this);
      // The counter starts at page 1 of the item count, for example "1/5" for five images; with
      // zero items the old text is kept.
      if (adapter.getItemCount() > 0) {
         this.pageCountView.setText(
               TextBuilders.newBuilder("1/").append(this.adapter.getItemCount()).toString()
         );
      }
   }

   /**
    * action picks what happens after a successful write: 0 shares outPath, 1 shows the saved
    * dialog, and any other value prints it. Calls made while saving is true are ignored.
    */
   public final void savePdfInBackground(String outPath, int action) {
      if (this.saving) {
         return;
      }

      this.saving = true;
      this.showLoading();
      // The Handler is created on the calling thread, which is the UI thread for every caller
      // here, so handleMessage can touch views after the worker finishes.
      Handler handler = new Handler() {
         @Override
         public void handleMessage(Message message) {
            PDFPreviewRecycleActivity outerThis = PDFPreviewRecycleActivity.this;
            outerThis.saving = false;
            outerThis.hiddenLoading();
            // Any nonzero what, including the -1 failure message, only clears the saving flag and
            // hides the loader.
            if (message.what != 0) {
               return;
            }
            if (action == 0) {
               ArrayList<String> sharedFiles = new ArrayList<>();
               sharedFiles.add(outPath);
               PDFPreviewRecycleActivity.this.shareImages(sharedFiles);
            } else if (action == 1) {
               PDFPreviewRecycleActivity.this.showDialogSavedPdfSuccess();
            } else {
               PDFPreviewRecycleActivity.this.printPdf(outPath);
            }
         }
      };
      (new Thread() {
         public void run() {
            try {
               // The watermark flag is true for users without VIP (true ^ isVip()). The page size
               // is read from the static currentRect at the moment the thread runs, not when the
               // export was requested.
               ImageDocumentUtils.exportPdf(
                     PDFPreviewRecycleActivity.this,
                     outPath,
                     PDFPreviewRecycleActivity.currentRect,
                     PDFPreviewRecycleActivity.this.imagePaths,
                     PDFPreviewRecycleActivity.this.watermarkInfo,
                     true ^ UserResultData.isVip(),
                     0,
                     PDFPreviewRecycleActivity.this.pageIndexPosition,
                     PDFPreviewRecycleActivity.this.pwd
               );
            } catch (IOException | BadElementException e) {
               e.printStackTrace();
               // A failed export only closes the loader and clears saving; nothing is shared,
               // reported as saved or printed.
               handler.sendEmptyMessage(-1);
               return;
            }

            // Success message; handleMessage then carries out the chosen action.
            handler.sendEmptyMessage(0);
         }
      }).start();
   }

   /**
    * Colors the selected preset icon and its label with the main function color, and the other six
    * with the third text color. selectedIndex is a view id from iconIds, and 0 is treated as the
    * first id.
    */
   public final void highlightTool(int selectedIndex) {
      if (selectedIndex == 0) {
         selectedIndex = com.prilaria.cam.scanner.light.R.id.q_;
      }

      // The two arrays are parallel: iconIds[i] and labelIds[i] belong to the same option, so they
      // must keep the same order and the length of 7 that the loop assumes.
      int[] iconIds = new int[]{
            com.prilaria.cam.scanner.light.R.id.q_,
            com.prilaria.cam.scanner.light.R.id.q6,
            com.prilaria.cam.scanner.light.R.id.q5,
            com.prilaria.cam.scanner.light.R.id.q4,
            com.prilaria.cam.scanner.light.R.id.q3,
            com.prilaria.cam.scanner.light.R.id.q8,
            com.prilaria.cam.scanner.light.R.id.q7
      };
      int[] labelIds = new int[]{
            com.prilaria.cam.scanner.light.R.id.a_g,
            com.prilaria.cam.scanner.light.R.id.a_c,
            com.prilaria.cam.scanner.light.R.id.a_b,
            com.prilaria.cam.scanner.light.R.id.a_a,
            com.prilaria.cam.scanner.light.R.id.a__,
            com.prilaria.cam.scanner.light.R.id.a_e,
            com.prilaria.cam.scanner.light.R.id.a_d
      };

      // An id matching no entry leaves all seven options in the unselected color.
      for(int i = 0; i < 7; ++i) {
         if (selectedIndex == iconIds[i]) {
            ((ImageView)this.findViewById(iconIds[i])).setColorFilter(
                  SkinHelper.getSkinColor(this, "color_main_function")
            );
            ((TextView)this.findViewById(labelIds[i])).setTextColor(
                  SkinHelper.getSkinColor(this, "color_main_function")
            );
         } else {
            ((ImageView)this.findViewById(iconIds[i])).setColorFilter(
                  SkinHelper.getSkinColor(this, "color_third_text")
            );
            ((TextView)this.findViewById(labelIds[i])).setTextColor(
                  SkinHelper.getSkinColor(this, "color_third_text")
            );
         }
      }
   }

   /**
    * A height of exactly 1.0, as in the 1x1 default, rebuilds the adapter through setupAdapter;
    * any other size only redraws the existing adapter. For example, PageSize.A4 has height 842, so
    * it takes the redraw branch. The swapped A4 preset has height 595 and also redraws.
    */
   public final void setCurrentRect(Rectangle currentRect) {
      PDFPreviewRecycleActivity.currentRect = currentRect;
      if (currentRect.getHeight() == 1.0F) {
         this.setupAdapter();
      } else {
         this.adapter.notifyDataSetChanged();
      }
   }

   /**
    * Confirms the save after a successful action-1 export; ExportAfterAdListener handles the ok
    * button.
    */
   private void showDialogSavedPdfSuccess() {
      DialogCheck check = new DialogCheck(this);
      check.setTitleText(this.getString(R.string.save_success));
      check.setMessageText(this.getString(R.string.pdf_save_done));
      check.setOkButtonText(this.getString(R.string.view));
      check.listener = new ExportAfterAdListener(this);
      check.show();
   }

   /**
    * Writes to the export path rather than the temp path used for sharing and printing, then shows
    * the saved dialog.
    */
   public final void savePdfWithDialog() {
      String exportPath = FileUtils.getExportPath(this.pdfName + ".pdf");
      savePdfInBackground(exportPath, 1);
   }

   public void initBar() {
      super.initBar();
      // The status bar and the navigation bar both take the skin's top toolbar color.
      StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
      this.getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
   }

   /**
    * Redraws the pages after login so that login-dependent content updates; before the adapter
    * exists it does nothing.
    */
   public void loginSuccessRefreshView() {
      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }
   }

   /**
    * Handles the PDFSettingActivity result under request 222 (-1 is RESULT_OK). A "_print_" result
    * exports to the temp path and prints, without applying index or password changes. Any other
    * accepted result replaces pageIndexPosition and pwd and updates the adapter's pageIndex.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 222) {
         if (resultCode == -1 && data != null) {
            if (data.getBooleanExtra("_print_", false)) {
               this.savePdfInBackground(FileUtils.getTempPath(this.pdfName + ".pdf"), 2);
               return;
            }

            this.pageIndexPosition = data.getIntExtra("_pageIndexPosition_", 0);
            this.pwd = data.getStringExtra("_pwd_");
            this.adapter.pageIndex = this.pageIndexPosition;
         }
      }
   }

   /**
    * Back first leaves sign mode; it closes the screen only when sign mode is already off.
    */
   public void onBackPressed() {
      if (this.adapter != null && this.adapter.showSignButton) {
         this.exitSignMode();
      } else {
         super.onBackPressed();
      }
   }

   /**
    * Dispatches by view id. The branches that return stop early. The fz branch does not return,
    * but its id matches none of the later checks.
    */
   public void onClick(View clickedView) {
      if (clickedView.getId() == R.id.btn_back) {
         this.onBackPressed();
      } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.ig) {
         // Opens a rename dialog prefilled with the current pdfName; PdfRenameListener receives
         // the input.
         DialogInputMore inputDialog = new DialogInputMore(this);
         inputDialog.title = this.getString(R.string.image_new_file_hint);
         inputDialog.addFocusedInput(this.getString(R.string.input_hint_file_name), this.pdfName, 0, true);
         inputDialog.listener = new PdfRenameListener(this, inputDialog);
         inputDialog.show();
      } else {
         // f1 saves to the export folder. Outside the Play channel a login is required first; VIP
         // users save directly, and others see the VIP offer with VipCancelListener.
         if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.f1) {
            if (!AppConfig.isGooglePlayChannel() && !UserResultData.isLogin()) {
               this.showLoginDialog(this);
            } else if (UserResultData.isVip()) {
               this.savePdfWithDialog();
            } else {
               this.showSavePdfDialog("VIP_FROM_PDF", new VipCancelListener(this));
            }

            return;
         }

         // hh shares the PDF. VIP users, or documents with watermarkInfo set, go straight to
         // savePdf. Others get the VIP offer: cancelling it still calls savePdf, and onDone does
         // nothing here.
         if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.hh) {
            if (UserResultData.isVip()) {
               this.savePdf();
               return;
            }

            if (this.watermarkInfo != null) {
               this.savePdf();
               return;
            }

            this.showSavePdfDialog("VIP_FROM_PDF", new VipDialog.DialogCheckDoneListner() {
               @Override
               public void onCancle() {
                  PDFPreviewRecycleActivity.this.savePdf();
               }

               @Override
               public void onDone() {
               }
            });
            return;
         }

         if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.fz) {
            this.inkDialog.show();
         }

         if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.ds) {
            // putStringArrayListExtra needs an ArrayList, and the list built in onCreate is one.
            Intent annotIntent = new Intent(this, ImageAnnotActivity2.class);
            annotIntent.putStringArrayListExtra("image_list", (ArrayList<String>) this.imagePaths);
            annotIntent.putExtra("current", this.currentPage);
            this.startActivity(annotIntent);
            return;
         }

         if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.gr) {
            // Toggling recolors the gr button's icon and label and shows or hides the c3 view to
            // match.
            this.panelVisible = !this.panelVisible;
            if (this.panelVisible) {
               ((ImageView)this.findViewById(com.prilaria.cam.scanner.light.R.id.p1)).setColorFilter(
                     SkinHelper.getSkinColor(this, "color_main_function")
               );
               ((TextView)this.findViewById(com.prilaria.cam.scanner.light.R.id.a_i)).setTextColor(
                     SkinHelper.getSkinColor(this, "color_main_function")
               );
            } else {
               ((ImageView)this.findViewById(com.prilaria.cam.scanner.light.R.id.p1)).setColorFilter(
                     SkinHelper.getSkinColor(this, "color_third_text")
               );
               ((TextView)this.findViewById(com.prilaria.cam.scanner.light.R.id.a_i)).setTextColor(
                     SkinHelper.getSkinColor(this, "color_third_text")
               );
            }

            View panel = this.findViewById(com.prilaria.cam.scanner.light.R.id.c3);
            int visibility = this.panelVisible ? View.VISIBLE : View.GONE;
            panel.setVisibility(visibility);
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.e4) {
            // Started for a result, so onActivityResult can read back the page index, the password
            // or a print request under code 222.
            Intent settingIntent = new Intent(this, PDFSettingActivity.class);
            settingIntent.putExtra("_pageIndexPosition_", this.pageIndexPosition);
            settingIntent.putExtra("_pwd_", this.pwd);
            this.startActivityForResult(settingIntent, 222);
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.e9) {
            this.exitSignMode();
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.ho) {
            // Enters sign mode: every page shows its sign button, the sign bar appears, and a
            // toast hint is shown.
            PdfPreviewAdapter adapter = this.adapter;
            adapter.showSignButton = true;
            this.signBar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            FileUtils.showToastRes(this, R.string.sign_check_image);
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.dy) {
            // Restores the 1x1 default; its height of 1 makes setCurrentRect rebuild the adapter.
            this.highlightTool(com.prilaria.cam.scanner.light.R.id.q_);
            this.setCurrentRect(new Rectangle(0.0F, 0.0F, 1.0F, 1.0F));
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.dg) {
            this.highlightTool(com.prilaria.cam.scanner.light.R.id.q6);
            this.setCurrentRect(PageSize.A4);
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.df) {
            this.highlightTool(com.prilaria.cam.scanner.light.R.id.q5);
            Rectangle preset = PageSize.A4;
            // RectangleReadOnly is passed where a Rectangle is expected, built from the preset's
            // height and width swapped. The same pattern is used for presets B and C.
            this.setCurrentRect(new RectangleReadOnly(preset.getHeight(), preset.getWidth()));
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.de) {
            this.highlightTool(com.prilaria.cam.scanner.light.R.id.q4);
            // Uses the A3 preset as given, while the dd branch below swaps its width and height.
            this.setCurrentRect(PageSize.A3);
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.dd) {
            this.highlightTool(com.prilaria.cam.scanner.light.R.id.q3);
            Rectangle preset = PageSize.A3;
            this.setCurrentRect(new RectangleReadOnly(preset.getHeight(), preset.getWidth()));
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.di) {
            this.highlightTool(com.prilaria.cam.scanner.light.R.id.q8);
            // Uses the A5 preset as given, while the dh branch below swaps its width and height.
            this.setCurrentRect(PageSize.A5);
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.dh) {
            this.highlightTool(com.prilaria.cam.scanner.light.R.id.q7);
            Rectangle preset = PageSize.A5;
            this.setCurrentRect(new RectangleReadOnly(preset.getHeight(), preset.getWidth()));
         } else if (clickedView.getId() == com.prilaria.cam.scanner.light.R.id.kt && this.checkVipAndOpenLink(this.getString(R.string.vip_remove_water_msg))) {
            this.adapter.showWatermark = false;
         }
      }
   }

   /**
    * Resolves the name, views, listeners and image list, then binds the adapter once a list is
    * ready.
    */
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(com.prilaria.cam.scanner.light.R.layout.ak);
      // Resets the shared static size to the 1x1 default so that a size picked in an earlier
      // instance does not carry over.
      currentRect = originalRect;
      if (AppConfig.isGooglePlayChannel()) {
         // Starts loading an interstitial ad only on the Play channel.
         loadAdmobInt(this, "", new PdfPreviewAdapter2(this));
      }

      this.pdfName = this.getIntent().getStringExtra("pdf_name");
      // A missing or empty name falls back to one generated by createDateFileName.
      if (TextUtils.isEmpty(this.pdfName)) {
         this.pdfName = FileUtils.createDateFileName();
      }

      this.titleView = (TextView)this.findViewById(R.id.text_title);
      this.titleView.setText(this.pdfName);
      this.pageCountView = (TextView)this.findViewById(com.prilaria.cam.scanner.light.R.id.a5r);
      this.recyclerView = (ZoomRecyclerView)this.findViewById(com.prilaria.cam.scanner.light.R.id.abl);
      // Uses a vertical (1), non-reversed list of pages, with scaling enabled for zoom.
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
      this.recyclerView.setEnableScale(true);
      RecyclerView pageList = this.recyclerView;
      int sideSpacing = PubDevice.dip2px(this, 6.0F);
      int itemSpacing = PubDevice.dip2px(this, 6.0F);
      int edgeSpacing = PubDevice.dip2px(this, 4.0F);
      PubDevice.dip2px(this, 4.0F);
      // The spacing is 6dp, 6dp and 4dp, converted to pixels for the current screen density.
      pageList.addItemDecoration(new GridSpacingItemDecoration(sideSpacing, itemSpacing, edgeSpacing));
      this.recyclerView.addOnScrollListener(new PageIndicatorScrollListener(this));
      this.findViewById(R.id.btn_back).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.e9).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.ig).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.f1).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.hh).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.fz).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.ds).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.ho).setOnClickListener(this);
      this.signBar = this.findViewById(com.prilaria.cam.scanner.light.R.id.a79);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.gr).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.e4).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.dy).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.df).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.dg).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.dd).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.de).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.dh).setOnClickListener(this);
      this.findViewById(com.prilaria.cam.scanner.light.R.id.di).setOnClickListener(this);
      this.inkDialog = new DialogInk(this);
      this.inkDialog.listener = new WatermarkApplyListener(this);
      // Starts with the first preset highlighted, matching the 1x1 currentRect set above.
      this.highlightTool(com.prilaria.cam.scanner.light.R.id.q_);
      ArrayList<String> imageList = this.getIntent().getStringArrayListExtra("image_list");
      String pdfPath = this.getIntent().getStringExtra("pdf_path");
      // There are three sources. A non-empty image_list extra wins. Otherwise a pdf_path extra is
      // loaded on PdfPreviewSaveThread with the loader shown. Failing both, the list file named by
      // open_list_path is read as JSON.
      if (imageList == null || imageList.size() == 0) {
         if (!TextUtils.isEmpty(pdfPath)) {
            this.showLoading();
            PdfPreviewSaveThread loadThread = new PdfPreviewSaveThread(this, pdfPath);
            loadThread.start();
            imageList = null;
         } else {
            String cameraFilePath = FileUtils.getTempImagePath("camera_file");
            String listPath = (String)MainActivity.getParams(this).get("open_list_path");
            String content = FileUtils.readFileText(listPath);
            imageList = new ArrayList<>();

            try {
               // The "img" array holds image names. A non-null image_selected_item list replaces
               // the array entirely, keeping its order.
               JSONArray list = (new JSONObject(content)).getJSONArray("img");
               if (MainActivity.getParams(this).get("image_selected_item") != null) {
                  List<String> selectedItems = (List<String>)MainActivity.getParams(this).get("image_selected_item");
                  list = new JSONArray();
                  for (String item : selectedItems) {
                     list.put(item);
                  }
               }

               for (int i = 0; i < list.length(); i++) {
                  String imagePath;
                  // Names resolve against the temp image folder when the list file is the camera
                  // temp file, and against the image folder otherwise. For example, name n from
                  // the camera list becomes getTempImagePath(n).
                  if (listPath.equals(cameraFilePath)) {
                     imagePath = FileUtils.getTempImagePath(list.getString(i));
                  } else {
                     imagePath = FileUtils.getImagePath(list.getString(i));
                  }

                  // prefer the edited copy of the image when it exists
                  String editedPath = imagePath + "_edit";
                  if (new File(editedPath).exists()) {
                     imagePath = editedPath;
                  }

                  imageList.add(imagePath);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            } catch (Throwable e) {
            }
         }
      }

      // Null only in the pdf_path case, where setupAdapter is skipped here.
      this.imagePaths = imageList;
      if (imageList != null) {
         this.setupAdapter();
      }
   }

   public void onResume() {
      super.onResume();
      PdfPreviewAdapter adapter = this.adapter;
      // Skipped while no adapter exists.
      if (adapter != null) {
         // Pages signed or annotated from here come back as "_edit" copies, which the export uses
         // as onCreate does.
         for (int i = 0; i < this.imagePaths.size(); i++) {
            // A path already ending in "_edit" is checked as "..._edit_edit", so it stays as it is
            // unless that file exists.
            String editedPath = this.imagePaths.get(i) + "_edit";
            if (new File(editedPath).exists()) {
               this.imagePaths.set(i, editedPath);
            }
         }
         // Redraws every page so that replaced paths show their edited image.
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * Lets a page's sign button open SignActivity for that page of this activity.
    */
   public static class SignHandler implements PdfPreviewAdapter.SignCallback {
      /**
       * The activity whose pages this handler acts on.
       */
      public final PDFPreviewRecycleActivity activity;

      public SignHandler(PDFPreviewRecycleActivity activity) {
         this.activity = activity;
      }
   }

}
