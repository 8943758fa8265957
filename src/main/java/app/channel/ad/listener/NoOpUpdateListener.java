/*
 * Update-failure listener for XUpdate whose onError does nothing, so update failures produce no
 * message or action.
 */
package app.channel.ad.listener;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

import com.obmeren.channel.activity.LibBaseMainActivity;
import com.xuexiang.xupdate.entity.UpdateError;

public class NoOpUpdateListener implements OnUpdateFailureListener {

    public NoOpUpdateListener(LibBaseMainActivity activity) {
    }

    @Override
    public void onError(UpdateError error) {
    }
}
