package com.prilaria.cam.scanner.light;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import talvaria.imagetotext.pdfscanner.camera.scanner.AppTest;

/** The resource apk that aapt builds is the one the app runs with: its manifest, provider and paths. */
public class ResourceApkTest extends AppTest {
    @Test
    public void fileProviderSharesAppFiles() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.prilaria.cam.scanner.light", context.getPackageName());
        File file = new File(context.getFilesDir(), "scan.pdf");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        assertEquals("content://com.prilaria.cam.scanner.light.fileprovider/files/scan.pdf", uri.toString());
    }
}
