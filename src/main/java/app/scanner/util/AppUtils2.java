/*
 * Bundles static helpers for the scanner: choosing a camera size index by aspect ratio, testing
 * whether a package is installed, launching a VIEW intent for DOC, XLS or PPT files, and sharing a
 * list of file paths. It also provides a SharedPreferences holder cached in a static map. The open
 * and share helpers turn path strings into URIs through AppUtils before handing them to other
 * apps. A failed launch is reported with a toast instead of being thrown.
 */
package app.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.webkit.MimeTypeMap;

import app.helper.AppUtils;
import app.common.log.Logger;

import talvaria.imagetotext.pdfscanner.camera.scanner.utils.share.ShareTask;

import com.me.utils.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils2 {

    /**
     * Cache of holders keyed by preference-file name; getInstance only stores the "spUtils" entry,
     * so repeated calls return the same object and ignore their context after the first.
     */
    public static Map<String, AppUtils2> instances = new HashMap<>();

    public SharedPreferences preferences;

    public AppUtils2(String spName, Context context) {
        preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Prefers the size whose height/width ratio is the smallest one above target, and falls back
     * to the largest one at or below it. E.g. ratios 1.33, 1.78 and 2.0 with target 1.5 give the
     * 1.78 index; with target 2.5 nothing is above, so the 2.0 index is returned. A null or empty
     * list returns -1, and a single size returns 0 without comparing.
     */
    public static int findClosestSizeIndex(float target, List<Size> sizes) {
        if (sizes == null) {
            return -1;
        }
        if (sizes.size() == 1) {
            return 0;
        }
        int left = -1, right = -1;
        for (int i = 0; i < sizes.size(); i++) {
            float aspectRatio = aspectRatio(sizes.get(i));
            if (aspectRatio > target) {
                if (left == -1 || aspectRatio < aspectRatio(sizes.get(left))) {
                    left = i;
                }
            } else {
                if (right == -1 || aspectRatio > aspectRatio(sizes.get(right))) {
                    right = i;
                }
            }
        }
        return left != -1 ? left : right;
    }

    public static AppUtils2 getInstance(Context context) {
        AppUtils2 appUtils = instances.get("spUtils");
        if (null == appUtils) {
            appUtils = new AppUtils2("spUtils", context);
            instances.put("spUtils", appUtils);
        }
        return appUtils;
    }

    /**
     * Height over width, so a 1920x1080 size gives 1080/1920 = 0.5625.
     */
    public static float aspectRatio(Size size) {
        return size.getHeight() * 1.0F / (size.getWidth() * 1.0F);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Case-insensitive linear scan of the packages the PackageManager reports; flag 0 asks for
        // no extra package details.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * type must be exactly "DOC", "XLS" or "PPT"; any other value builds the intent but launches
     * nothing. No component is set, so the system picks a viewer for the MIME type, and a launch
     * failure becomes the not_find_application toast.
     */
    public static void openWithOffice(Activity activity, String fileUri, String type) {
        if(TextUtils.isEmpty(fileUri)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets the receiving app read a content URI it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = AppUtils.getFileUri(activity,fileUri);
        Logger.log("uri:" + uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if ("DOC".equals(type)) {
                intent.setDataAndType(uri, "application/msword");
                activity.startActivity(intent);
            } else if ("XLS".equals(type)) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                activity.startActivity(intent);
            } else if ("PPT".equals(type)) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            FileUtils.showToastRes(activity, R.string.not_find_application);
            return;
        }
        return;
    }

    public static void openWithWps(Activity activity, String fileUri, String type) {
        if(TextUtils.isEmpty(fileUri)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Unlike openWithOffice, this names an explicit component in another package, so only that
        // app can receive it; if the package is absent, startActivity throws and the catch shows
        // the toast.
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = AppUtils.getFileUri(activity, fileUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if ("DOC".equals(type)) {
                intent.setDataAndType(uri, "application/msword");
                activity.startActivity(intent);
            } else if ("XLS".equals(type)) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                activity.startActivity(intent);
            } else if ("PPT".equals(type)) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            FileUtils.showToastRes(activity, R.string.not_find_application);
            return;
        }
        return;
    }

    public static void shareFiles(Activity context, List files, boolean canShare) {
        if (canShare) {
            ImageDocumentUtils.shareFiles(context, files);
        } else {
            String mimeType = "file/*";
            if (files.size() > 0) {
                String extension = AppUtils.getFileExtension((String) files.get(0));
                if (extension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType == null || mimeType.isEmpty()) {
                        mimeType = "file/*";
                    }
                }
            }
            new ShareTask(context, AppUtils.toUriList(context, files)).execute(new String[]{mimeType});
        }
    }
}
