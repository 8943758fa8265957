package app.splash.ad;

import app.util.BaseDelegate;
import app.util.FileUtils;

import com.obmeren.channel.ad.LibSplashActivity;

public class DefaultDelegate extends BaseDelegate {

    public DefaultDelegate(LibSplashActivity activity, FileUtils activityTip) {
        super(activityTip);
    }

    /**
     * Always returns false, so no position or permission request is ever handled here.
     */
    @Override
    public boolean handle(int position, String requestPermission) {
        return false;
    }
}
