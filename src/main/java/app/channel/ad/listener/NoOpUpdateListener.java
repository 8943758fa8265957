package app.channel.ad.listener;

import app.update.service.listener.UpdateErrorListener;

import com.obmeren.channel.activity.LibBaseMainActivity;
import com.xuexiang.xupdate.entity.UpdateError;

/**
 * Ignores every update error: nothing is logged or shown.
 */
public class NoOpUpdateListener implements UpdateErrorListener {

    public NoOpUpdateListener(LibBaseMainActivity activity) {
    }

    @Override
    public void onError(UpdateError error) {
    }
}
