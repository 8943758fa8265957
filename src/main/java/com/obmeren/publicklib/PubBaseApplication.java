package com.obmeren.publicklib;

import android.app.Application;

import com.obmeren.publicklib.model.PubDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base application. instance is the process-wide Context that preferences, strings and the data
 * folders are read through; it is set as soon as the application is created.
 */
public class PubBaseApplication extends Application {
    public static PubBaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        copyAssetFolder(PubDevice.folderNameText);
    }

    /**
     * The data files shipped in the assets folder (language lists, page formats) are read from
     * the data folder; each is copied there once.
     */
    public void copyAssetFolder(String folder) {
        try {
            String[] names = getAssets().list(folder);
            if (names == null || names.length == 0) {
                return;
            }
            File dir = new File(PubDevice.getPath(folder));
            dir.mkdirs();
            for (String name : names) {
                File target = new File(dir, name);
                if (target.exists()) {
                    continue;
                }
                InputStream in = getAssets().open(folder + "/" + name);
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
