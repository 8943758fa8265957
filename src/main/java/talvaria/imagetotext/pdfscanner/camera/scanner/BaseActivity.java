/*
 * Base screen for the scanner app that gates paid features, turns scanned documents into PDFs and
 * shares, zips or prints them. Quota checks combine a global switch in AppConfig, the user's VIP
 * status and per-day counters stored under keys of the form prefix_yyyyMMdd; when access is denied
 * they open a VIP dialog, the VIP page or the login flow. Document files are JSON whose "img"
 * array lists page images, and the read helpers expand them into image paths for export and
 * sharing. PDF and zip work runs on plain threads and reports back through a Handler, so it should
 * be started from the main thread. Batch export keeps its progress in pdfTempPathList, which each
 * batch entry point clears first.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.helper.AppUtils;

import app.scan.task.ApiConfig;
import app.scan.task.PdfExportThread;

import app.scanner.util.BitmapUtils;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.PdfPrintAdapter;
import app.scanner.util.SkinHelper;

import app.statusbar.StatusBarUtil;

import app.ui.store.SettingStore;

import app.util.text.TextBuilders;

import app.config.RemoteConfigParser;

import app.net.api.Analytics;
import com.lowagie.text.Rectangle;
import app.common.log.Logger;
import core.common.util.config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity2;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShare;
import talvaria.imagetotext.pdfscanner.camera.scanner.utils.share.ShareTask;

import com.obmeren.channel.activity.LibBaseActivity;
import com.me.maccount.VipActivity;
import com.me.maccount.VipActivity2;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.UserResultData;
import com.obmeren.publicklib.model.VipDialog;
import com.yalantis.ucrop.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends LibBaseActivity {
    /**
     * Count returned when today's usage key has never been written, so a new day starts at zero
     * uses.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * list image
     */
    public List<String> mImagePathList;
    /**
     * list pdf tạm gen
     */
    public List<String> pdfTempPathList = new ArrayList<>();

    /**
     * Increments today's usage counter for the given tool type.
     */
    public static void recordFileTypeUsage(String extension) {
        // Maps a tool type to its counter prefix: "doc" to pdf_word, "xls" to pdf_excel, "ppt" to
        // pdf_ppt, while "shijuan" and "image2word" keep their own names. Any other value changes
        // nothing. Each branch reads today's count and writes it back plus one.
        Logger.log("type===:" + extension);

        if ("doc".equals(extension)) {
            String key = buildDailyUsageKey("pdf_word");
            int count = AppUtils.getPrefInt(PubBaseApplication.instance, key);
            AppUtils.putPrefInt(PubBaseApplication.instance, key, count + 1);
        } else if ("xls".equals(extension)) {
            String key = buildDailyUsageKey("pdf_excel");
            int count = AppUtils.getPrefInt(PubBaseApplication.instance, key);
            AppUtils.putPrefInt(PubBaseApplication.instance, key, count + 1);
        } else if ("ppt".equals(extension)) {
            String key = buildDailyUsageKey("pdf_ppt");
            int count = AppUtils.getPrefInt(PubBaseApplication.instance, key);
            AppUtils.putPrefInt(PubBaseApplication.instance, key, count + 1);
        } else if ("shijuan".equals(extension)) {
            String key = buildDailyUsageKey("shijuan");
            int count = AppUtils.getPrefInt(PubBaseApplication.instance, key);
            AppUtils.putPrefInt(PubBaseApplication.instance, key, count + 1);
        } else if ("image2word".equals(extension)) {
            String key = buildDailyUsageKey("image2word");
            int count = AppUtils.getPrefInt(PubBaseApplication.instance, key);
            AppUtils.putPrefInt(PubBaseApplication.instance, key, count + 1);
        }
    }

    /**
     * Build a date-scoped usage preference key: {@code prefix_yyyyMMdd}.
     */
    public static String buildDailyUsageKey(String prefix) {
        // The date part comes from the current clock, so each calendar day gets a fresh key. For
        // example, "pdf_word" becomes "pdf_word_" followed by the eight-digit date, and the count
        // resets to zero the next day.
        return TextBuilders.concatThree(prefix, "_",
                new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    /**
     * vipType is set before any early return so that a later VIP dialog knows which feature it is
     * for. When AppConfig.defaultOn is false, every feature is open. A non-VIP passes while
     * today's "shijuan_" count is below AppConfig.scanMode. For example, with scanMode 3 a stored
     * count of 2 passes and 3 shows the dialog. The counter is only read here and not incremented.
     */
    public boolean checkShijuanQuota() {
        vipType = 5;
        if (!AppConfig.defaultOn) {
            return true;
        }

        boolean value = UserResultData.isVip(this);

        if (!value) {
            // This key is built the same way as buildDailyUsageKey("shijuan"), so it matches what
            // recordFileTypeUsage("shijuan") writes.
            String prefix = "shijuan_";
            String key = prefix + new java.text.SimpleDateFormat("yyyyMMdd")
                    .format(new java.util.Date(System.currentTimeMillis()));
            int today_use = getSharedPreferences("user_settings",
                    MODE_PRIVATE).getInt(key, INITIAL_VALUE);
            Logger.log(TextBuilders.buildStringIntString(
                    "today_use:", today_use, ", ").append(AppConfig.scanMode).toString());
            if (today_use < AppConfig.scanMode) {
                value = true;
            }
        }
        if (!value) {
            showVipDialog("VIP_FROM_SHIJUAN");
            return false;
        }

        return true;
    }

    /**
     * Same pattern as the other quota checks, with vipType 2, prefix "excel_" and
     * AppConfig.minLevel as the free daily limit. A non-VIP with today_use 0 and minLevel 1
     * passes. The count is only read here.
     */
    public boolean checkExcelQuota() {
        vipType = 2;
        if (!AppConfig.defaultOn) {
            return true;
        }

        boolean value = UserResultData.isVip(this);

        if (!value) {
            String prefix = "excel_";
            String key = prefix + new java.text.SimpleDateFormat("yyyyMMdd")
                    .format(new java.util.Date(System.currentTimeMillis()));
            int today_use = getSharedPreferences("user_settings",
                    MODE_PRIVATE).getInt(key, INITIAL_VALUE);
            if (today_use < AppConfig.minLevel) {
                value = true;
            }
        }
        if (!value) {
            showVipDialog("VIP_FROM_EXCEL");
            return false;
        }

        return true;
    }

    /**
     * Check if text/OCR quota allows the operation. Returns true if allowed,
     * false if quota exceeded (and shows a dialog).
     */
    public boolean checkTextQuota() {
        // When quality is 2 outside the Google Play channel, a logged-out user is sent to the
        // login dialog before quota or VIP is even checked.
        if (AppConfig.quality == 2) {
            if (!AppConfig.isGooglePlayChannel()) {
                if (!UserResultData.isLogin()) {
                    showLoginDialog(this);
                    return false;
                }
            }
        }
        // vipType 1 marks the text feature for the dialog that may follow.
        vipType = 1;
        if (!AppConfig.defaultOn) {
            return true;
        }

        boolean value = UserResultData.isVip(this);

        if (!value) {
            String prefix = "text_";
            String key = prefix + new java.text.SimpleDateFormat("yyyyMMdd")
                    .format(new java.util.Date(System.currentTimeMillis()));
            int today_use = getSharedPreferences("user_settings",
                    MODE_PRIVATE).getInt(key, INITIAL_VALUE);
            // Unlike the other checks, this one consumes a use itself: a passing non-VIP's counter
            // for today is raised by one here. With retryCount 5, the fifth call of the day stores
            // 5 and the sixth call is refused.
            if (today_use < AppConfig.retryCount) {
                value = true;
                AppUtils.putPrefInt(this, key, today_use + 1);
            }
        } else {
            if (!AppConfig.isGooglePlayChannel()) {
                // Outside the Google Play channel, a VIP's "auto_detect" OCR language is swapped
                // for "CHN_ENG" before the caller runs recognition.
                if ("auto_detect".equals(RemoteConfigParser.ocrLanguage)) {
                    RemoteConfigParser.ocrLanguage = "CHN_ENG";
                }
            }
        }

        if (!value) {
            showVipDialog("VIP_FROM_TEXT");
            return false;
        }
        return true;
    }

    /**
     * Gate with no toast message; it returns the VIP status and opens the upgrade or login flow
     * when that status is false.
     */
    public boolean checkFeatureAccess() {
        return checkVipAndOpenLink("");
    }

    /**
     * Returns true without prompting when defaultOn is false. Otherwise it returns the VIP status.
     * For a non-VIP it first shows msg as a toast when msg is non-empty. In trial mode a
     * logged-out user goes to login and a logged-in one to the VIP page; outside trial mode the
     * VIP page opens directly.
     */
    public boolean checkVipAndOpenLink(String msg) {
        if (!AppConfig.defaultOn) {
            return true;
        }
        boolean value = UserResultData.isVip(this);
        if (!value) {
            if (!TextUtils.isEmpty(msg)) {
                FileUtils.showToast(this, msg);
            }
            if (AppConfig.trialMode) {
                if (!UserResultData.isLogin(this)) {
                    login();
                } else {
                    openVipActivity();
                }
            } else {
                openVipActivity();
            }
        }
        return value;
    }

    /**
     * Gives a non-VIP a fixed 20 uses per day of the "work_check_" counter, regardless of remote
     * config. The count is only read here, so the caller must record uses.
     */
    public boolean checkWorkCheckQuota() {
        vipType = 21;
        if (!AppConfig.defaultOn) {
            return true;
        }
        boolean value = UserResultData.isVip(this);
        if (!value) {
            String prefix = "work_check_";
            String key = prefix + new java.text.SimpleDateFormat("yyyyMMdd")
                    .format(new java.util.Date(System.currentTimeMillis()));
            int today_use = getSharedPreferences("user_settings",
                    MODE_PRIVATE).getInt(key, INITIAL_VALUE);
            if (today_use < 20) {
                value = true;
            }
        }
        if (!value) {
            showVipDialog("VIP_FROM_WORK_CHECK");
            return false;
        }
        return true;
    }

    /**
     * Allows one free use per day: a stored count of 0 passes, and 1 or more shows the VIP dialog.
     * It shares vipType 21 with the work-check gate.
     */
    public boolean checkWatermarkRemovalQuota() {
        vipType = 21;
        if (!AppConfig.defaultOn) {
            return true;
        }
        boolean value = UserResultData.isVip(this);
        if (!value) {
            String prefix = "watermark_removal_";
            String key = prefix + new java.text.SimpleDateFormat("yyyyMMdd")
                    .format(new java.util.Date(System.currentTimeMillis()));
            int today_use = getSharedPreferences("user_settings",
                    MODE_PRIVATE).getInt(key, INITIAL_VALUE);
            if (today_use < 1) {
                value = true;
            }
        }
        if (!value) {
            showVipDialog("VIP_FROM_WATER_MARK_REMOVAL");
            return false;
        }
        return true;
    }

    /**
     * Converts the documents to PDFs one after another, then zips and shares the results.
     */
    public final void convertImagesToPdf(final List<String> selectedImagePaths, final String shareHint) {
        // The next document is the one at the index equal to the number of PDFs already produced.
        // The caller must clear pdfTempPathList before the first call, or the index starts past
        // entries that belong to an earlier batch.
        if (selectedImagePaths == null || selectedImagePaths.size() == 0) {
            return;
        }
        final String currentImage = selectedImagePaths.get(pdfTempPathList.size());
        String currentPdfPath;
        // With a non-null shareHint the PDF is written next to the document, named after it with
        // ".pdf" appended; otherwise it goes to a timestamped temp file.
        if (shareHint != null) {
            currentPdfPath = TextBuilders.concatTwo(currentImage, ".pdf");
        } else {
            currentPdfPath = FileUtils.getTempPath(FileUtils.createTimestampFileName()
                    + ".pdf");
        }
        final String outputPath = currentPdfPath;
        showLoading();

        // Runs on the thread that called this method. It records the output path, then either
        // starts the next document or zips the batch. For example, with 3 documents the calls use
        // index 0, 1 and 2, and after the third callback the size is 3, so zipAndShare runs.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pdfTempPathList.add(outputPath);
                if (pdfTempPathList.size() == selectedImagePaths.size()) {
                    zipAndShare(shareHint);
                } else {
                    convertImagesToPdf(selectedImagePaths, shareHint);
                }
            }
        };
        // Export runs off the main thread. The message is sent even after an exception, so the
        // batch always advances and the path is recorded whether or not a PDF was written.
        new Thread() {
            @Override
            public void run() {
                try {
                    List<String> picArrayList = readImagePathsFromJson(currentImage);
                    ImageDocumentUtils.exportPdf(BaseActivity.this, outputPath,
                            new Rectangle(0, 0, 1, 1),
                            picArrayList, null, false, 0, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * traverse all image of directory
     *
     * @param listSelectImg: list image before conver
     * @param filepath:      file path
     * @return list image
     */
    public List<String> collectNonPdfFiles(List<String> listSelectImg, String filepath) {
        // The path must name a listable directory, because the result of listFiles is iterated
        // directly and a null array cannot be looped over.
        File file = new File(filepath);
        File[] tempList = file.listFiles();

        for (File child : tempList) {
            String path = child.getPath();
            if (child.isDirectory()) {
                // Recursion shares the same list, so files from all subfolders are appended to the
                // caller's list in traversal order.
                collectNonPdfFiles(listSelectImg, path);
            } else {
                if (!path.endsWith(".pdf")) {
                    listSelectImg.add(path);
                }
            }
        }
        return listSelectImg;
    }

    /**
     * With pathFolder null, the zip is built from pdfTempPathList. Otherwise pathFolder is zipped
     * itself: a directory through BitmapUtils.zipDirectory restricted to ".pdf", or a single
     * ".pdf" file; any other file counts as failure.
     */
    public void zipAndShare(final String pathFolder) {
        Logger.log(TextBuilders.newBuilder("pdfPathList: ").append(pdfTempPathList.toString()).toString());
        final String zipPath = FileUtils.getZipPath(FileUtils.createDateFileNameAlt() + ".zip");

        // Receives the boolean result on the caller's thread, hides the loading indicator and
        // either shows the failure toast or shares the one zip with a MIME type taken from its
        // ".zip" extension.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                boolean isSuccess = (boolean) msg.obj;
                hiddenLoading();
                if (!isSuccess) {
                    FileUtils.showToastIfNotEmpty(BaseActivity.this, "压缩失败");
                } else {
                    ArrayList<String> imgShareList = new ArrayList<String>();
                    String type = getMimeTypeForPath(zipPath);
                    imgShareList.add(zipPath);
                    new ShareTask(mActivity == null ? BaseActivity.this : mActivity,
                            AppUtils.toUriList(BaseActivity.this, imgShareList))
                            .execute(type);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                boolean success = true;
                if (pathFolder != null) {
                    File file = new File(pathFolder);
                    try {
                        FileOutputStream fos = new FileOutputStream(zipPath);
                        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
                        if (file.isDirectory()) {
                            // The parent path's length is passed along with the ".pdf" filter, and
                            // the stream is closed only after the whole folder is written.
                            BitmapUtils.zipDirectory(zipOut, file, file.getParent().length(), ".pdf");
                            zipOut.close();
                        } else {
                            if (file.getAbsolutePath().endsWith(".pdf")) {
                                byte[] buffer = new byte[2048];
                                FileInputStream in = new FileInputStream(pathFolder);
                                BufferedInputStream origin = new BufferedInputStream(in, 2048);
                                // The entry name is the last "/"-separated segment, so
                                // "/a/b/doc.pdf" is stored as "doc.pdf" with no folders.
                                String[] temp = pathFolder.split("/");
                                zipOut.putNextEntry(new ZipEntry(temp[temp.length - 1])); // 设置ZIP文件条目的名字
                                int count;
                                // Copies the file in blocks of up to 2048 bytes until read returns
                                // -1 at end of file.
                                while ((count = origin.read(buffer, 0, 2048)) != -1) { // 写入文件
                                    zipOut.write(buffer, 0, count);
                                }
                                zipOut.close();
                            } else {
                                success = false;
                            }
                        }
                    } catch (Exception e) {
                        success = false;
                        e.printStackTrace();
                    }

                } else {
                    success = BitmapUtils.zipFiles(pdfTempPathList, zipPath, false);
                }
                // The boolean travels in msg.obj, and handleMessage casts it back.
                Message msg = new Message();
                msg.obj = success;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Each "img" entry is turned into a full path with FileUtils.getImagePath. A sibling file with
     * "_edit" appended is preferred when it exists, so edited pages replace originals. On a
     * JSONException the list holds the pages read before the error.
     */
    public List<String> readImagePathsFromJson(String jsonPath) {

        List<String> imagePaths = new ArrayList<>();
        try {
            String json = FileUtils.readFileText(jsonPath);
            JSONObject doc = new JSONObject(json);
            JSONArray images = doc.getJSONArray("img");
            for (int i = 0; i < images.length(); i++) {
                String temp = images.getString(i);
                temp = FileUtils.getImagePath(temp);
                if (new File(temp + "_edit").exists()) {
                    temp += "_edit";
                }
                imagePaths.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imagePaths;
    }

    /**
     * With isPath the list holds document JSON paths that are expanded into page images. Otherwise
     * it is passed through by cast, so the caller must supply an ArrayList instance.
     */
    public void openLongImageActivity(List<String> imgList, boolean isPath, String fileName) {
        ArrayList<String> path;
        if (isPath) {
            path = (ArrayList<String>) readImagePathsFromJsonList(imgList);
        } else path = (ArrayList<String>) imgList;
        Intent intent = new Intent(this, ImageLongActivity2.class);
        intent.putStringArrayListExtra("image_list", path);
        intent.putExtra("name", fileName);
        startActivity(intent);
    }

    /**
     * Get the MIME type for a file path.
     *
     * @param filePath Path to the file.
     */
    public String getMimeTypeForPath(String filePath) {
        // Wraps the single path so it can use getMimeType, which looks only at the first element.
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(filePath);
        return getMimeType(paths);
    }

    /**
     * Concatenates the pages of every document in list order, with the same "_edit" preference as
     * readImagePathsFromJson. A JSONException in any document ends the whole loop, returning only
     * the pages gathered before it.
     */
    public List<String> readImagePathsFromJsonList(List<String> jsonPathList) {
        List<String> imagePaths = new ArrayList<>();
        try {
            for (String jsonPath : jsonPathList) {
                String json = FileUtils.readFileText(jsonPath);
                JSONObject doc = new JSONObject(json);
                JSONArray images = doc.getJSONArray("img");
                for (int i = 0; i < images.length(); i++) {
                    String temp = images.getString(i);
                    temp = FileUtils.getImagePath(temp);
                    if (new File(temp + "_edit").exists()) {
                        temp += "_edit";
                    }
                    imagePaths.add(temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imagePaths;
    }

    /**
     * Detect the MIME type from the file extension of the first path.
     *
     * @param pathList File paths to check.
     * @return MIME type string, or "file/*" as fallback.
     */
    public final String getMimeType(List<String> pathList) {
        String type = "file/*";

        if (pathList != null && pathList.size() > 0) {
            String path = pathList.get(0);
            String extension = AppUtils.getFileExtension(path);

            if (extension == null) {
                return type;
            }

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
            if (type == null || type.isEmpty()) {
                type = "file/*";
            }
        }
        return type;
    }

    /**
     * Get the daily usage count for a specific file type.
     *
     * @param extension File extension (doc, xls, ppt).
     * @return Today's usage count for that extension.
     */
    public int getFileTypeUsageCount(String extension) {
        // Reads the same date keys that recordFileTypeUsage increments, but only for doc, xls and
        // ppt. Every other type returns 0, including shijuan and image2word.
        if ("doc".equals(extension)) {
            String key = buildDailyUsageKey("pdf_word");
            return getSharedPreferences("user_settings", MODE_PRIVATE)
                    .getInt(key, INITIAL_VALUE);
        } else if ("xls".equals(extension)) {
            String key = buildDailyUsageKey("pdf_excel");
            return getSharedPreferences("user_settings", MODE_PRIVATE)
                    .getInt(key, INITIAL_VALUE);
        } else if ("ppt".equals(extension)) {
            String key = buildDailyUsageKey("pdf_ppt");
            return getSharedPreferences("user_settings", MODE_PRIVATE)
                    .getInt(key, INITIAL_VALUE);
        }
        return 0;
    }

    /**
     * Expands the documents into page paths on the calling thread, then hands them to
     * PdfExportThread. The loading indicator shown here is not hidden by this method.
     */
    public void runOcrTask(final List<String> fileList) {
        final List<String> imgArrayList = readImagePathsFromJsonList(fileList);
        showLoading();
        ApiConfig api = new ApiConfig(this);

        new PdfExportThread(this, imgArrayList, api).start();
    }

    /**
     * Plain boolean gate with no prompt: everything is unlocked when defaultOn is false, and
     * otherwise only VIP users are.
     */
    public boolean isFeatureUnlocked() {
        if (!AppConfig.defaultOn) {
            return true;
        }
        return UserResultData.isVip(this);
    }

    /**
     * Print a PDF file via the system print manager.
     *
     * @param pdfPath Absolute path to the PDF file.
     */
    public void printPdf(String pdfPath) {
        // The print job always requests colour output, and PdfPrintAdapter supplies the pages from
        // pdfPath.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printManager.print("test pdf print", new PdfPrintAdapter(this, pdfPath), builder.build());
    }

    /**
     * Share a single file via the appropriate mechanism.
     *
     * @param filePath Absolute path to the file to share.
     */
    public void shareFile(String filePath) {
        // On the Google Play channel a system chooser is used with a wildcard type, and an empty
        // path does nothing. Other channels go through ShareTask, which receives a null entry in
        // its list when the path is empty.
        if (AppConfig.isGooglePlayChannel()) {
            if (!TextUtils.isEmpty(filePath)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        AppUtils.getFileUri(this, filePath));
                startActivity(Intent.createChooser(shareIntent, ""));
            }
        } else {
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            uriList.add(TextUtils.isEmpty(filePath) ? null
                    : AppUtils.getFileUri(this, filePath));
            new ShareTask(mActivity == null ? BaseActivity.this : mActivity, uriList)
                    .execute(getMimeTypeForPath(filePath));
        }
    }

    /**
     * The dialog is told whether more than one path was given. When isSinglePage is true, the
     * paths are treated as document JSON files and expanded into page images for the share items;
     * otherwise they are used as image paths directly.
     */
    public void showShareDialog(List<String> imageList, boolean isSinglePage,
                                String pdfName, String pdfPath) {
        mImagePathList = imageList;
        DialogShare dialog = new DialogShare(mActivity, mImagePathList.size() > 1);

        List<String> imgList = isSinglePage
                ? readImagePathsFromJsonList(imageList) : imageList;
        dialog.shareItems = new ArrayList<>();
        for (String img : imgList) {
            dialog.shareItems.add(new DialogShare.ShareItem(img));
        }

        // isSinglePage is passed on as needCollect and pdfPath as openListPath, so the listener
        // can redo the same expansion when an action is picked.
        dialog.actionListener = new ShareHandler(this, imageList, isSinglePage, dialog, pdfName, pdfPath);

        dialog.show();
    }

    /**
     * Share files, routed differently on the Google Play channel.
     */
    public void shareImages(List<String> selectedImages) {
        // Google Play builds use ImageDocumentUtils. Other channels use ShareTask, with the MIME
        // type taken from the first file's extension only.
        if (AppConfig.isGooglePlayChannel()) {
            ImageDocumentUtils.shareFiles(this, selectedImages);
        } else {
            String type = getMimeType(selectedImages);
            new ShareTask(mActivity == null ? BaseActivity.this : mActivity,
                    AppUtils.toUriList(this, selectedImages)).execute(type);
        }
    }

    public void shareImageList(List<String> selectedImages) {
        int MAX_NUM = 9;
        String zipPath = null;
        // More than MAX_NUM images are shared as a single zip archive
        if (selectedImages.size() > MAX_NUM) {
            zipPath = FileUtils.getZipPath(TextBuilders.newBuilder("zip_")
                    .append(System.currentTimeMillis()).append(".zip").toString());
            boolean zipped = BitmapUtils.zipFiles(selectedImages, zipPath, true);
            // If zipping fails, zipPath is reset so the branches below fall back to sharing the
            // images individually.
            if (!zipped) {
                zipPath = null;
            }
        }

        if (AppConfig.isGooglePlayChannel()) {
            // A single image is shared from this activity; multiple images or a zip are shared
            // from mActivity.
            if (selectedImages.size() == 1) {
                ImageDocumentUtils.shareImages(this, selectedImages.get(0), null, null,null);
            } else {
                if (selectedImages.size() > MAX_NUM && zipPath != null) {
                    ImageDocumentUtils.shareImages(mActivity, zipPath, null, null,null);
                } else {
                    ImageDocumentUtils.shareImages(mActivity, null, selectedImages, null,null);
                }
            }
        } else {
            if (selectedImages.size() > MAX_NUM && zipPath != null) {
                ArrayList<String> zip = new ArrayList<String>();
                String type = getMimeTypeForPath(zipPath);
                zip.add(zipPath);
                new ShareTask(mActivity == null ? BaseActivity.this : mActivity,
                        AppUtils.toUriList(this, zip)).execute(type);
            } else {
                new ShareTask(mActivity == null ? BaseActivity.this : mActivity,
                        AppUtils.toUriListForShare(this, selectedImages))
                        .execute("image/*");
            }
        }
    }

    public void openVipActivity() {
        // sortMode 2 picks the alternate VIP screen, and any other value opens the default one.
        if (AppConfig.sortMode == 2) {
            startActivity(new Intent(this, VipActivity2.class));
        } else {
            startActivity(new Intent(this, VipActivity.class));
        }
    }

    /**
     * Export documents of a folder to multiple PDFs and share them.
     */
    public void exportFolderToPdf(List<String> folderImages) {
        // An empty folder only shows a toast and returns, so pdfTempPathList from any earlier
        // batch is left untouched.
        if (folderImages.isEmpty()) {
            FileUtils.showToast(this, "空文件夹，导出失败");
            return;
        }
        // Clearing first makes convertImagesToPdf start at index 0. The null hint sends each PDF
        // to a temp file and zips the whole list.
        pdfTempPathList.clear();
        convertImagesToPdf(folderImages, null);
    }

    public void shareTextContent(String subject, String bodyText) {
        // The Google Play path opens a plain-text chooser only when there is body text, adding the
        // subject when one is given. Other channels pass subject and body to ShareTask as-is.
        if (AppConfig.isGooglePlayChannel()) {
            if (!TextUtils.isEmpty(bodyText)) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                if (!TextUtils.isEmpty(subject)) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                if (!TextUtils.isEmpty(bodyText)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                }
                startActivity(Intent.createChooser(shareIntent, ""));
            }
        } else {
            String type = "text/plain";
            new ShareTask(mActivity == null ? BaseActivity.this : mActivity, subject, bodyText)
                    .execute(type);
        }
    }

    /**
     * Builds one PDF from the pages and shares it. With isDocList the paths are document JSON
     * files whose "img" pages are used; otherwise they are image paths. The file is named after
     * pdfName (a timestamp when empty) and written to the temp folder.
     */
    public void sharePdf(List<String> paths, boolean isDocList, String pdfName) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        final List<String> pages = isDocList ? readImagePathsFromJsonList(paths) : new ArrayList<>(paths);
        if (pages.isEmpty()) {
            return;
        }
        // Characters not allowed in file names are replaced, so "a/b:c" becomes "a_b_c". An empty
        // name falls back to a timestamp.
        String name = TextUtils.isEmpty(pdfName) ? FileUtils.createTimestampFileName()
                : pdfName.replaceAll("[\\\\/:*?\"<>|]", "_");
        final String outputPath = FileUtils.getTempPath(name + ".pdf");
        showLoading();
        // Runs on the calling thread: it hides the loading indicator, then shares the PDF through
        // shareFile or shows the failure toast.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hiddenLoading();
                if ((boolean) msg.obj) {
                    shareFile(outputPath);
                } else {
                    FileUtils.showToastIfNotEmpty(BaseActivity.this, "导出失败");
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ImageDocumentUtils.exportPdf(BaseActivity.this, outputPath,
                            new Rectangle(0, 0, 1, 1), pages, null, false, 0, 0, "");
                    // Success means the output file exists after export, not only that no
                    // exception was thrown.
                    ok = new File(outputPath).exists();
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                Message msg = new Message();
                msg.obj = ok;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Converts the given documents to PDFs and shares the result as a zip.
     */
    public void sharePdfFiles(List<String> pdfPaths, String pdfName) {
        // Starts a fresh batch. pdfName becomes the share hint, so each PDF is written next to its
        // document and zipAndShare later treats pdfName as the path to zip.
        pdfTempPathList.clear();
        Logger.log("sharePdfZip11: " + pdfPaths.toString());
        Logger.log("sharePdfZip22: " + pdfPaths.size());
        convertImagesToPdf(pdfPaths, pdfName);
    }

    @Override
    public void initBar() {
        // Status and navigation bars both take the skin's "color_toolbar_top" colour, with light
        // status-bar mode and content drawn under the status bar.
        StatusBarUtil.setLightMode(getWindow(), true);
        StatusBarUtil.initWindow(getWindow());
        StatusBarUtil.setFitsSystemWindows(getWindow(), false);
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before initBar, so the bars use the current skin. mActivity is set
        // here, which is why the share helpers fall back to this activity only while mActivity is
        // still null.
        themeColor = SettingStore.getInstance(this).getThemeColor();
        FileUtils.applyTheme(themeColor, this);
        mActivity = this;
        initBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isActive is false while paused and set back to true in onResume.
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // The skin is re-applied on every resume, so a skin change made in another screen shows up
        // when the user returns.
        setSkin();
    }

    @Override
    public boolean openLogin() {
        // Returns false when the login flow had to be started, and true when the caller may
        // continue.
        if (UserResultData.shouldShowLogin()) {
            login();
            return false;
        }
        return true;
    }

    @Override
    public void loginSuccessRefreshView() {
    }

    @Override
    public void setSkin() {
        SkinHelper.applySkin(this, getWindow().getDecorView());
    }

    @Override
    public void showSavePdfDialog(String pdfName, VipDialog.DialogCheckDoneListner listener) {
        // Every call records an analytics event named by pdfName before the dialog is built.
        Analytics.recordEvent(pdfName);

        dialogVipCheck = new VipDialog(mActivity == null ? this : mActivity,
                com.prilaria.cam.scanner.light.R.layout.d6, true);
        dialogVipCheck.setTitle(getString(R.string.a_v_title));
        dialogVipCheck.setContent(getString(R.string.a_v_content2));
        // Only cancel is forwarded to the caller's listener. Done leads to login when in trial
        // mode and logged out, and to the VIP page otherwise, without calling the listener.
        dialogVipCheck.setDoneListner(new VipDialog.DialogCheckDoneListner() {
            @Override
            public void onCancle() {
                if (listener != null) {
                    listener.onCancle();
                }
            }

            @Override
            public void onDone() {
                if (AppConfig.trialMode) {
                    if (!UserResultData.isLogin()) {
                        login();
                        return;
                    }
                }
                openVipActivity();
            }
        });
        dialogVipCheck.show();
        // Cancel is made visible after show, so it is set on the dialog that is already displayed.
        dialogVipCheck.showCancel(true);
    }

    /**
     * What the share dialog acts on: the paths, whether they are document lists to expand, the PDF
     * name and the list the word view opens.
     */
    public static class ShareHandler implements DialogShare.ShareActionListener {
        /**
         * Immutable snapshot of one share request; each field is set once in the constructor and
         * keeps a reference to the caller's objects.
         */
        public final BaseActivity activity;
        public final List<String> paths;
        public final boolean needCollect;
        public final DialogShare dialog;
        public final String pdfName;
        public final String openListPath;

        public ShareHandler(BaseActivity activity, List<String> paths, boolean needCollect,
                            DialogShare dialog, String pdfName, String openListPath) {
            this.activity = activity;
            this.paths = paths;
            this.needCollect = needCollect;
            this.dialog = dialog;
            this.pdfName = pdfName;
            this.openListPath = openListPath;
        }
    }
}
