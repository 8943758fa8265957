package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.helper.AppUtils;
import app.scanner.util.FileUtils;

import core.common.util.config.AppConfig;

import com.obmeren.publicklib.PubBaseApplication;

import java.io.File;
import java.util.HashMap;

/**
 * The scanner's application: sets the channel and package the settings are read for.
 */
public class ScannerApplication extends PubBaseApplication {
    /**
     * app_type of the tool that was opened last (AppsActivity, AppUtils.openPdfSelect).
     */
    public static int app_type;

    /**
     * Hand-off map between screens, created on first use by MainActivity.getParams.
     */
    public HashMap<String, Object> mParams;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.expectedPackageName = "com.prilaria.cam.scanner.light";
        // The market channel is the manifest's CHANNEL_NAME meta-data.
        String channel = AppUtils.getChannelName(this);
        AppConfig.channelName = channel;
        AppConfig.CHANNEL = channel;
        // The document lists, image saves and exports read and write these folders without
        // creating them.
        for (String folder : new String[]{FileUtils.getDataPath(""), FileUtils.getImagePath(""),
                FileUtils.getRecyclePath(""), FileUtils.getHtmlDataPath(""), FileUtils.getSignPath(""),
                FileUtils.getTempPath(""), FileUtils.getTempImagePath(""), FileUtils.getThumbPath(""),
                FileUtils.getZipPath(""), FileUtils.getExportPath("")}) {
            new File(folder).mkdirs();
        }
    }
}
