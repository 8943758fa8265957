/*
 * Takes the diff thread's message and, when there is anything to transfer, shows the sync bar and
 * starts CloudSync's chain of uploads followed by downloads. When both lists are empty it ends the
 * run at once.
 */
package app.cos.session;

import app.common.log.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obmeren.publicklib.model.PubBaseMainActivity;

import org.json.JSONArray;

//when the diff lists are ready, start uploading and then downloading
public class SyncPlanHandler extends Handler {
    public final JSONArray downloadList;
    public final JSONArray uploadList;
    public final Context context;

    /**
     * Receives the same array objects that were passed to SyncDiffThread, so they already hold the
     * result when the message arrives.
     */
    public SyncPlanHandler(JSONArray downloadList, JSONArray uploadList, Context context) {
        super();
        this.downloadList = downloadList;
        this.uploadList = uploadList;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {

        if(downloadList.length() <= 0 && uploadList.length() <= 0){
            CloudSync.synRunning = false;
            CloudSync.finishSync();
            return;
        }

        Logger.log("SYN: synRunWithGetList");
        if(PubBaseMainActivity.activity != null){
            PubBaseMainActivity.activity.showSyn();
        }
        // Both queues and their indices are replaced before the chain starts, so nothing from an
        // earlier run is carried over.
        CloudSync.uploadList = uploadList;
        CloudSync.uploadIndex = 0;
        CloudSync.downloadList = downloadList;
        CloudSync.downloadIndex = 0;
        CloudSync.runNextUpload(context);
    }
}
