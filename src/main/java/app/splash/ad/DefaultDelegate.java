package app.splash.ad;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;

import com.obmeren.channel.ad.LibSplashActivity;

public class DefaultDelegate extends AndroidLogAdapter {

    public DefaultDelegate(LibSplashActivity activity, FormatStrategy activityTip) {
        super(activityTip);
    }

    /**
     * Always returns false, so nothing is logged through this adapter.
     */
    @Override
    public boolean isLoggable(int priority, String tag) {
        return false;
    }
}
