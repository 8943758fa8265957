/*
 * Works out the sync plan off the main thread. It lists local files under data and image, queues
 * each local path missing from the remote list for upload, and queues each remote path missing
 * locally for download. Only paths are compared, so a file present on both sides is left alone
 * even if its content differs. When done, or after a JSON error with whatever was collected so
 * far, it sends message 0 to the handler.
 */
package app.cos.session;

import app.common.log.Logger;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//compares the fetched remote list with the local files and judges
//which local files should be uploaded and which remote files should be downloaded.
public class SyncDiffThread extends Thread {

    /**
     * The two result arrays are filled in place, because the caller keeps references to them and
     * reads them when the message arrives.
     */
    public final JSONArray getList;
    public final JSONArray toUpload;
    public final JSONArray toDownload;
    public final Handler successHandler;

    public SyncDiffThread(JSONArray getList, JSONArray toUpload, JSONArray toDownload, Handler successHandler) {
        this.getList = getList;
        this.toUpload = toUpload;
        this.toDownload = toDownload;
        this.successHandler = successHandler;
    }

    @Override
    public void run() {
        try {
            JSONArray localList = new JSONArray(); //collect local data and image files into localList
            JSONArray dataList = CloudSync.listLocalFiles("data");
            JSONArray imageList = CloudSync.listLocalFiles("image");
            for (int c = 0; c < dataList.length(); c++) {
                localList.put(dataList.getJSONObject(c));
            }
            for (int c = 0; c < imageList.length(); c++) {
                localList.put(imageList.getJSONObject(c));
            }

            for (int c = 0; c < localList.length(); c++) {
                JSONObject file = localList.getJSONObject(c);
                boolean inList = false;
                for (int s = 0; s < getList.length(); s++) {
                    if (getList.getString(s).equals(file.getString("path"))) {
                        inList = true;
                    }
                }
                if (!inList) {
                    toUpload.put(file.getString("path"));
                }
            }
            for (int c = 0; c < getList.length(); c++) {
                String filePath = getList.getString(c);
                boolean inUpload = false;
                for (int s = 0; s < toUpload.length(); s++) {
                    if (toUpload.getString(s).equals(filePath)) {
                        inUpload = true;
                    }
                }
                if (inUpload) continue;

                boolean inLocal = false;
                for (int s = 0; s < localList.length(); s++) {
                    JSONObject file = localList.getJSONObject(s);
                    if (filePath.equals(file.getString("path"))) {
                        inLocal = true;
                    }
                }
                if (!inLocal) {
                    toDownload.put(filePath);
                }
            }

        } catch (JSONException e) {
            Logger.log("JSONECCCCCCC");
            e.printStackTrace();
        }
        successHandler.sendEmptyMessage(0);
    }

}
