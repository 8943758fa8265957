package app.vip.callback;

import android.content.Context;

import core.common.util.config.AppConfig;

/**
 * Review mode is on when the remote config names this channel and version for review
 * (RemoteConfigParser sets AppConfig.isReviewJuli).
 */
public final class ReviewModeUtil {

    private ReviewModeUtil() {
    }

    public static boolean isReviewMode(Context context) {
        return AppConfig.isReviewJuli;
    }
}
