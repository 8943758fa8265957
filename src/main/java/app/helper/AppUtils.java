/*
 * Static helpers for a document-scanner app: they read and write values in the "user_settings"
 * SharedPreferences file, copy and read files, assets and content URIs, build shareable URIs, and
 * launch the scanner screens. openTool is the central dispatcher. It first records the tool in the
 * recent-tools list, then maps the tool id to openCameraWithFormat, openPdfSelect,
 * openPdfSelectLoginCheck or a direct activity start. Each launcher checks runtime permissions
 * first and, if any are missing, hands off to one of the request*Permission methods, which show a
 * dialog or call requestPermissions with a fixed or caller-given request code. The camera
 * launchers pass their settings to CameraActivity by storing a JSONObject under "camera_format" in
 * MainActivity.getParams, so that entry must be written before the activity starts.
 */
package app.helper;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import app.config.RemoteConfigParser;
import app.idphoto.PhotoExporter;
import app.common.log.Logger;
import app.net.api.Analytics;
import app.scan.task.IndexedPermissionRequestClickListener;
import app.scan.task.IndexedPermissionRequestClickListener2;
import app.scan.task.PermissionRequestClickListener3;
import app.scan.task.PermissionRequestClickListener4;
import app.scan.task.PermissionRequestClickListener5;
import app.scanner.util.FileUtils;
import app.scanner.util.FinishCallback;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.StringResponseListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.core.content.FileProvider;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextTransActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;

import com.module.zjz.ZjzItemDetailActivity;
import com.module.zjz.ZjzTypesActivity;
import com.module.zjz.bean.ZjzItemBean;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static pub.devrel.easypermissions.EasyPermissions.hasPermissions;

/**
 * Holds only static members; requestWithParams and postJsonWithToken, used further down, come from
 * the FileUtils superclass.
 */
public class AppUtils extends FileUtils {
    /**
     * Caches the last width read by getScreenWidth and stays 0 until that method has run once.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Mode 0 is MODE_PRIVATE, the same file every pref helper here uses. A missing key returns 0,
     * so a stored zero cannot be told apart from an absent key.
     */
    public static int getPrefInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        return sp.getInt(key, 0);
    }

    /**
     * The ordering is strict, so equal values also throw: (1, 1, 3) fails the first check and (1,
     * 2, 2) fails the second. The checks run in order, so only the first violated rule is
     * reported.
     */
    public static void checkZoomLevels(float minZoom, float midZoom, float maxZoom) {
        if (minZoom >= midZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        }
        if (midZoom >= maxZoom) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
    }

    /**
     * Paths starting with "content" are delegated to copyContentUri. Other paths must name an
     * existing, readable regular file; each failed check logs and returns false. Any exception,
     * including a destination that cannot be opened, is caught and also gives false. An existing
     * file at newPath is truncated and overwritten by FileOutputStream.
     */
    public static boolean copyFile(Context context, String oldPath, String newPath) {
        try {
            if(oldPath.startsWith("content")){
                return copyContentUri(context, oldPath, newPath);
            } else {
                File oldFile = new File(oldPath);
                if (!oldFile.exists()) {
                    Log.e("--Method--", "copyFile:  oldFile not exist.");
                    return false;
                } else if (!oldFile.isFile()) {
                    Log.e("--Method--", "copyFile:  oldFile not file.");
                    return false;
                } else if (!oldFile.canRead()) {
                    Log.e("--Method--", "copyFile:  oldFile cannot read.");
                    return false;
                }

                FileInputStream fileInputStream = new FileInputStream(oldPath);
                FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int byteRead;
                // Copies in 1 KB chunks until read returns -1 at end of file; only the bytes
                // actually read are written.
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("pdfscanner","006---"+e.getMessage());
            return false;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns true only for a non-empty path that exists on disk. A null or empty path returns
     * false without a File being built, and a directory that exists also counts as true.
     */
    public static boolean checkStringValid(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            result = new File(path).exists();
        }
        return result;
    }

    /**
     * Reads the "CHANNEL_NAME" meta-data entry from the app's own manifest. It returns null when
     * context is null, when the app has no meta-data bundle, or when the package lookup fails. If
     * the bundle exists but lacks the key, String.valueOf turns the null into the text "null".
     */
    public static String getChannelName(Context context) {
        if (context == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    channelName = String.valueOf(applicationInfo.metaData.get("CHANNEL_NAME"));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Default is false when the key has never been written.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static Uri getFileUri(Context context, String path) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path))
                : Uri.fromFile(new File(path));
    }

    /**
     * Decodes the asset into a Bitmap and re-encodes it as PNG, which is lossless, so the quality
     * value 100 has no effect. Returns null when the asset cannot be opened or decoding yields no
     * bitmap.
     */
    public static byte[] loadAssetPng(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                return baos.toByteArray();
            }
        } catch (Exception e) {
            System.out.println("异常信息:" + e.toString());
        }
        return null;
    }

    /**
     * The default "[]" makes a missing key parse to an empty array, and malformed stored text also
     * falls back to a new empty array, so callers never receive null.
     */
    public static JSONArray getPrefJsonArray(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        String jsonStr = sp.getString(key, "[]");
        try {
            return new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns the 16-byte digest as 32 uppercase
     * hex characters. Any Exception, such as a missing file, closes the stream and returns null.
     */
    public static String getFileMd5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = in.read(buffer);
                if (read != -1) {
                    messagedigest.update(buffer, 0, read);
                } else {
                    String hex = new String(Hex.encodeHex(messagedigest.digest()));
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return hex.toUpperCase();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * If the path contains "_sj" or "_edit" anywhere, everything from the last underscore on is
     * cut. For example, "/d/img_12_edit" becomes "/d/img_12". The cut is always at the last
     * underscore, wherever the marker was found; the marker guarantees at least one underscore, so
     * lastIndexOf is never -1 here.
     */
    public static String stripSuffix(String path) {
        return (path.contains("_sj")
                || path.contains("_edit")
                || path.contains("_edit2")) ? path.substring(0, path.lastIndexOf("_"))
                : path;
    }

    /**
     * Stored under the caller's key plus "_password", the same key putPassword writes. Returns ""
     * when nothing has been stored.
     */
    public static String getPassword(Context context, String key) {
        key = key + "_password";
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        return sp.getString(key, "");
    }

    /**
     * 请求强制识别
     *
     * @param activity       activity
     * @param token          拼接到请求地址后的值
     * @param resultListener 网络请求监听
     */
    public static void requestForceIdentify(final Activity activity, String token, StringResponseListener resultListener) {
        // The caller's token is appended to the status URL path. The "token" query value is
        // separate: it is the logged-in user's token from UserResultData. The isforceIdentify flag
        // is sent as "1".
        String url = ScannerEndpoints.convertStatusUrl + token;
        HashMap<String, String> getMap = new HashMap<>();
        getMap.put("token", UserResultData.getToken());
        getMap.put("isforceIdentify", "1");
        FileUtils.requestWithParams(activity, url, getMap, resultListener);
    }

    /**
     * Strips any suffix first and then always appends "_sj": "/d/img_edit" gives "/d/img_sj", and
     * "/d/img" gives "/d/img_sj".
     */
    public static String stripSjSuffix(String path) {
        return stripSuffix(path) + "_sj";
    }

    /**
     * Default is the empty string when the key is absent.
     */
    public static String getPrefString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 打开工具
     *
     * @param cb      回调函数.
     */
    public static void openTool(final ToolBean data, Context context, FinishCallback cb) {
        //记录最近使用的工具.
        int tid = data.id;
        // Tools are matched by title, not id. A tool already in the list is neither moved nor
        // re-saved. A new tool is placed first after the list is cut to its first 7 entries, so at
        // most 8 are stored: with 9 saved tools, 7 are kept and the new one makes 8.
        List<ToolBean> recents = ImageDocumentUtils.getRecentTools(context);
        if (recents == null) {
            recents = new ArrayList<ToolBean>();
        }
        boolean exist = false;
        for (ToolBean tool : recents) {
            if (tool.title.equals(data.title)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            if (recents.size() > 7) {
                recents = recents.subList(0, 7);
            }
            recents.add(0, data);
            String strTo = new Gson().toJson(recents);
            try {
                SharedPreferences preferences = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
                // commit writes synchronously. Any failure is printed and ignored, so the tool
                // still opens.
                preferences.edit().putString("_recent_tool_", strTo).commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Dispatches on the tool id. An id that matches no branch only updates the recent list.
        // Ids 416 and 417 use the same format, app type and event and differ only in the title
        // string.
        if (tid == 311) {//文字识别
            openCameraWithFormat(context, 1, 0, context.getString(R.string.app_title_0_0), "HOME_App_txt");
        } else if (tid == 312) {//拍图转Excel
            openCameraWithFormat(context, 4, 12, context.getString(R.string.app_title_1_2), "HOME_App_pic2excel");
        } else if (tid == 216) {//照片转PDF
            openCameraWithFormat(context, 2, 11, context.getString(R.string.app_title_1_1), "HOME_App_pic2pdf");
        } else if (tid == 411) {//拍照拼图
            openCameraWithFormat(context, 6, 13, context.getString(R.string.app_title_1_3), "HOME_App_pintu");
        } else if (tid == 412) {
            openCameraWithFormat(context, 6, 14, context.getString(R.string.app_title_1_4), "HOME_App_changtu");
        } else if (tid == 413) {//照片添加水印
            openCameraWithFormat(context, 6, 15, context.getString(R.string.app_title_1_5), "HOME_App_shuiyin");
        } else if (tid == 415) {//照片添加文字
            openCameraWithFormat(context, 6, 16, context.getString(R.string.app_title_1_6), "HOME_App_addtxt");
        } else if (tid == 416) {
            openCameraWithFormat(context, 8, 20, context.getString(R.string.camera_type_55), "HOME_App_paper");
        } else if (tid == 417) {
            openCameraWithFormat(context, 8, 20, context.getString(R.string.camera_type_5), "HOME_App_paper");
        } else if (tid == 418) {//照片编辑修改.
            openCameraWithFormat(context, 6, 17, context.getString(R.string.app_title_1_7), "HOME_App_picedit");
        } else if (tid == 414) {//照片添加签名
            openCameraWithFormat(context, 6, 18, context.getString(R.string.app_title_1_8), "HOME_App_addsign");
        } else if (tid == 419) {//去水印
            openCameraWithFormat(context, 12, 22, context.getString(R.string.app_title_1_9), "HOME_App_watermark_removal");
        } else if (tid == 420) {//作业检查
            openCameraWithFormat(context, 13, 21, context.getString(R.string.app_title_1_10), "HOME_App_check_work");
        } else if (tid == 214) {//PDF转图片
            // Branches that go through openPdfSelectLoginCheck pass needLogin as true, so a
            // logged-out user triggers cb instead of the PDF picker.
            openPdfSelectLoginCheck(context, 0, context.getString(R.string.app_title_2_1), "HOME_App_pdf2pic", true, cb);
        } else if (tid == 117) {//PDF转Word
            openPdfSelect(context, 1, context.getString(R.string.app_title_2_2), "HOME_App_pdf2word");
        } else if (tid == 116) {
            openPdfSelect(context, 2, context.getString(R.string.app_title_2_3), "HOME_App_pdfaddwater");
        } else if (tid == 211) {//PDF添加水印
            openPdfSelectLoginCheck(context, 3, context.getString(R.string.app_title_2_4), "HOME_App_pdfaddwater", true, cb);
        } else if (tid == 212) {
            openPdfSelectLoginCheck(context, 4, context.getString(R.string.app_title_2_5), "HOME_App_pdfaddwater", true, cb);
        } else if (tid == 213) {
            openPdfSelectLoginCheck(context, 5, context.getString(R.string.app_title_2_6), "HOME_App_pdfaddwater", true, cb);
        } else if (tid == 270) {
            openPdfSelectLoginCheck(context, 6, context.getString(R.string.app_title_2_7), "HOME_App_pdfaddwater", true, cb);
        } else if (tid == 280) {
            openPdfSelectLoginCheck(context, 7, context.getString(R.string.app_title_2_8), "HOME_App_pdfaddwater", true, cb);
        } else if (tid == 290) {
            openPdfSelectLoginCheck(context, 8, context.getString(R.string.app_title_2_9), "HOME_App_pdfaddwater", true, cb);
        } else if (tid == 617) {
            // Ids 617, 613 and 516 all open the same types screen, with no extras.
            context.startActivity(new Intent(context, ZjzTypesActivity.class));
        } else if (tid == 118) {
            //判断权限
            if(!hasPermissions(context,WRITE_EXTERNAL_STORAGE)) {
                // Request code 13 goes to the storage dialog flow. This method then returns
                // without opening the picker and does not retry once permission is granted.
                requestStoragePermissionWithCode((Activity) context, 13);
                return;
            }
            Intent intent = new Intent(context, PdfSelectInterfaceActivity.class);
            intent.putExtra("app_type", 0);
            intent.putExtra("title", context.getString(R.string.camera_import_doc));
            context.startActivity(intent);
        } else if (tid == 611) {
            Intent intent = new Intent(context, ZjzItemDetailActivity.class);
            // The detail screen receives a preset bean from PhotoExporter under the "itembean"
            // extra.
            intent.putExtra("itembean", PhotoExporter.getUsVisaItem());
            context.startActivity(intent);
        } else if (tid == 612) {
            Intent intent = new Intent(context, ZjzItemDetailActivity.class);
            intent.putExtra("itembean", PhotoExporter.getPassportItem());
            context.startActivity(intent);
        } else if (tid == 615) {//退伍军人优待证
            Intent intent = new Intent(context, ZjzItemDetailActivity.class);
            // The bean is built by parsing this JSON literal with Gson. Keys are matched to
            // ZjzItemBean fields, and keys that match no field are ignored.
            String item = "\t{\n" +
                    "\t\t\t\t\t\"p_id\": 478,\n" +
                    "\t\t\t\t\t\"p_name\": \"退伍军人优待证\",\n" +
                    "\t\t\t\t\t\"p_print\": \"30x40\",\n" +
                    "\t\t\t\t\t\"p_pix\": \"352x440\",\n" +
                    "\t\t\t\t\t\"p_resolution\": 300,\n" +
                    "\t\t\t\t\t\"p_colors\": \"1\",\n" +
                    "\t\t\t\t\t\"p_size_min\": 15,\n" +
                    "\t\t\t\t\t\"p_size_max\": 35,\n" +
                    "\t\t\t\t\t\"p_format\": \"JPEG\",\n" +
                    "\t\t\t\t\t\"p_info\": \"脸部宽度179-255像素，头顶发际距相片上边缘7-21像素，双眼连线中点距离图像左边缘为162-196像素，双眼连线距相片下边缘的最短距离不小于207像素\",\n" +
                    "\t\t\t\t\t\"p_colors_name\": \"白色\",\n" +
                    "\t\t\t\t\t\"p_colors_value\": \"#ffffff\",\n" +
                    "\t\t\t\t\t\"p_categoryid\": 12\n" +
                    "\t\t\t\t}";
            // The cast only gives the generic fromJson result its static type. A malformed literal
            // would throw JsonSyntaxException here, before startActivity.
            intent.putExtra("itembean", (ZjzItemBean) new Gson().fromJson(item, ZjzItemBean.class));
            context.startActivity(intent);
        } else if (tid == 616) {
            Intent intent = new Intent(context, ZjzItemDetailActivity.class);
            String item = "{\n" +
                    "\t\t\t\t\t\"p_id\": 10001,\n" +
                    "\t\t\t\t\t\"p_name\": \"结婚照\",\n" +
                    "\t\t\t\t\t\"p_print\": \"53x35\",\n" +
                    "\t\t\t\t\t\"p_pix\": \"626x413\",\n" +
                    "\t\t\t\t\t\"p_resolution\": 300,\n" +
                    "\t\t\t\t\t\"p_colors\": \"3\",\n" +
                    "\t\t\t\t\t\"p_size_min\": 0,\n" +
                    "\t\t\t\t\t\"p_size_max\": 0,\n" +
                    "\t\t\t\t\t\"p_format\": \"JPEG\",\n" +
                    "\t\t\t\t\t\"p_info\": \"免冠，可看两耳轮廓和相当于男士喉结处的地方\",\n" +
                    "\t\t\t\t\t\"p_colors_name\": \"红色\",\n" +
                    "\t\t\t\t\t\"p_colors_value\": \"#ff0000\",\n" +
                    "\t\t\t\t\t\"p_categoryid\": 1\n" +
                    "\t\t\t\t}";
            intent.putExtra("itembean", (ZjzItemBean) new Gson().fromJson(item, ZjzItemBean.class));
            context.startActivity(intent);
        }  else if (tid == 613) {//证件照
            context.startActivity(new Intent(context, ZjzTypesActivity.class));
        } else if (tid == 314) {//文字翻译.
            openCameraWithFormat(context, 2, 1, context.getString(R.string.app_title_0_1), "HOME_App_trans");
        } else if (tid == 315) {
            // Resets shared MainActivity params first: the original text becomes empty and
            // "goto_trans" is removed. The translation screen then starts with auto set to false.
            MainActivity.getParams(context).put("text_trans_original", "");
            MainActivity.getParams(context).remove("goto_trans");
            Intent intent = new Intent(context, TextTransActivity.class);
            intent.putExtra("auto", false);
            context.startActivity(intent);
        } else if (tid == 516) {
            context.startActivity(new Intent(context, ZjzTypesActivity.class));
        } else if (tid == 513) {
            // Ids 513 and 511 log the same event and differ only in camera type, 3 versus 2. pintu
            // 0 keeps the "pintu" key out of the format.
            Analytics.trackEvent("HOME_Button_camera");
            openCamera(context,3,0);
        } else if (tid == 512) {
            Analytics.trackEvent("HOME_Button_media");
            //判断权限
            if(!hasPermissions(context,WRITE_EXTERNAL_STORAGE)) {
                // This path uses the fixed request code 3 from requestStoragePermission, unlike
                // tool 118, which passes 13.
                requestStoragePermission((Activity) context);
                return;
            }
            context.startActivity(new Intent(context, ImageSelectInterfaceActivity.class));
        } else if (tid == 511) {//相机
            Analytics.trackEvent("HOME_Button_camera");
            openCamera(context,2,0);
        }
    }

    /**
     * Returns null when the file is missing or is a directory, when the path ends in ".", or when
     * there is no dot. Otherwise it returns the lower-cased text after the last dot, using
     * Locale.US so case mapping does not depend on the device language: "/x/Scan.PDF" gives "pdf",
     * and "a.tar.gz" gives "gz".
     */
    public static String getFileExtension(String filePath) {
        String fileExtension = null;
        File file = new File(filePath);
        if(file.exists()&&!file.isDirectory()) {
            if (!"".equals(filePath) && !filePath.endsWith(".")) {//判断文件路径不为空并且结尾不包括"."
                int fileIndex = filePath.lastIndexOf(".");
                if (fileIndex != -1) {//判断文件名中是否包含"."
                    fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1)//直接根据last.出现的位置来获取扩展名,因为有可能文件名中出现多个"."
                            .toLowerCase(Locale.US);
                }
            }
        }
        return fileExtension;
    }

    /**
     * 打开相机.
     * @param context 上下文
     */
    public static void openCamera(final Context context ,int type,int pintu) {
        //判断权限
        if(!hasPermissions(context,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestCameraStoragePermissionWithCode((Activity) context, 16);
            return;
        }
        try {
            // The format is stored under "camera_format" before CameraActivity starts, so the
            // activity finds it in the shared params. "pintu" is added only for positive values.
            JSONObject format = new JSONObject();
            format.put("id", 0);
            format.put("type", type);
            format.put("more", 0);
            if(pintu>0) {
                format.put("pintu", pintu);
            }
            MainActivity.getParams(context).put("camera_format",format);
            context.startActivity(new Intent(context, CameraActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the default EventBus instance, which delivers to subscribers registered there, for
     * example through registerEventBusIfNeeded.
     */
    public static void postEvent(Object object)
    {
        EventBus.getDefault().post(object);
    }

    /**
     * 选择PDF文件列表.
     */
    public static void openPdfSelect(Context context, int appType, String title, String event) {
        // The event is tracked before the permission check, so it is logged even when the picker
        // does not open. openPdfSelectLoginCheck also tracks the same event before calling here,
        // so a logged-in call through it records the event twice.
        Analytics.trackEvent(event);
        if(!hasPermissions(context,WRITE_EXTERNAL_STORAGE)){
            // Missing storage permission goes to the file-permission dialog with request code 5,
            // and the picker is not opened.
            requestStorageFilePermission((Activity) context);
            return;
        }
        Intent intent = new Intent(context, PdfSelectInterfaceActivity.class);
        intent.putExtra("app_type", appType);
        intent.putExtra("title", title);
        context.startActivity(intent);
        // startActivity returns before the new activity is created, so the static app_type is
        // already set when the picker starts.
        ScannerApplication.app_type = appType;
    }

    /**
     * 打开拍照带格式.
     * @param context   上下文
     * @param format    拍照格式.
     * @param title     标题
     * @param aptype    拍照类型
     */
    public static void openCameraWithFormat(Context context, int format, int aptype, String title, String event) {
        // Unlike openCamera, a missing permission goes through requestCameraStoragePermission with
        // the fixed code 4. The format here also carries the title and app_type and never a
        // "pintu" key.
        Analytics.trackEvent(event);
        if(!hasPermissions(context,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestCameraStoragePermission((Activity) context);
        }else {
            try {
                JSONObject itemFormat = new JSONObject();
                itemFormat.put("id", 0);
                itemFormat.put("type", format);
                itemFormat.put("more", 0);
                itemFormat.put("title",title);
                itemFormat.put("app_type",aptype);
                // Overwrites any earlier "camera_format" entry, so the last launcher called before
                // CameraActivity reads it wins.
                MainActivity.getParams(context).put("camera_format",itemFormat);
                Logger.info("format:"+itemFormat);
                context.startActivity(new Intent(context, CameraActivity.class));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * With needLogin false the login check is skipped. When the check fails, cb runs and nothing
     * opens.
     */
    public static void openPdfSelectLoginCheck(Context context, int appType, String title, String event, boolean needLogin, FinishCallback cb) {
        Analytics.trackEvent(event);
        if (needLogin&&!UserResultData.isLogin()) {
            cb.onFinished();
            return;
        }
        openPdfSelect(context, appType, title, event);
    }

    /**
     * 生成图片的Uri列表.
     *
     * @param origins 图片文件的路径列表.
     * @return uri列表.
     */
    public static ArrayList<Uri> toUriList(Context context, List<String> origins) {
        // Returns null, not an empty list, for null or empty input. Empty entries are skipped, so
        // the result can be shorter than the input.
        if (origins == null || origins.size() == 0) {
            return null;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String p : origins) {
            if (!TextUtils.isEmpty(p)) {
                uris.add(getFileUri(context, p));
            }
        }
        return uris;
    }

    /**
     * 转换Uri为ArrayList.
     *
     * @param origins 图片文件的路径列表.
     * @return uri列表.
     */
    public static ArrayList<Uri> toUriListForShare(Context context, List<String> origins) {
        // A single path is turned into a URI directly, without an emptiness check. Two or more
        // paths are each copied into the external cache directory under a fresh timestamp name
        // ending in ".jpg", and the copy's URI is returned instead of the original's.
        if (origins == null || origins.size() == 0) {
            return null;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        //多个文件时先拷贝到缓存目录.
        if (origins.size() == 1) {
            uris.add(getFileUri(context, origins.get(0)));
        } else {
            for (String p : origins) {
                if (!TextUtils.isEmpty(p)) {
                    // Names come from generateTimestampName, so copies made in the same second
                    // differ only in their four random digits.
                    String name = "" + generateTimestampName() + ".jpg";
                    String dest = context.getExternalCacheDir().getPath();
                    if (!TextUtils.isEmpty(name)) {
                        dest =dest+"/"+name;
                    }
                    //拷贝文件.
                    AppUtils.copyFile(context, p, dest);
                    //获取uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uris.add(getFileUri(context, dest));
                    } else {
                        uris.add(Uri.fromFile(new File(dest)));
                    }
                }
            }
        }
        return uris;
    }

    /**
     * Builds the name from whole seconds since the epoch followed by four random decimal digits,
     * each 0 to 9. Names made within the same second can repeat, with a 1 in 10,000 chance for any
     * two of them.
     */
    public static String generateTimestampName() {
        long time = (System.currentTimeMillis() / 1000);
        String name = "" + time;
        //随机4位数.
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            name = name + random.nextInt(10);
        }
        return name;
    }

    /**
     * 读取文本文件.
     *
     * @param file 文本文件.
     * @return 文件的文本内容.
     */
    public static String readTextFile(String file) throws IOException {
        // Throws FileNotFoundException for a missing file. Bytes are decoded with the platform
        // default charset once the whole file has been read.
        File pathFile = new File(file);
        if (!pathFile.exists()) {
            throw new FileNotFoundException(file);
        }
        // The output buffer starts at the file's length, so a full read fits without regrowth.
        ByteArrayOutputStream sb = new ByteArrayOutputStream((int) pathFile.length());
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[10240];
        int n = 0;
        // Reads in 10 KB chunks and stops at the first read that returns 0 or -1.
        while ((n = fis.read(buffer)) > 0) {
            sb.write(buffer, 0, n);
        }
        fis.close();
        return sb.toString();
    }

    /**
     * 获取AndroidManifest.xml文件中，定义的元数据的值.
     *
     * @param context 上下文.
     * @param name    元值名.
     */
    public static String getMetaDataString(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Throws FileNotFoundException for a missing path. Any IOException during reading propagates
     * after the finally block has closed the input stream.
     */
    public static byte[] readFileBytes(String file) throws IOException {
        File pathFile = new File(file);
        if (!pathFile.exists()) {
            throw new FileNotFoundException(file);
        }
        ByteArrayOutputStream buffs = new ByteArrayOutputStream((int) pathFile.length());
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(pathFile));
            // Reads in 1,024-byte chunks through a BufferedInputStream until read returns -1.
            int BUFFER_SIZE = 2 * 512;
            byte[] buff = new byte[BUFFER_SIZE];
            int rc = 0;
            while (-1 != (rc = is.read(buff, 0, buff.length))) {
                buffs.write(buff, 0, rc);
            }
            return buffs.toByteArray();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing a ByteArrayOutputStream has no effect, so the array returned above stays
            // valid.
            buffs.close();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, then decodes it with the
     * platform default charset. Any exception yields "".
     */
    public static String readAssetText(Context context, String name) {
        String val = "";
        try {
            InputStream inputStream = context.getAssets().open(name);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            val = new String(buffer);
        } catch (Exception e) {
            val = "";
            e.printStackTrace();
        }
        return val;
    }

    /**
     * unregisters for event bus only if was registered previously
     */
    public static void unregisterEventBusIfNeeded(Object obj) {
        // Only the isRegistered check runs inside the EventBus monitor; unregister is called after
        // the lock is released. Skipping unregistered objects avoids the warning EventBus logs for
        // them.
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        synchronized (eventBus) {
            registered = eventBus.isRegistered(obj);
        }
        if (registered)
            eventBus.unregister(obj);
    }

    /**
     * registers for event bus only if was not registered previously
     */
    public static void registerEventBusIfNeeded(Object obj) {
        // EventBus throws EventBusException when an object is registered twice, so the check makes
        // repeated calls harmless. register still throws if obj has no @Subscribe methods.
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        synchronized (eventBus) {
            registered = eventBus.isRegistered(obj);
        }
        if (!registered)
            eventBus.register(obj);
    }

    public static void startPulseAnimation(View v) {
        // Scales the view from 100% to 107% around its centre. Each half-cycle lasts 700 ms and
        // REVERSE makes it shrink back. 99,999 repeats plus the first run give 100,000 runs, about
        // 70,000 s or roughly 19.4 hours, unless clearAnimation stops it first. With fillAfter
        // false, the view returns to its normal size when it ends.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.07f, 1.0f, 1.07f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(700);
        anim.setFillAfter(false);
        anim.setRepeatCount(99999);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    /**
     * The dialog text is the base tip plus one extra piece for each missing permission: storage,
     * then camera. If either is missing, the user sees the dialog, whose positive button runs
     * IndexedPermissionRequestClickListener with the caller's code, while cancel only dismisses
     * it. If both are already granted, requestPermissions is called directly with the same code.
     */
    public static void requestCameraStoragePermissionWithCode(Activity activity, int code) {
        //文件权限
        String[] perms1 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String perms_msg = PubBaseApplication.instance.getString(R.string.permission_tips);
        if (!hasPermissions(activity, WRITE_EXTERNAL_STORAGE)) {
            perms_msg = perms_msg
                    + PubBaseApplication.instance.getString(R.string.p_storage);
        }
        if (!hasPermissions(activity, Manifest.permission.CAMERA)) {
            perms_msg = perms_msg
                    + PubBaseApplication.instance.getString(R.string.p_camera);
        }
        if (!hasPermissions(activity, perms1)) {
            String configValue = RemoteConfigParser.apiKey;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                    R.style.CustomAlertDialog);
            builder.setTitle(R.string.tips);
            builder.setMessage(perms_msg);
            builder.setPositiveButton(R.string.sure,
                    new IndexedPermissionRequestClickListener(activity, code, perms1));
            builder.setNegativeButton(activity.getString(R.string.btn_cancle), null);
            builder.show();
        } else {
            requestPermissions(activity, null, code, perms1);
        }
    }

    /**
     * 请求系统权限.
     *
     * @param object      activity
     * @param requestCode 请求码
     * @param perms       权限列表
     */
    @SuppressLint("RestrictedApi")
    public static void requestPermissions (Activity object, String rationale, int requestCode, String... perms){
        if (!TextUtils.isEmpty(null)) {
            EasyPermissions.requestPermissions(object, null, requestCode, perms);
        } else {
            new PermissionRequest.Builder(object, requestCode, perms)
                    .build()
                    .getHelper()
                    .directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * Same dialog flow as requestCameraStoragePermissionWithCode, but with the fixed request code
     * 4 and PermissionRequestClickListener4 on the positive button.
     */
    public static void requestCameraStoragePermission(Activity activity) {
        //文件权限
        String[] perms1 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String perms_msg = PubBaseApplication.instance.getString(R.string.permission_tips);
        if (!hasPermissions(activity, WRITE_EXTERNAL_STORAGE)) {
            perms_msg = perms_msg
                    + PubBaseApplication.instance.getString(R.string.p_storage);
        }
        if (!hasPermissions(activity, Manifest.permission.CAMERA)) {
            perms_msg = perms_msg
                    + PubBaseApplication.instance.getString(R.string.p_camera);
        }
        if (!hasPermissions(activity, perms1)) {
            String configValue = RemoteConfigParser.apiKey;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                    R.style.CustomAlertDialog);
            builder.setTitle(R.string.tips);
            builder.setMessage(perms_msg);
            builder.setPositiveButton(R.string.sure,
                    new PermissionRequestClickListener4(activity, perms1));
            builder.setNegativeButton(activity.getString(R.string.btn_cancle), null);
            builder.show();
        } else {
            requestPermissions(activity, null, 4, perms1);
        }
    }

    /**
     * Storage-only variant with the fixed code 5 and the p_storage_file text. Both checks test the
     * same permission, so the extra text is always present whenever the dialog appears.
     */
    public static void requestStorageFilePermission(Activity activity) {
        //文件权限
        String[] perms1 = {WRITE_EXTERNAL_STORAGE};
        String perms_msg = PubBaseApplication.instance.getString(R.string.permission_tips);
        if (!hasPermissions(activity, WRITE_EXTERNAL_STORAGE)) {
            perms_msg = perms_msg
                    + PubBaseApplication.instance.getString(R.string.p_storage_file);
        }
        if (!hasPermissions(activity, perms1)) {
            String configValue = RemoteConfigParser.apiKey;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                    R.style.CustomAlertDialog);
            builder.setTitle(R.string.tips);
            builder.setMessage(perms_msg);
            builder.setPositiveButton(R.string.sure,
                    new PermissionRequestClickListener5(activity, perms1));
            builder.setNegativeButton(activity.getString(R.string.btn_cancle), null);
            builder.show();
        } else {
            requestPermissions(activity, null, 5, perms1);
        }
    }
    /**
     * Storage-only variant with a caller-supplied code, the p_storage_file2 text and
     * IndexedPermissionRequestClickListener2; openTool calls it with 13.
     */
    public static void requestStoragePermissionWithCode(Activity activity, int code) {
        //文件权限
        String[] perms1 = {WRITE_EXTERNAL_STORAGE};
        String perms_msg = PubBaseApplication.instance.getString(R.string.permission_tips);
        if (!hasPermissions(activity, WRITE_EXTERNAL_STORAGE)) {
            perms_msg = perms_msg
                    + PubBaseApplication.instance.getString(R.string.p_storage_file2);
        }
        if (!hasPermissions(activity, perms1)) {
            String configValue = RemoteConfigParser.apiKey;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                    R.style.CustomAlertDialog);
            builder.setTitle(R.string.tips);
            builder.setMessage(perms_msg);
            builder.setPositiveButton(R.string.sure,
                    new IndexedPermissionRequestClickListener2(activity, code, perms1));
            builder.setNegativeButton(activity.getString(R.string.btn_cancle), null);
            builder.show();
        } else {
            requestPermissions(activity, null, code, perms1);
        }
    }

    /**
     * Storage-only variant with the fixed code 3, the p_storage text and
     * PermissionRequestClickListener3 on the positive button.
     */
    public static void requestStoragePermission(Activity activity) {
        //文件权限
        String[] perms1 = {WRITE_EXTERNAL_STORAGE};
        String perms_msg = PubBaseApplication.instance.getString(R.string.permission_tips);
        if (!hasPermissions(activity, WRITE_EXTERNAL_STORAGE)) {
            perms_msg = perms_msg
                    + PubBaseApplication.instance.getString(R.string.p_storage);
        }
        if (!hasPermissions(activity, perms1)) {
            String configValue = RemoteConfigParser.apiKey;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                    R.style.CustomAlertDialog);
            builder.setTitle(R.string.tips);
            builder.setMessage(perms_msg);
            builder.setPositiveButton(R.string.sure,
                    new PermissionRequestClickListener3(activity, perms1));
            builder.setNegativeButton(activity.getString(R.string.btn_cancle), null);
            builder.show();
        } else {
            requestPermissions(activity, null, 3, perms1);
        }
    }

    /**
     * Skips empty keys and null values. commit writes synchronously, and every Throwable is
     * swallowed, so a failed write is silent.
     */
    public static void putPrefString(Context context, final String key, final String value) {
        try {
            if (!TextUtils.isEmpty(key) && value != null) {
                SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
                sp.edit().putString(key, value).commit();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * No key check here; an empty key is written as-is, and errors are swallowed.
     */
    public static void putPrefInt(Context context, String key, int value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
            sp.edit().putInt(key, value).commit();
        } catch (Throwable e) {
        }
    }

    /**
     * Empty or null keys are ignored before the preferences are opened.
     */
    public static void putPrefBoolean(Context context, String key, boolean value) {
        try {
            if (TextUtils.isEmpty(key)) return;
            SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
            sp.edit().putBoolean(key, value).commit();
        } catch (Throwable e) {
        }
    }

    /**
     * Writes under the key plus "_password", the same key getPassword reads. There is no try block
     * here, so errors reach the caller, unlike the other put helpers.
     */
    public static void putPassword(Context context, String key, String value) {
        key = key + "_password";
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Returns false for a non-content string, when the resolver gives no stream, or on any
     * Throwable. An existing file at toPath is truncated and overwritten.
     */
    public static boolean copyContentUri(Context context, String fromUri, String toPath){
        if(fromUri.startsWith("content")){
            Uri uri = Uri.parse(fromUri);
            ContentResolver cr = context.getContentResolver();
            try{
                InputStream is = cr.openInputStream(uri);
                if(is != null){
                    FileOutputStream fos = new FileOutputStream(toPath);
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while (-1 != (byteRead = is.read(buffer))) {
                        fos.write(buffer, 0, byteRead);
                    }
                    is.close();
                    fos.flush();
                    fos.close();
                    return true;
                }
            } catch (Throwable t){
                t.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Appends an underscore and the current day as eight digits, year then month then day, in the
     * default time zone: "scan" becomes "scan_" followed by that date.
     */
    public static String appendDateSuffix(String value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String time = sdf.format(new Date());
        return value + "_" + time;
    }

    /**
     * Sends the JSON body {"text": text} to the text-to-docx endpoint along with the logged-in
     * user's token; the response reaches r.
     */
    public static void postText(Activity activity, String text, StringResponseListener r) throws JSONException {

        JSONObject getJson = new JSONObject();
        getJson.put("text", text);
        String getJsonStr = getJson.toString();
        FileUtils.postJsonWithToken(activity, ScannerEndpoints.base64TextToDocxUrl, getJsonStr, UserResultData.getToken(), r);
    }

    /**
     * Reads the current display metrics on every call, so the result follows the orientation at
     * that moment, and stores it in the static field.
     */
    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        return screenWidth;
    }
}
