/*
 * Splash screen that starts MainActivity once the base LibSplashActivity calls onSplashFinished.
 * It then finishes itself so Back does not return to the splash.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.obmeren.channel.ad.LibSplashActivity;

public class SplashActivity extends LibSplashActivity {
    @Override
    public void onSplashFinished() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
