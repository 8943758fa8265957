/*
 * Provides device-level helpers: a per-installation id, screen size in pixels, the app's data
 * directory and a dp-to-pixel conversion. The id is a random UUID written once to an INSTALLATION
 * file in the app's files directory and cached in sID after the first read, so it stays the same
 * until that file is deleted. getPath chooses its base directory on first use and keeps it in
 * dataPath.
 */
package com.obmeren.publicklib.model;

import android.content.Context;
import android.os.Environment;

import com.obmeren.publicklib.PubBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class PubDevice {
    public static String dbPath = "/data/data/talvaria.imagetotext.pdfscanner.camera.scanner/files/scanner_data/";
    public static String dataPath = "/data/data/talvaria.imagetotext.pdfscanner.camera.scanner/files/scanner_data/";
    public static final String folderNameText = "text_cache";
    public static final String folderNameImage = "image_cache";
    public static final String folderNameTemp = "tmp";
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;
    public static int wWidth;
    public static int wHeight;

    /**
     * synchronized so two threads making the first call cannot both create the file; any I/O
     * failure surfaces as a RuntimeException.
     */
    public static synchronized String deviceId(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            String readInstallationFile;
            try {
                if (!installation.exists()) writeInstallationFile(installation);
                readInstallationFile = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            sID = readInstallationFile;
        }
        return sID;
    }

    public static int width(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Besides returning the width, caches it in wWidth for code that reads the static field.
        wWidth = width;
        return width;
    }

    //获取屏幕的高度
    public static int height(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        wHeight = height;
        return height;
    }


    /**
     * Reads the whole file into a buffer sized by its length and decodes it with the platform
     * default charset.
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    public static String getPath(String append) {
        // Runs while dataPath still holds its internal default or is empty: if external storage is
        // mounted, dataPath switches to the app's external scanner_data folder and later calls
        // skip this block; otherwise the internal path stays and the check repeats on the next
        // call.
        if (dataPath.equals(dbPath) || dataPath.equals("")) {
            dataPath = dbPath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dataPath = PubBaseApplication.instance.getExternalFilesDir("scanner_data").getPath();
                "mounted".endsWith(Environment.getExternalStorageState());
            }
        }
        // A null or empty append returns the base directory alone; anything else is concatenated
        // with no separator added.
        if (append == null || append.equals("")) {
            return dataPath;
        }
        return dataPath + append;
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds to nearest by adding 0.5 before truncating, e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        if (0.0f == dpValue) return 0;
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
