/*
 * Static helpers that resolve names inside the app's storage folders, copy, move and delete files
 * and document folders, read and write text and JSON document files, encode and save bitmaps, call
 * HTTP endpoints through OkHttp, and pick the activity theme. Each folder helper asks
 * PubDevice.getPath for a subfolder and appends "/name" unless the name is empty. Most file
 * helpers build on those folders: a document is a JSON file in the data folder, and the images,
 * "_edit" copies and PDF it names are resolved in the image folder. loadDocList turns a folder
 * into the JSON list the document screen shows and rewrites the static DocListActivity.folderCount
 * as it goes, which listFolder saves and restores. Blocking network calls return the body or null,
 * while the enqueue variants hand results to callback objects built from the caller's listener.
 */
package app.scanner.util;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import core.common.util.config.AppConfig;
import app.scan.settings.ScanResolution;
import app.common.log.Logger;
import app.ui.store.SettingStore;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ResultData;

import com.me.utils.R.style;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.PubDevice;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.ucrop.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.CompressEngine;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields, so the only shared state it touches is
 * DocListActivity.folderCount and the files themselves.
 */
public class FileUtils {


    /**
     * Resolves a name under the jsonData/export folder: an empty name returns the folder itself,
     * any other name is appended after "/", and a null name throws on equals. Example: "a.pdf"
     * gives the folder path plus "/a.pdf". The nine other get...Path helpers below follow this
     * same rule, each with its own subfolder.
     */
    public static String getExportPath(String fileName) {
        String path = PubDevice.getPath("jsonData/export");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    /**
     * Does nothing for a null or empty path. Otherwise it loads the file into a Tiny
     * CompressEngine, copies the engine's OooO0O0 and OooO00o_5 onto a new OooO0o_2, applies the
     * options from buildCompressConfig(null, null) and runs OooO00o(). With no bitmap and no file
     * path, those options take the imageHeight branch and have OooO0oO set.
     */
    public static void compressFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            System.currentTimeMillis();

            CompressEngine engine = Tiny.getInstance().source(path);
            OooO0o0.OooOoO.OooO00o.OooO0O0.OooO0o_2 fileEngine = new OooO0o0.OooOoO.OooO00o.OooO0O0.OooO0o_2();
            fileEngine.OooO0O0 = engine.OooO0O0;
            fileEngine.OooO00o_5 = engine.OooO00o_5;
            fileEngine.OooO0O0(buildCompressConfig(null, null));
            fileEngine.OooO00o();
        }
    }

    /**
     * Posts a ShortResToast built from the context and string resource id to the UI thread, so it
     * can be called from a worker thread; a context that is not an Activity, null included, shows
     * nothing.
     */
    public static void showToastRes(Context context, int resId) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ShortResToast(context, resId));
        }
    }

    /**
     * Same as showToastRes but posts a LongResToast; only an Activity context shows anything.
     */
    public static void showLongToastRes(Context context, int resId) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new LongResToast(context, resId));
        }
    }

    /**
     * Posts a LongToast with the literal text on the Activity's UI thread; other contexts show
     * nothing. Unlike showToastIfNotEmpty it does not filter out empty text.
     */
    public static void showToast(Context context, String text) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new LongToast(context, text));
        }
    }

    /**
     * Null and empty text are dropped before the Activity check, so no toast is queued for them;
     * otherwise a ShortToast is posted on the UI thread.
     */
    public static void showToastIfNotEmpty(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ShortToast(context, text));
        }
    }

    /**
     * Copies oldPath to newPath and returns true only when the whole copy completed. oldPath is
     * either a content URI string, read through the application's ContentResolver, or a plain file
     * path that must exist, be a regular file and be readable. newPath is created or truncated,
     * but its parent folder must already exist, otherwise FileOutputStream throws and false is
     * returned. Every exception is caught, so callers only ever see the boolean.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread;
            File file;
            InputStream inputStream;
            // Any string starting with "content" is parsed as a Uri and opened through the
            // resolver instead of as a file.
            if (oldPath.startsWith("content")) {
                Context context = PubBaseApplication.instance;
                if (oldPath.startsWith("content")) {
                    Uri docUri = Uri.parse(oldPath);
                    ContentResolver resolver = context.getContentResolver();
                    try {
                        // openInputStream can return null; the copy is then skipped and the method
                        // ends with false.
                        inputStream = resolver.openInputStream(docUri);
                        if (inputStream != null) {
                            FileOutputStream out = new FileOutputStream(newPath);
                            byte[] buffer = new byte[1024];
                            // Copies in 1 KB chunks until read returns -1; an empty source still
                            // creates an empty newPath and returns true.
                            while (-1 != (byteread = inputStream.read(buffer))) {
                                out.write(buffer, 0, byteread);
                            }
                            inputStream.close();
                            out.flush();
                            out.close();
                            return true;
                        }

                    } catch (Throwable e) {
                        // A failure in the content branch, Throwables such as errors included, is
                        // only printed; control falls through to return false.
                        e.printStackTrace();
                    }
                }
            } else {
                // Each of these three checks logs a reason and returns false before newPath is
                // opened, so a failed precondition creates no output file.
                file = new File(oldPath);
                if (!file.exists()) {
                    Log.e("--Method--", "copyFile:  oldFile not exist.");
                    return false;
                }
                if (!file.isFile()) {
                    Log.e("--Method--", "copyFile:  oldFile not file.");
                    return false;
                }
                if (!file.canRead()) {
                    Log.e("--Method--", "copyFile:  oldFile cannot read.");
                    return false;
                }

                // Unlike the content branch, an exception here goes to the outer catch, which also
                // logs its message under the pdfscanner tag.
                inputStream = new FileInputStream(oldPath);
                FileOutputStream out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while (-1 != (byteread = inputStream.read(buffer))) {
                    out.write(buffer, 0, byteread);
                }
                inputStream.close();

                out.flush();
                out.close();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("pdfscanner", "006---" + e.getMessage());
        }
        return false;
    }

    /**
     * Recursively copies the contents of directory oldPath into newPath, creating newPath and any
     * missing parents first. Returns true when every entry was copied; the first failing file or
     * subfolder stops the walk with false and leaves what was already copied in place. If oldPath
     * is not a directory, list() yields null, the loop throws and the catch returns false. An
     * empty source folder just creates newPath and returns true.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            if (!newFile.exists() && !newFile.mkdirs()) {
                Log.e("--Method--", "copyFolder: cannot create directory.");
                return false;
            }
            for (String oldFile : new File(oldPath).list()) {
                File temp;
                // Joins the entry name without doubling the separator: on a "/" system "/a/" + "b"
                // and "/a" + "b" both give "/a/b".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + oldFile);
                } else {
                    temp = new File(oldPath + File.separator + oldFile);
                }

                // Non-directory entries pass the same exists, isFile and canRead checks as
                // copyFile; one entry that vanished or is unreadable aborts the whole copy.
                if (!temp.isDirectory()) {
                    if (!temp.exists()) {
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    }

                    if (!temp.isFile()) {
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    }

                    if (!temp.canRead()) {
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    }

                    FileInputStream input = new FileInputStream(temp);
                    // The target keeps the source file's name and is overwritten if it already
                    // exists.
                    FileOutputStream output = new FileOutputStream(newPath + "/" + temp.getName());
                    byte[] b = new byte[1024];

                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    input.close();
                    output.flush();
                    output.close();
                } else if (!copyFolder(oldPath + "/" + oldFile, newPath + "/" + oldFile)) {
                    // Subfolders recurse with "/"-joined paths; a false from any depth propagates
                    // up and skips all remaining entries.
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves by copy-then-delete: a folder goes through copyFolder and anything else through
     * copyFile, and oldPath is removed with deleteFolderRecursive only when the copy returned
     * true. A failed copy therefore leaves the source untouched, though a partial copy may remain
     * at newPath.
     */
    public static void moveFile(String oldPath, String newPath) {
        boolean copied;
        if (new File(oldPath).isDirectory()) {
            copied = copyFolder(oldPath, newPath);
        } else {
            copied = copyFile(oldPath, newPath);
        }
        if (copied) {
            deleteFolderRecursive(oldPath);
        }
    }

    /**
     * Copy-then-delete for one file; a folder fails copyFile's isFile check, so nothing is copied
     * or deleted. The source is removed only after copyFile returned true.
     */
    public static void moveSingleFile(String oldPath, String newPath) {
        if (copyFile(oldPath, newPath)) {
            deleteFile(oldPath);
        }
    }

    /**
     * Exact, case-sensitive comparison with each entry name in dirPath. dirPath must be an
     * existing, readable directory: otherwise list() returns null and the loop throws
     * NullPointerException to the caller.
     */
    public static boolean containsFileName(String dirPath, String name) {
        String[] names = new File(dirPath).list();
        for (String item : names) {
            if (item.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes one file or an empty folder if present; the result of delete() is dropped, so a
     * failed delete goes unnoticed.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Works like deleteFolderRecursive, but every non-folder file goes through deleteDocFiles,
     * which also removes the images and other files named in the document's JSON before deleting
     * the file itself. Folders are emptied depth-first and then deleted, and a path that is not a
     * folder is handled as a single document file.
     */
    public static void deleteDocRecursive(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    deleteDocRecursive(child.getPath());
                } else {
                    deleteDocFiles(child.getPath());
                }
            }
            file.delete();
        } else {
            deleteDocFiles(path);
        }
    }

    /**
     * Deletes a file, or a folder tree depth-first, without reading any file. Children go first
     * because File.delete fails on a non-empty folder. listFiles returns null for a folder it
     * cannot read, and the loop then throws.
     */
    public static void deleteFolderRecursive(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    deleteFolderRecursive(child.getPath());
                } else {
                    deleteFile(child.getPath());
                }
            }
            file.delete(); // folder is empty now
        } else {
            deleteFile(path);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a new MediaStore image row whose DATA column
     * points at Pictures/wyyyPhotos/<millis>.jpg, then asks the media scanner to index that path.
     * The row is inserted first and the pixels are written through the content URI's stream, not
     * through the file path. If insert returns null, nothing is written and no scan runs; other
     * exceptions are only printed.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        String fileName;
        File outputDir;
        File outputFile;
        String absolutePath;
        String[] paths = null;
        String[] mimeTypeArray = null;
        OutputStream output = null;
        try {
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wyyyPhotos");
            // mkdirs returns false when the folder already exists, so the logged value is no error
            // signal, and the result is otherwise ignored.
            Log.d("ImageUtils ", outputDir.mkdirs() + "");
            // The display name is the current milliseconds without an extension, while the DATA
            // path adds ".jpg"; two saves in the same millisecond share a name.
            fileName = "" + System.currentTimeMillis();
            outputFile = new File(outputDir, fileName + ".jpg");

            absolutePath = outputFile.getAbsolutePath();
            Log.d("ImageUtils ", absolutePath + "");

            paths = new String[]{outputFile.getAbsolutePath()};
            mimeTypeArray = new String[]{"image/jpeg"};

            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATE_TAKEN is stored as the decimal string of the current milliseconds.
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "" + System.currentTimeMillis());
            final Uri contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (contentUri != null) {
                output = resolver.openOutputStream(contentUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                Log.d("ImageUtils ", "compress");
            }
            if (output == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (output == null) {
                return;
            }
        } finally {
            // This finally block also runs after both early returns; closing and scanning happen
            // only when an output stream was opened, and the scan uses the path and MIME arrays
            // filled in the try block.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                    Log.d("ImageUtils", "finally close");
                    MediaScannerConnection.scanFile(context, paths, mimeTypeArray, new MediaScanCallback());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Folder jsonData/recycle; buildUniqueName places the copies kept by mergeEditedImages here.
     */
    public static String getRecyclePath(String fileName) {
        String path = PubDevice.getPath("jsonData/recycle");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    /**
     * Folder jsonData/data, which holds document JSON files and their folders; loadDocList lists
     * it when given an empty path, and uniqueName and rename resolve names in it.
     */
    public static String getDataPath(String fileName) {
        String path = PubDevice.getPath("jsonData/data");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    public static String getHtmlDataPath(String fileName) {
        String path = PubDevice.getPath("htmlData/data");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    public static String getZipPath(String fileName) {
        String path = PubDevice.getPath("zip");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    public static String getThumbPath(String fileName) {
        String path = PubDevice.getPath("thumb/.pdf");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    public static String getSignPath(String fileName) {
        String path = PubDevice.getPath("jsonData/sign");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    /**
     * Folder jsonData/tempimage, also behind getCachePath, getCameraPath and prepareFolder.
     */
    public static String getTempImagePath(String fileName) {
        String path = PubDevice.getPath("jsonData/tempimage");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    /**
     * Folder temp; writeStreamToFile accepts only names that resolve inside it.
     */
    public static String getTempPath(String fileName) {
        String path = PubDevice.getPath("temp");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    /**
     * Folder jsonData/image, where document page images, their "_edit" copies and the other files
     * removed by deleteDocFiles are resolved.
     */
    public static String getImagePath(String fileName) {
        String path = PubDevice.getPath("jsonData/image");
        if (!fileName.equals("")) {
            return path + "/" + fileName;
        }

        return path;
    }

    /**
     * If result starts with "{", it is read as ResultData with Gson and the text of each entry in
     * lines is joined, each followed by "\n": entries "a" and "b" give "a\nb\n". Any exception
     * while parsing or looping, such as malformed JSON or a null lines list, returns the input
     * unchanged, as does any string not starting with "{". A null result throws.
     */
    public static String parseResultText(String result) {
        if (result.startsWith("{")) {
            StringBuilder sb = new StringBuilder();
            try {
                ResultData resultData = new com.google.gson.Gson().fromJson(result, ResultData.class);

                for (ResultData.Lines line : resultData.lines) {
                    sb.append(line.text);
                    sb.append("\n");
                }

                return sb.toString();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Window coordinates of the view's centre: half its width and height, by integer division,
     * added to its position from getLocationInWindow. Example: a 101 px wide view at x 10 gives
     * centerX 50 + 10 = 60. Before layout the size is 0, so the result is the view's top-left
     * corner.
     */
    public static Point getViewCenter(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int centerX = view.getWidth() / 2 + location[0];
        int centerY = view.getHeight() / 2 + location[1];
        return new Point(centerX, centerY);
    }

    /**
     * The image_new_file string, a space and the current local time as year-month-day and
     * hour.minute.second; with one-second resolution, two calls in the same second give the same
     * name.
     */
    public static String createDateFileName() {
        return PubBaseApplication.instance.getString(R.string.image_new_file) + " " + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date());
    }

    /**
     * Returns exactly what createDateFileName returns.
     */
    public static String createDateFileNameAlt() {
        return PubBaseApplication.instance.getString(R.string.image_new_file) + " " + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date());
    }

    /**
     * Same prefix followed by the epoch milliseconds instead of a formatted date.
     */
    public static String createTimestampFileName() {
        return PubBaseApplication.instance.getString(R.string.image_new_file) + " " + System.currentTimeMillis();
    }

    /**
     * Epoch seconds as decimal digits followed by four random decimal digits, so a ten-digit
     * second count gives a 14-character id. Ids made in different seconds differ; two made within
     * one second match only when all four random digits match, one chance in 10000.
     */
    public static String generateId() {
        String id = "" + System.currentTimeMillis() / 1000L;
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            id = id + random.nextInt(10);
        }
        return id;
    }

    /**
     * Maps a document type code to its label: codes 1, 3, 4, 5, 8, 10, 11, 12 and 13 each have
     * their own string resource, and every other value, including 2, 0 and negatives, falls
     * through to camera_type_2. loadDocList uses it for each document's type_string.
     */
    public static String getTypeName(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.camera_type_3);
            case 3:
                return context.getString(R.string.camera_type_1);
            case 4:
                return context.getString(R.string.camera_type_4);
            case 5:
                return context.getString(R.string.camera_type_zjz);
            case 8:
                return context.getString(R.string.camera_type_5);
            case 10:
                return context.getString(R.string.camera_type_0);
            case 11:
                return context.getString(R.string.doc_img_word);
            case 12:
                return context.getString(R.string.camera_type_77);
            case 13:
                return context.getString(R.string.camera_type_66);
        }

        return context.getString(R.string.camera_type_2);
    }

    /**
     * Sets the enabled flag on every descendant, recursing depth-first into nested groups;
     * viewGroup itself keeps its own state.
     */
    public static void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Returns the part of path before the last segment with a trailing "/" and creates no folders.
     * Examples: "a/b/c.txt" gives "a/b/", "/x/y" gives "/x/" because the leading empty segment
     * keeps the slash, and a name without "/" gives "". split drops trailing empty strings, so
     * "a/b/" gives "a/". Null or empty input gives "".
     */
    public static String createParentDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String[] arr = path.split("/");

        String name = "";
        for (int i = 0; i < arr.length - 1; i++) {
            name = name + arr[i] + "/";
        }
        return name;
    }

    /**
     * Last "/"-separated segment: "a/b/c.txt" gives "c.txt", and "a/b/" gives "b" because split
     * drops trailing empty strings. Null or empty gives "". A path made only of slashes splits
     * into an empty array, and index -1 then throws.
     */
    public static String getFileName(String path) {
        String fileName;
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String[] arr = path.split("/");
        fileName = arr[arr.length - 1];

        return fileName;
    }

    /**
     * Returns Base64Codec.encode of text's bytes in the platform default charset; any Throwable, a
     * null text included, is logged and "" is returned.
     */
    public static String hashString(String text) {
        try {
            return Base64Codec.encode(text.getBytes());
        } catch (Throwable e) {
            Logger.error(e.getMessage());
        }
        return "";
    }

    /**
     * Reads the whole file in the platform default charset and rebuilds it line by line with "\n"
     * after every line, so "\r\n" endings become "\n" and a last line without a newline gains one.
     * Null, empty or folder paths return "" without opening anything; a missing file or read error
     * is logged and returns whatever was read so far, often "".
     */
    public static String readFileText(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String res = "";
        File file = new File(path);
        if (file.isDirectory()) {
            return res;
        }
        try {
            FileInputStream fin = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            // 分行读取
            while ((line = reader.readLine()) != null) {
                res += line + "\n";
            }
            // Closing fin releases the file handle; the reader objects wrapped around it hold no
            // handle of their own.
            fin.close();
        } catch (Throwable e) {
            Logger.error(e,e.getMessage());
        }
        return res;
    }

    /**
     * Creates or truncates path, then writes text in the platform default charset. The parent
     * folder must exist. Failures, a null text included, are only printed, and since truncation
     * happens first, a failed write can leave an empty file.
     */
    public static void writeStringToFile(String path, String text) {
        try {
            FileOutputStream fout = new FileOutputStream(path);
            byte[] bytes = text.getBytes();

            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list the document screen shows for one folder: subfolders first, then document
     * files, each as a JSONObject with path, title, dates, type, counts, text and tags. An empty
     * path means the data folder. Returns null when the folder cannot be listed; otherwise order
     * within each group follows listFiles. DocListActivity.folderCount is reset to 1 and raised
     * once per subfolder, ending as one plus the subfolder count. A document file that fails to
     * parse is deleted from disk.
     */
    public static JSONArray loadDocList(Context context, String path) {
        DocListActivity.folderCount = 1;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        JSONArray folderArray = new JSONArray();
        JSONArray docArray = new JSONArray();
        String docPath = getDataPath("");

        if (path.equals("")) {
            path = docPath;
        }

        File doc = new File(path);
        String imagePath = getImagePath("");
        File[] files = doc.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            try {
                // Defaults shared by both kinds; the document branch overwrites most of them from
                // the file's JSON, while a folder keeps them except for count and is_folder.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("img", "");
                jsonObject.put("path", file.getPath());
                jsonObject.put("title", file.getName());

                jsonObject.put("type", 1);
                jsonObject.put("type_string", context.getString(R.string.camera_type_0));
                jsonObject.put("pdf", "");
                jsonObject.put("excel", "");
                jsonObject.put("word", "");

                // date is the display form year/month/day hour:minute, while date_create and
                // date_edit both hold the raw lastModified milliseconds, so creation time is not
                // kept apart from edit time.
                jsonObject.put("date", simpleDateFormat.format(new Date(file.lastModified())));
                jsonObject.put("date_create", file.lastModified());
                jsonObject.put("date_edit", file.lastModified());
                jsonObject.put("count", 0);

                jsonObject.put("is_folder", file.isDirectory() ? 1 : 0);
                if (file.isDirectory()) {
                    DocListActivity.folderCount++;
                }
                jsonObject.put("content", "");
                jsonObject.put("tag", new JSONArray());
                jsonObject.put("text", "text");
                jsonObject.put("selected", 0);

                if (file.isDirectory()) {
                    System.out.println("folder:" + file.getName());
                    // For a folder, count is the number of direct entries, files and subfolders
                    // alike.
                    jsonObject.put("count", file.list().length);
                } else {
                    String json = readFileText(file.getPath());

                    // A document file must be a JSON object with an img array of at least one name
                    // and an int type; readFileText gives "" for an unreadable file, which fails
                    // here too. Any JSONException jumps to the catch, which deletes the file.
                    JSONObject textObject = new JSONObject(json);
                    JSONArray imgs = textObject.getJSONArray("img");
                    // The first image name becomes the item's img, resolved under the image
                    // folder, and count becomes the number of image names.
                    String docImg = imgs.getString(0);
                    jsonObject.put("count", imgs.length());

                    jsonObject.put("img", getImagePath(docImg));
                    jsonObject.put("type", textObject.getInt("type"));
                    jsonObject.put("type_string", getTypeName(context, textObject.getInt("type")));

                    if (textObject.has("pdf")) {
                        jsonObject.put("pdf", textObject.getString("pdf"));
                    }
                    if (textObject.has("excel")) {
                        jsonObject.put("excel", textObject.getString("excel"));
                    }
                    if (textObject.has("word")) {
                        jsonObject.put("word", textObject.getString("word"));
                    }

                    if (textObject.has("text")) {
                        // Type 4 keeps text as an object keyed by image name; content becomes the
                        // shibie_excel_string template with "%@" replaced by how many images have
                        // a non-empty entry. Example: images a, b, c and text {a: "x", b: ""} give
                        // a count of 1.
                        if (textObject.getInt("type") == 4) {
                            JSONObject resultObj = textObject.getJSONObject("text");
                            int count = 0;
                            for (int i = 0; i < imgs.length(); i++) {
                                String key = imgs.getString(i);
                                if (resultObj.has(key) && !resultObj.getString(key).equals("")) {
                                    count++;
                                }
                            }

                            jsonObject.put("content", context.getString(R.string.shibie_excel_string).replace("%@", "" + count));
                            jsonObject.put("text", resultObj);
                        } else {
                            // Other types show the first image's recognised text as content; when
                            // the text object has no entry for it, content stays "" and text keeps
                            // its "text" placeholder.
                            JSONObject resultObj = textObject.getJSONObject("text");
                            if (resultObj.has(docImg)) {
                                jsonObject.put("content", resultObj.getString(docImg));
                                jsonObject.put("text", resultObj);
                            }
                        }

                    }

                    if (textObject.has("tag")) {
                        jsonObject.put("tag", textObject.getJSONArray("tag"));
                    }
                }

                if (file.isDirectory()) {
                    folderArray.put(jsonObject);
                } else {
                    docArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Deletes the document file that failed to parse, so it is gone from this list and
                // from later ones.
                file.delete();
            }
        }

        try {
            // Appends the documents after the folders, so the returned array lists every folder
            // before any document.
            for (int i = 0; i < docArray.length(); i++) {
                JSONObject jsonObject = docArray.getJSONObject(i);
                folderArray.put(jsonObject);
            }
        } catch (JSONException e) {
        }

        return folderArray;
    }

    /**
     * Deletes a document file together with files its JSON names under the image folder: each
     * image in img and its "_edit" copy, for type 4 each name in a text array, then the pdf name.
     * These steps share one try, so a JSONException at any step, such as a text value that is not
     * an array, skips the steps after it. The document file itself is deleted in every case, also
     * when its content is not JSON at all.
     */
    public static void deleteDocFiles(String path) {
        String dataStr = FileUtils.readFileText(path);
        try {
            JSONObject dataObject = new JSONObject(dataStr);
            if (dataObject.has("img")) {
                JSONArray imgArray = dataObject.getJSONArray("img");
                for (int i = 0; i < imgArray.length(); i++) {
                    String item = imgArray.getString(i);
                    String sp = FileUtils.getImagePath(item);

                    String sp2 = FileUtils.getImagePath(item + "_edit");

                    File f = new File(sp);
                    File f2 = new File(sp2);

                    if (f.exists()) {
                        f.delete();
                    }

                    if (f2.exists()) {
                        f2.delete();
                    }
                }
            }
            // getInt("type") throws when a text entry exists without a type, which also ends the
            // cleanup before the pdf step.
            if (dataObject.has("text") && dataObject.getInt("type") == 4) {
                JSONArray textArray = dataObject.getJSONArray("text");
                for (int i = 0; i < textArray.length(); i++) {
                    String textPath = textArray.getString(i);
                    String textPath2 = getImagePath(textPath);

                    File f = new File(textPath2);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
            // The pdf name is resolved under the image folder, like the images.
            if (dataObject.has("pdf")) {
                String textPath = dataObject.getString("pdf");
                String textPath2 = getImagePath(textPath);

                File f = new File(textPath2);
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Saves textObject as the new JSON at attrPath, first keeping the images it drops. With no
     * existing file it just writes textObject. Otherwise each old image name missing from
     * textObject's img is collected into the old object's img, as the full path of its "_edit"
     * copy when that exists in the image folder, else as the bare name. When the two img arrays
     * differ in length, that object goes to a new recycle path from buildUniqueName. attrPath is
     * overwritten with textObject at the end, also after a JSONException.
     */
    public static void mergeEditedImages(JSONObject textObject, String attrPath) {
        if (!new File(attrPath).exists()) {
            FileUtils.writeStringToFile(attrPath, textObject.toString());
            return;
        }

        String json = FileUtils.readFileText(attrPath);
        try {
            JSONObject dataObject = new JSONObject(json);
            JSONArray imgObjects = dataObject.getJSONArray("img");
            JSONArray textImgObjects = textObject.getJSONArray("img");

            JSONArray imgArray = new JSONArray();
            for (int i = 0; i < imgObjects.length(); i++) {
                String imgPath = imgObjects.getString(i);

                // Linear search without an early exit; duplicate names in either list only set
                // find again.
                boolean find = false;
                for (int m = 0; m < textImgObjects.length(); m++) {
                    if (textImgObjects.getString(m).equals(imgPath)) {
                        find = true;
                    }
                }

                if (!find) {
                    String editPath = FileUtils.getImagePath(imgPath + "_edit");
                    if (new File(editPath).exists()) {
                        imgArray.put(editPath);
                    } else {
                        imgArray.put(imgPath);
                    }

                    // img is replaced by the collected array; when no image was dropped this never
                    // runs and the old img list stays as it was.
                    dataObject.put("img", imgArray);
                }
            }

            // Example: old img [a, b, c] and new [a, c] with b_edit present give a kept object
            // with img [image folder + "/b_edit"], written because 3 differs from 2.
            if (imgObjects.length() != textImgObjects.length()) {
                String path = FileUtils.buildUniqueName(attrPath);
                FileUtils.writeStringToFile(path, dataObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileUtils.writeStringToFile(attrPath, textObject.toString());
    }

    /**
     * Recycle-folder path named after the last segment of attrPath plus "_" and the current
     * milliseconds, so ".../doc1" becomes the recycle folder + "/doc1_" + millis; two calls in the
     * same millisecond return the same path.
     */
    public static String buildUniqueName(String attrPath) {
        String attrName = getFileName(attrPath) + "_" + System.currentTimeMillis();

        return getRecyclePath(attrName);
    }

    /**
     * Blocking GET that returns the body as a string, or null on an I/O failure; execute() blocks
     * the calling thread, and Android rejects network calls on the main thread. The body is
     * returned for any HTTP status, error pages included. Only the write timeout is set, to 60 s;
     * the others keep OkHttp's defaults.
     */
    public static String httpGet(String url) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        okhttp3.OkHttpClient client = clientBuilder.build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.get();
        okhttp3.Call call = client.newCall(builder.build());

        String result = null;
        try {
            okhttp3.Response response = call.execute();
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    result = body.string();
                }
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking form POST of params that returns the body for any status, or null on an I/O
     * failure. A null key or value throws NullPointerException before any request is built, and
     * fields follow the map's iteration order.
     */
    public static String postFormSync(String url, Map<String, String> params) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String name = entry.getKey();
            String value = entry.getValue();
            if (name == null) {
                throw new NullPointerException("name == null");
            }

            if (value == null) {
                throw new NullPointerException("value == null");
            }

            form.add(name, value);
        }

        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        okhttp3.OkHttpClient client = clientBuilder.build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.method("POST", form.build());
        okhttp3.Call call = client.newCall(builder.build());

        try {
            ResponseBody body = call.execute().body();
            return body != null ? body.string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asynchronous JSON POST on a new OkHttpClient; json is encoded as UTF-8 per the media type,
     * enqueue returns at once, and the outcome reaches an ActivityFailureCallback built from l and
     * activity on an OkHttp thread.
     */
    public static void postJson(Activity activity, String url, String json, StringResponseListener l) {
        okhttp3.MediaType jsonType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.method("POST", okhttp3.RequestBody.create(jsonType, json));
        okhttp3.Request request = builder.build();

        okhttp3.Call call = new okhttp3.OkHttpClient().newCall(request);
        call.enqueue(new ActivityFailureCallback(l, activity));
    }

    /**
     * Same request with a "token" header, but a null or empty token sends nothing: it shows a
     * fixed toast on the activity and returns without calling l. The response goes to a
     * NonEmptyActivityCallback.
     */
    public static void postJsonWithToken(Activity activity, String url, String json, String token, StringResponseListener l) {
        if (TextUtils.isEmpty(token)) {
            showToast(activity, "请您先登录或退出后重新登录");
            return;
        }
        okhttp3.MediaType jsonType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.addHeader("token", token);
        builder.method("POST", okhttp3.RequestBody.create(jsonType, json));
        okhttp3.Request request = builder.build();

        okhttp3.Call call = new okhttp3.OkHttpClient().newCall(request);
        call.enqueue(new NonEmptyActivityCallback(l, activity));
    }

    /**
     * Asynchronous form POST: params are checked as in postFormSync, so a null key or value throws
     * on the caller's thread before anything is queued; the response goes to an
     * ActivityResponseRelay.
     */
    public static void postForm(Activity activity, String url, Map<String, String> params, StringResponseListener l) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String name = entry.getKey();
            String value = entry.getValue();
            if (name == null) {
                throw new NullPointerException("name == null");
            }

            if (value == null) {
                throw new NullPointerException("value == null");
            }

            form.add(name, value);
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        builder.method("POST", form.build());
        okhttp3.Request request = builder.build();

        okhttp3.Call call = new okhttp3.OkHttpClient().newCall(request);
        call.enqueue(new ActivityResponseRelay(l, activity));
    }

    /**
     * Decodes the image at path, subsampled so its shorter side ends near width. The first decode
     * only reads the size; the second uses inSampleSize = shorter side / width when the shorter
     * side is larger. Example: 4000x3000 with width 1000 gives 3, which the decoder rounds down to
     * a power of two, 2, for a 2000x1500 result. width must be positive whenever the image is
     * larger, or the division throws; an unreadable file yields null.
     */
    public static Bitmap decodeSampledBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int h = options.outWidth > options.outHeight ? options.outHeight : options.outWidth;
        int hh = width;
        options.inJustDecodeBounds = false;
        if (h > hh) {
            options.inSampleSize = h / hh;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Euclidean distance between two integer points; the squares are computed in int, so
     * differences above 46340 overflow before the square root. Example: (0,0) to (3,4) gives 5.0.
     */
    public static float pointDistance(int x1, int y1, int x2, int y2) {
        int diffX = x2 - x1;
        int diffY = y2 - y1;
        return (float) Math.abs(Math.sqrt(diffY * diffY + diffX * diffX));
    }

    /**
     * Direction from (x1,y1) to (x2,y2) in degrees from 0 to 360, counted counter-clockwise with y
     * growing downward as on screen. atan of the absolute slope gives 0 to 90, and the branches
     * place it by quadrant: (0,0) to (1,-1) gives 45, to (1,1) gives -45 and then 315, to (-1,1)
     * gives -135 and then 225, and to (-1,-1) gives 135.
     */
    public static float lineAngle(double x1, double y1, double x2, double y2) {
        double angle = Math.atan(Math.abs((y2 - y1) / (x2 - x1))) * 180 / 3.1415926535898;
        if (x2 > x1 && y2 > y1) {
            angle = -angle;
        } else if (x2 > x1 && y2 < y1) {
            angle = angle;
        } else if (x2 < x1 && y2 > y1) {
            angle = angle - 180;
        } else {
            angle = 180 - angle;
        }
        if (angle < 0.0) {
            angle += 360; //返回正数
        }
        return (float) angle;
    }

    // Rotates point around center by the given degrees
    public static Point rotatePoint(Point center, Point point, float degrees) {
        float centerX = center.x;
        float centerY = center.y;
        float pointX = point.x;
        float pointY = point.y;
        // With the negated angle these formulas turn the point clockwise on screen for positive
        // degrees: center (0,0), point (10,0) and 90 degrees give (0,10).
        double angle = (float) Math.toRadians(-degrees);
        float dx = pointX - centerX;
        double dy = pointY - centerY;
        float rotatedX = (float) (Math.cos(angle) * dx + Math.sin(angle) * dy + centerX);
        float rotatedY = (float) (Math.cos(angle) * dy + Math.sin(angle) * -dx + centerY);
        // The int casts truncate toward zero rather than round, so 9.9999 becomes 9 and -0.4
        // becomes 0.
        return new Point((int) rotatedX, (int) rotatedY);
    }

    /**
     * Blocking multipart POST that sends the file at path as the form part "file", named after the
     * file, with 60 s connect, read and write timeouts. Each params entry becomes an HTTP header,
     * not a form field. Returns the body for any status, or null on an I/O failure, which includes
     * the file being unreadable when the body is written.
     */
    public static String uploadFile(String path, String url, Map<String, String> params) {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(60L, unit);
        clientBuilder.readTimeout(60L, unit);
        clientBuilder.writeTimeout(60L, unit);
        okhttp3.OkHttpClient client = clientBuilder.build();

        File file = new File(path);

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        // The file is streamed from disk when the request body is written during execute, not read
        // here.
        builder.addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file));
        okhttp3.MultipartBody requestBody = builder.build();

        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        request.url(url);
        request.method("POST", requestBody);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            request.addHeader(name, value);
        }

        okhttp3.Call call = client.newCall(request.build());

        try {
            ResponseBody body = call.execute().body();
            return body != null ? body.string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like uploadFile, but with OkHttp's default timeouts, and each parts entry added as an extra
     * form field with no file name and no content type; params again become headers. The file part
     * comes first, then parts in map iteration order.
     */
    public static String uploadFileWithParts(String path, String url, Map<String, String> params, Map<String, String> parts) {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        File file = new File(path);
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        builder.addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file));

        for (Map.Entry<String, String> entry : parts.entrySet()) {
            builder.addPart(okhttp3.MultipartBody.Part.createFormData(entry.getKey(), null,
                    okhttp3.RequestBody.create(null, entry.getValue())));
        }
        okhttp3.MultipartBody requestBody = builder.build();
        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        request.url(url);
        request.method("POST", requestBody);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            request.addHeader(name, value);
        }

        okhttp3.Call call = client.newCall(request.build());

        try {
            ResponseBody body = call.execute().body();
            return body != null ? body.string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a bitmap resampled to about newWidth x newHeight with separate x and y factors, so
     * the aspect ratio can change. The locals width and height hold the height and width, and each
     * is used consistently: 3000x2000 to 1500x1000 gives factors 0.5 and 0.5. Filtering is off, so
     * pixels are picked without smoothing. The source stays with the caller, and with both factors
     * 1 Bitmap.createBitmap may return the source itself.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getHeight();
        int height = bitmap.getWidth();

        float scaleWidth = (float) newWidth / (float) height;
        float scaleHeight = (float) newHeight / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, false);
        bitmap.isRecycled();
        return scaled;
    }

    /**
     * Decodes the file at full size and, when its shorter side exceeds 2448 px, scales both sides
     * by 2448 divided by that side. Example: 4000x3264 gives a rate of 0.75 and a 3000x2448
     * result. An undecodable file returns null.
     */
    public static Bitmap loadScaledBitmap(String path) {
        int width = ScanResolution.thumbWidth;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return bitmap;
        }
        if (Math.min(bitmap.getWidth(), bitmap.getHeight()) > 2448) {
            float scaleRate = (float) 2448 / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = scaleBitmap(bitmap, (int) ((float) bitmap.getWidth() * scaleRate), (int) ((float) bitmap.getHeight() * scaleRate));
        }

        return bitmap;
    }

    /**
     * Decodes the image at filePath and writes it as a quality-100 JPEG into a new MediaStore
     * image row. Every failure, such as a file that does not decode and leaves bitmap null, is
     * only printed, and the caller gets no result.
     */
    public static void insertImageToGallery(Context mContext, String filePath) {
        try {
            String[] arrays = filePath.split("/");
            String fileName = arrays[arrays.length - 1];

            if (!fileName.matches("\\.")) {
                fileName = fileName + ".jpg";
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);

            int sdk = Build.VERSION.SDK_INT;
            // API level 29 is Android 10, where the row is placed by RELATIVE_PATH under DCIM/;
            // earlier versions get an absolute DATA path in the public Pictures folder.
            if (sdk >= 29) {
                values.put(MediaStore.DownloadColumns.RELATIVE_PATH, "DCIM/");
            } else {
                //保存的目录
                File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.MediaColumns.DATA, appDir.getPath() + "/" + fileName);
            }
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // 保存图片
            if (uri != null) {
                // The stream comes from the content URI returned by insert, so the bytes go
                // wherever the provider keeps that row.
                OutputStream outputStream = mContext.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG to path, creating or truncating the file; PNG is lossless, so
     * Bitmap.compress ignores the 80 quality. A null bitmap throws NullPointerException to the
     * caller, since only I/O exceptions are caught.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);

            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * JPEG at quality 80 to path; a null bitmap returns before the file is touched, and I/O
     * failures are only printed.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        try {
            BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * JPEG at the caller's quality, which Bitmap.compress accepts only from 0 to 100; other values
     * throw IllegalArgumentException, which is not caught here.
     */
    public static void saveBitmapAsJpegQuality(Bitmap bitmap, String path, final int quality) {
        File file = new File(path);
        try {
            BufferedOutputStream os = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills a Tiny.OooO0O0_2 option object from ScanResolution. OooO0o0 is always thumbWidth. With
     * a bitmap, OooO0OO is its width capped at imageWidth and OooO0Oo the height that keeps its
     * aspect ratio: 4000x3000 with imageWidth 2000 gives 2000 and 1500. Without one, OooO0O0 takes
     * imageHeight instead. OooO0o holds filePath, and OooO0oO is set true only for a null or empty
     * filePath.
     */
    public static Tiny.OooO0O0_2 buildCompressConfig(String filePath, Bitmap bitmap) {
        Tiny.OooO0O0_2 options = new Tiny.OooO0O0_2();
        options.OooO0o0 = ScanResolution.thumbWidth;

        if (bitmap != null) {
            options.OooO0OO = Math.min(bitmap.getWidth(), ScanResolution.imageWidth);
            // The ratio is computed in float and truncated by the int cast, so 1000x333 at width
            // 1000 gives 333.
            options.OooO0Oo = (int) ((1.0f * (float) bitmap.getHeight() / (float) bitmap.getWidth()) * 1.0f * options.OooO0OO);
            Logger.info(bitmap.getWidth() + ":" + bitmap.getHeight() + ",  " + options.OooO0OO + "," + options.OooO0Oo);
        } else {
            options.OooO0O0 = ScanResolution.imageHeight;
        }

        options.OooO0o = filePath;
        if (TextUtils.isEmpty(filePath)) {
            options.OooO0oO = true;
        }

        return options;
    }

    /**
     * Writes bitmap to outPath. When ScanResolution.thumbWidth is exactly 100 it takes the plain
     * saveBitmapAsJpeg path at quality 80; otherwise it runs the same Tiny engine steps as
     * compressFile, but from the bitmap and with options from buildCompressConfig(outPath,
     * bitmap), and logs the elapsed milliseconds.
     */
    public static void compressAndSaveBitmap(Bitmap bitmap, String outPath) {
        if (ScanResolution.thumbWidth == 100) {
            saveBitmapAsJpeg(bitmap, outPath);
            return;
        }

        long begin = System.currentTimeMillis();
        Log.d("pdfscanner", "writeBitmapWithCompressStart 1:" + outPath);
        CompressEngine engine = Tiny.getInstance().source(bitmap);
        OooO0o0.OooOoO.OooO00o.OooO0O0.OooO0o_2 fileEngine = new OooO0o0.OooOoO.OooO00o.OooO0O0.OooO0o_2();
        fileEngine.OooO0O0 = engine.OooO0O0;
        fileEngine.OooO00o_5 = engine.OooO00o_5;
        fileEngine.OooO0O0(buildCompressConfig(outPath, bitmap));
        fileEngine.OooO00o();
        Log.d("pdfscanner", (System.currentTimeMillis() - begin) + " : writeBitmapWithCompressEnd 2:" + outPath);
    }

    /**
     * Copies input into a file named fileName in the temp folder and returns that file, or null
     * for a null input. The canonical path must lie strictly inside the temp folder, so a name
     * like "../x" or an empty name is rejected with IOException before anything is written. An
     * existing file is deleted first, data moves in 8 KB chunks, and input is left open for the
     * caller. A read or write failure throws after the file was created and can leave it partly
     * written.
     */
    public static File writeStreamToFile(InputStream input, String fileName) throws IOException {
        if (input != null) {
            byte[] data = new byte[1024 * 8];
            File file = new File(FileUtils.getTempPath(fileName));
            String basePath = new File(FileUtils.getTempPath("")).getCanonicalPath();
            // Comparing against the base plus the separator rejects both the folder itself and
            // siblings whose names only start with its name, such as "temp2" next to "temp".
            if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            if (file.exists()) {
                file.delete();
            }
            OutputStream output = new FileOutputStream(file);
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }
        return null;
    }

    /**
     * Resolves a Uri to a File. file: URIs map straight to their path. content: URIs first try the
     * provider's DATA column and, when it is empty or names a missing or zero-length file, copy
     * the stream into the temp folder with writeStreamToFile, named after the last segment of the
     * DATA value. Other schemes and a null cursor return null, and a null scheme makes the switch
     * throw.
     */
    public static File uriToFile(Uri fileUri, Context c) {
        if (fileUri == null) {
            return null;
        }
        String scheme = fileUri.getScheme();
        switch (scheme) {
            case ContentResolver.SCHEME_FILE:
                return new File(fileUri.getPath());
            case ContentResolver.SCHEME_CONTENT:
                String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};

                Cursor cursor = c.getContentResolver().query(fileUri, filePathColumn, null, null, null);
                String filePath = null;
                if (cursor != null) {
                    // moveToFirst's result is not checked; on an empty cursor getString throws,
                    // and the catch returns null.
                    cursor.moveToFirst();
                    try {
                        filePath = cursor.getString(0);
                        System.out.println("RCV OPEN content path:" + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    String path = FileUtils.getFileName(filePath);
                    cursor.close();
                    File rcvFile = null;
                    if (filePath != null && !TextUtils.isEmpty(filePath)) {
                        rcvFile = new File(filePath);
                    }

                    // Falls back to copying whenever no usable file exists at the DATA path; the
                    // copy is only tried for a Uri with an authority.
                    if ((rcvFile == null || !rcvFile.exists() || rcvFile.length() <= 0) || TextUtils.isEmpty(filePath)) {
                        String copiedPath = null;
                        if (fileUri.getAuthority() != null) {
                            InputStream inputStream = null;
                            try {
                                inputStream = c.getContentResolver().openInputStream(fileUri);

                                copiedPath = FileUtils.writeStreamToFile(inputStream, path).getPath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // A failed copy leaves filePath null, so the method returns rcvFile: the
                        // missing or empty file, or null when DATA was empty.
                        filePath = copiedPath;
                    }

                    if (!TextUtils.isEmpty(filePath)) {
                        return new File(filePath);
                    } else {
                        return rcvFile;
                    }
                } else {
                    return null;
                }
            default:
                return null;
        }
    }


    /**
     * Collects the distinct tag strings of every document JSON file under path, descending into
     * subfolders depth-first. Tags keep the order in which they are first met, and each is checked
     * against all collected ones, so the work grows with the square of the tag count. A file that
     * is not valid JSON is printed and skipped, not deleted. path and each subfolder must be
     * listable, or listFiles returns null and the loop throws.
     */
    public static List<String> collectTags(String path) {
        List<String> rs = new ArrayList<>();

        File dir = new File(path);
        File[] files = dir.listFiles();

        for (File file : files) {
            try {
                if (file.isDirectory()) {
                    List<String> items = collectTags(file.getPath());

                    for (String tag : items) {
                        boolean exists = false;
                        for (String existing : rs) {
                            if (existing.equals(tag)) {
                                exists = true;
                            }
                        }

                        if (!exists) {
                            rs.add(tag);
                        }
                    }
                } else {
                    String json = FileUtils.readFileText(file.getPath());

                    JSONObject dataObject = new JSONObject(json);
                    if (dataObject.has("tag")) {
                        JSONArray array = dataObject.getJSONArray("tag");
                        for (int i = 0; i < array.length(); i++) {
                            String tag = array.getString(i);
                            boolean exists = false;
                            for (String existing : rs) {
                                if (existing.equals(tag)) {
                                    exists = true;
                                }
                            }

                            if (!exists) {
                                rs.add(tag);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }

    /**
     * Asynchronous GET whose outcome goes to a PlainResponseCallback wrapping l. The URL is logged
     * before the check, and a null or empty URL returns without a request, so l is never called in
     * that case.
     */
    public static void requestUrl(String url, StringResponseListener l) {
        Logger.info("url:" + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.get();
        okhttp3.Call call = client.newCall(builder.build());

        call.enqueue(new PlainResponseCallback(l));
    }

    /**
     * Asynchronous GET in which each params entry becomes a request header; the outcome goes to an
     * ActivityResponseCallback built from l and a.
     */
    public static void requestWithParams(Activity a, String url, Map<String, String> params, StringResponseListener l) {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        for (String key : params.keySet()) {
            String value = params.get(key);
            builder.addHeader(key, value);
        }

        builder.url(url);
        builder.get();
        okhttp3.Call call = client.newCall(builder.build());

        call.enqueue(new ActivityResponseCallback(l, a));
    }

    /**
     * Asynchronous GET with the "token" header; a is not passed on, and the
     * NullSafeActivityCallback gets null in its place.
     */
    public static void getWithToken(Activity a, String url, String token, StringResponseListener l) {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        builder.addHeader("token", token);

        builder.get();
        okhttp3.Call call = client.newCall(builder.build());

        call.enqueue(new NullSafeActivityCallback(l, null));
    }

    /**
     * Blocking GET with the "token" header that returns the body only for a successful 2xx
     * response; any other status, a null body or any Throwable gives null.
     */
    public static String fetchWithToken(String url, String token) {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);

        builder.addHeader("token", token);

        builder.get();
        okhttp3.Call call = client.newCall(builder.build());

        try {
            okhttp3.Response response = call.execute();

            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    return body.string();
                }
            }
        } catch (Throwable t) {

        }

        return null;
    }

    /**
     * Reads the isAllowDark preference, true when it was never set, and passes it on to
     * applyThemeColor.
     */
    public static void applyTheme(String theme, Context ctx) {
        boolean isAllowDark = SettingStore.getInstance(ctx).preferenceStore.preferences
                .getBoolean("isAllowDark", true);
        applyThemeColor(theme, ctx, isAllowDark);
    }

    /**
     * Sets the theme style on ctx; as with any setTheme call, it takes effect only for views
     * created afterwards. When dark is allowed and the system is in night mode, AppThemeDark wins
     * over the theme name. Otherwise the name picks a style, and white and unknown names use a
     * default that is AppThemeGreenWhite for two specific package names and AppThemeWhite for the
     * rest. A null theme that reaches the switch throws.
     */
    public static void applyThemeColor(String theme, Context ctx, boolean isAllowDark) {
        // Masking with UI_MODE_NIGHT_YES isolates the night bit: it is nonzero in night mode and 0
        // when night mode is off or undefined.
        if (isAllowDark && ((ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0)) {
            ctx.setTheme(style.AppThemeDark);
            return;
        }

        int defaultTheme = style.AppThemeWhite;

        if ("com.camera.scanner.imagetotext.pdfcreator".equals(ctx.getPackageName())) {
            defaultTheme = style.AppThemeGreenWhite;
        }

        if ("com.prilaria.cam.scanner.light".equals(ctx.getPackageName())) {
            defaultTheme = style.AppThemeGreenWhite;
        }

        switch (theme) {
            case "white":
                if ("com.camera.scanner.imagetotext.pdfcreator".equals(ctx.getPackageName())) {
                    ctx.setTheme(defaultTheme);
                    return;
                }

                if ("com.prilaria.cam.scanner.light".equals(ctx.getPackageName())) {
                    ctx.setTheme(defaultTheme);
                    return;
                }

                ctx.setTheme(style.AppThemeWhite);
                break;
            case "dark":
                ctx.setTheme(style.AppThemeDark);
                break;
            case "green":
                ctx.setTheme(style.AppThemeGreen);
                break;
            case "yellow":
                ctx.setTheme(style.AppThemeYellow);
                break;
            case "orange":
                ctx.setTheme(style.AppThemeOrange);
                break;
            case "cyan":
                ctx.setTheme(style.AppThemeCyan);
                break;
            case "purple":
                ctx.setTheme(style.AppThemePurple);
                break;
            case "pink":
                ctx.setTheme(style.AppThemePink);
                break;
            default:
                ctx.setTheme(defaultTheme);
                break;
        }
    }

    /**
     * Opens the release build of the WeChat mini program whose user name is AppConfig.wxAppOid,
     * through an IWXAPI created with AppConfig.tagPrefix as the app id. url is appended as is,
     * without URL encoding, to the extension query parameter of pages/transfer/transfer.
     */
    public static void launchMiniProgram(Context mContext, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConfig.tagPrefix);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppConfig.wxAppOid;
        req.path = "pages/transfer/transfer?extension=" + url;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Accepts exactly 11 characters starting with "1"; no other character is examined, so "1"
     * followed by any ten characters passes and "12345" fails on length.
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (phone.length() != 11) {
            return false;
        }
        if (!phone.startsWith("1")) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 when the SIM operator string is empty, -2 when mobile data is off or its state
     * cannot be read, and otherwise 1, 2 or 3 for the listed operator codes or 0 for any other.
     * The data state comes from ConnectivityManager's non-public getMobileDataEnabled through
     * reflection; any failure, including the method being absent, counts as off.
     */
    public static int getMobileNetworkType(Context context) {

        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (TextUtils.isEmpty(simOperator)) {
            return -1;
        }

        boolean isMobileData;
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            isMobileData = (boolean) method.invoke(context.getSystemService(Context.CONNECTIVITY_SERVICE));
        } catch (Throwable t) {
            isMobileData = false;
        }
        if (!isMobileData) {
            return -2; //未使用蜂窝移动网络
        }

        String IMSI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // Matching uses whole-string equality, so the operator string must equal one of the listed
        // codes exactly.
        if ("46000".equals(IMSI) || "46002".equals(IMSI) || "46004".equals(IMSI) || "46007".equals(IMSI)) {
            return 1;//中国移动
        } else if ("46001".equals(IMSI) || "46006".equals(IMSI) || "46009".equals(IMSI)) {
            return 2;//中国联通
        } else if ("46003".equals(IMSI) || "46005".equals(IMSI) || "46011".equals(IMSI)) {
            return 3; //中国电信
        }
        return 0;//未知
    }

    /**
     * Alias of generateId: epoch seconds followed by four random digits.
     */
    public static String createImageFileName() {
        return generateId();
    }

    /**
     * Also returns generateId(), so both aliases produce ids in the same format.
     */
    public static String newImageName() {
        return generateId();
    }

    /**
     * Full path under the image folder; an empty name gives the folder itself.
     */
    public static String getOutputImagePath(String fileName) {
        return getImagePath(fileName);
    }

    // The camera and cache folders of the screens are folders in the temp image store.
    public static String getCachePath(String fileName) {
        return getTempImagePath(fileName);
    }

    /**
     * Resolves to the same place as getCachePath, so a name used through one is seen through the
     * other.
     */
    public static String getCameraPath(String fileName) {
        return getTempImagePath(fileName);
    }

    /**
     * Creates the named folder and any missing parents inside the temp image folder; an empty name
     * creates the temp image folder itself. The mkdirs result is ignored.
     */
    public static void prepareFolder(String name) {
        new File(getTempImagePath(name)).mkdirs();
    }

    // The name a new document gets in the data store; the PDF preview's default name and title.
    public static String getDataPath() {
        // The name has no folder part; pass it to getDataPath(String) to get a full path.
        return createDateFileNameAlt();
    }

    /**
     * Full path of a document or folder in the data folder.
     */
    public static String getDocPath(String fileName) {
        return getDataPath(fileName);
    }

    /**
     * Both this and getDefaultTitle return createDateFileName(), so a default name and title made
     * in the same second are equal.
     */
    public static String getDefaultDocName() {
        return createDateFileName();
    }

    public static String getDefaultTitle() {
        return createDateFileName();
    }

    /**
     * Path under the export folder; an empty argument gives the export folder itself.
     */
    public static String buildExportFolderPath(String path) {
        return getExportPath(path);
    }

    /**
     * Same copy-then-delete move as moveFile, for files and folders alike.
     */
    public static void moveFileOrFolder(String oldPath, String newPath) {
        moveFile(oldPath, newPath);
    }

    /**
     * writeFileText and writeTextFile both delegate to writeStringToFile, replacing any existing
     * content.
     */
    public static void writeFileText(String path, String text) {
        writeStringToFile(path, text);
    }

    public static void writeTextFile(String path, String text) {
        writeStringToFile(path, text);
    }

    /**
     * Runs compressFile's Tiny compression on the file at path; null or empty paths are ignored.
     */
    public static void processImageFile(String path) {
        compressFile(path);
    }

    /**
     * JPEG at quality 80 through saveBitmapAsJpeg; a null bitmap writes nothing.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        saveBitmapAsJpeg(bitmap, path);
    }

    /**
     * Returns the centre in window coordinates, not the top-left position.
     */
    public static Point getViewLocation(View view) {
        return getViewCenter(view);
    }

    /**
     * Last path segment, with the same rules as getFileName.
     */
    public static String getName(String path) {
        return getFileName(path);
    }

    /**
     * A name that no item in the documents folder has yet: the name itself, or the name with
     * "_1", "_2" ... appended.
     */
    public static String uniqueName(String name) {
        // Suffixes always extend the original name, not the previous try: with "Scan" and "Scan_1"
        // taken, the loop checks "Scan" and "Scan_1" and returns "Scan_2".
        String unique = name;
        int i = 1;
        while (new File(getDataPath(unique)).exists()) {
            unique = name + "_" + i;
            i++;
        }
        return unique;
    }

    /**
     * Moves the item at path (a document or folder in the recycle bin) back into the documents
     * folder under newName.
     */
    public static void rename(String path, String newName) {
        // moveFile copies before it deletes, so the item stays where it was if the copy fails. An
        // existing target file is overwritten and an existing target folder receives the copied
        // entries; a name from uniqueName avoids both.
        moveFile(path, getDataPath(newName));
    }

    /**
     * The folders and documents of path, as loadDocList lists them. The folder count that
     * loadDocList keeps for the document list is left as it was.
     */
    public static JSONArray listFolder(Context context, String path) {
        // loadDocList resets and rewrites the shared count, so it is saved before the call and
        // restored after; a null result, from a path that cannot be listed, becomes an empty
        // array.
        int folderCount = DocListActivity.folderCount;
        JSONArray items = loadDocList(context, path);
        DocListActivity.folderCount = folderCount;
        return items != null ? items : new JSONArray();
    }

    /**
     * Throws JSONException when doc has no img entry or that entry is not an array.
     */
    public static JSONArray getImageList(JSONObject doc) throws JSONException {
        return doc.getJSONArray("img");
    }

    /**
     * Same as requestUrl: an empty URL sends nothing and never reaches l.
     */
    public static void getJson(String url, StringResponseListener l) {
        requestUrl(url, l);
    }

    /**
     * Overload that sends the "token" header through postJsonWithToken; an empty token shows a
     * toast instead of sending.
     */
    public static void postJson(Activity activity, String url, String json, String token, StringResponseListener l) {
        postJsonWithToken(activity, url, json, token, l);
    }

    // The WeChat mini program lists the chat files with the given extensions.
    public static void openWechatFiles(Context context, String extensions) {
        // extensions ends up unencoded in the query of the mini program path that
        // launchMiniProgram builds.
        launchMiniProgram(context, extensions);
    }
}
