package app.cos.session;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

//On message 0 marks the sync as cancelled and fetches the remote list, otherwise finishes the sync.
public class SyncTriggerHandler extends Handler {
    public final Context context;

    public SyncTriggerHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // With synCancelled set, fetchRemoteList drops its result, so neither a comparison nor
            // finishSync follows.
            CloudSync.synCancelled = true;
            CloudSync.fetchRemoteList(context);
        } else {
            CloudSync.finishSync();
        }
    }
}
