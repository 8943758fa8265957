/*
 * Keeps the app's jsonData folder in step with a per-user prefix in a COS bucket. A run starts in
 * synTry, which builds the shared cosXmlService and lists the remote keys. synCompareMethod then
 * retries queued deletions and hands the remote list to SyncDiffThread, and SyncPlanHandler turns
 * the result into uploadList and downloadList. Uploads chain one at a time through runNextUpload
 * and uploadToCos, then downloads through runNextDownload and downloadFromCos, each step started
 * by a Handler message on success; any failure calls finishSync. After the last download a second
 * list fetch refreshes remoteFileList and ends the run.
 */
package app.cos.session;

import app.helper.AppUtils;

import core.common.util.config.AppConfig;
import app.ui.store.SettingStore;
import app.channel.ad.ResultHolder;
import app.common.log.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.PubLibSynManager;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.GetBucketRequest;
import com.tencent.cos.xml.model.bucket.GetBucketResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectResult;
import com.tencent.cos.xml.model.tag.ListBucket;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and shared by every caller. synRunning keeps a second run from starting
 * while one is in progress.
 */
public class CloudSync extends PubLibSynManager{

    /**
     * Replaced by synTry and by each synRemove call; uploads, downloads and list fetches use
     * whichever instance was assigned last.
     */
    public static CosXmlService cosXmlService;

    /**
     * Created lazily by addListener. While it is null, finishSync only clears synRunning and hides
     * the sync bar.
     */
    public static ArrayList<SyncListener> listeners;

    //finish sync and hide the sync bar, also notify the listeners about this event.
    public static void finishSync(){
        // Cleared before anything else so that synTry can start a new run once this returns.
        synRunning = false;
        PubBaseMainActivity activity = PubBaseMainActivity.activity;
        if (activity != null)
        {
            activity.hideSyn();
        }
        if(listeners == null)return;
        for(SyncListener currentListener:listeners){
            currentListener.synManagerHandle();
        }
    }

    /**
     * Duplicates are allowed: adding the same listener twice makes finishSync call it twice, and
     * removeListener removes only one occurrence.
     */
    public static void addListener(SyncListener listener){
        if(listeners==null)listeners = new ArrayList<>();
        listeners.add(listener);
    }

    //download file from cos according to the file path
    public static void downloadFromCos(Context context,String path){
        Logger.log("SYN: cosDownload");
        // Bound to the calling thread's Looper, so the COS callbacks below reach runNextDownload
        // or finishSync on this thread whatever thread they run on. Message 0 continues the chain
        // and message 1 ends the sync.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    runNextDownload(context);
                } else {
                    finishSync();
                }
            }
        };
        //Initialize TransferConfig
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //Initialize TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // The COS key is the user id, then "[EXP]", then the path with every "/" replaced by
        // "[EXP]". For userid 7 and "image/x/y.png" it is "7[EXP]image[EXP]x[EXP]y.png". If no
        // userid is stored, 0 is used.
        String key = path.replaceAll("/", "[EXP]");
        String cosPath = context.getSharedPreferences("user_settings", 0).getInt("userid", 0)+"[EXP]"+key; //Cos file path

        //get save path and save file name
        String strArray[] = path.split("/");
        String remoteBasePath = "";
        String saveFilename = "";
        // Splits the relative path into a directory part and a file name. "image/x/y.png" gives
        // remoteBasePath "image/x" and saveFilename "y.png". A path with no "/" leaves
        // remoteBasePath empty, so path2 is the data root itself.
        for (int i = 0; i < strArray.length; ++i ) {
            if(i == strArray.length - 1){
                saveFilename = strArray[i];
            }else{
                remoteBasePath = remoteBasePath+(remoteBasePath.equals("")?"":"/")+strArray[i];
            }
        }
        String path2 = getDataPath(remoteBasePath);
        // A target whose canonical form is not under the data root is not downloaded. Message 0 is
        // still sent, so the chain moves on to the next entry instead of stopping.
        if (!isInsideDataPath(new File(path2, saveFilename))) {
            Logger.log("SYN: cosDownload skipped:"+path);
            handler.sendEmptyMessage(0);
            return;
        }

        //Call download api of TransferManager
        COSXMLTask cosxmlTask = transferManager.download(context.getApplicationContext(),"scannerdata-YOUR_APPID", cosPath, path2, saveFilename);
        Logger.log("SYN: cosDownload cosPath:"+cosPath);
        Logger.log("SYN: cosDownload savePathDir:"+path2);
        Logger.log("SYN: cosDownload savedFileName:"+saveFilename);

        Logger.log("SYN: cosDownload key:"+path);

        // Success advances the chain. Any failure, client or service, sends message 1 and ends the
        // whole sync, leaving the remaining downloads for a later run.
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener(){
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLDownloadTask.COSXMLDownloadTaskResult downloadResult = (COSXMLDownloadTask.COSXMLDownloadTaskResult) result;
                Logger.log("SYN: cosDownload Success");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                handler.sendEmptyMessage(1);
                if (clientException != null) {
                    Logger.log("SYN: cosDownload Failed ："+clientException.getMessage());
                } else {
                    Logger.log("SYN: cosDownload Failed ："+serviceException.getMessage());
                }
            }
        });
    }

    /**
     * Canonical paths resolve "." and "..", so "image/../../x" lands outside the root and returns
     * false. Adding the separator to the base stops a sibling such as "jsonData2" from matching
     * "jsonData" by prefix. Any IOException counts as outside.
     */
    private static boolean isInsideDataPath(File file) {
        try {
            String base = new File(getDataPath("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // set once all downloads are done, so the following list fetch ends the sync
    public static boolean downloadFinished = false;
    /**
     * Starts the download at downloadIndex and advances the index right after starting it, not
     * when it completes; the download's handler calls back here. A null list or an index past the
     * end sets downloadFinished and fetches the list once more. fetchRemoteList's handler then
     * sees the flag and ends the sync instead of comparing again.
     */
    public static void runNextDownload(Context context){
        Logger.log("SYN: downLoadRun");
        if(downloadList==null){
            downloadFinished = true;
            fetchRemoteList(context);
            return;
        }
        if(downloadIndex>=downloadList.length()){
            downloadFinished = true;
            fetchRemoteList(context);
            return;
        }
        try {
            String key = downloadList.getString(downloadIndex);
            downloadFromCos(context,key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloadIndex++;
    }

    /**
     * Results of the last successful list fetch: the byte sum of all keys under the user prefix,
     * that sum as text, and the keys turned back into relative paths such as "data/a.json". All
     * stay at their defaults until a fetch succeeds.
     */
    public static long remoteSize;
    public static String remoteSizeText;
    public static JSONArray remoteFileList;
    /**
     * Checks whether a path names a key from the last list fetch. The path may be absolute under
     * the data root or already relative. The root prefix plus "/" is removed first, so
     * "<root>/data/a.json" is compared as "data/a.json". Returns false before any fetch has
     * succeeded.
     */
    public static boolean isInRemoteList(String path){
        if(remoteFileList==null)return false;
        path = path.replaceAll(getDataPath("") + "/", "");
        // the remoteFileList is download from the server
        Logger.log(remoteFileList.toString()); //print the remoteFile list
        Logger.log(path);
        JSONArray list = remoteFileList;
        try {
            for(int c = 0;c < list.length();c++){
                String k = (String)list.getString(c);
                if(path.equals(k)){
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void  removeListener(SyncListener listener){
        if(listeners == null)return;
        listeners.remove(listener);
    }

    /**
     * Walks getDataPath(path) recursively and returns one {path, md5} object per file, with paths
     * relative to the data root such as "data/sub/a.json". Directories add no entry of their own.
     * The directory must exist, since the loop iterates listFiles() directly.
     */
    public static JSONArray listLocalFiles(String path) {
        JSONArray result = new JSONArray();
        String datapath = getDataPath(path);
        Logger.log("path:" + datapath);
        File fileList = new File(datapath);
        File[] files = fileList.listFiles();
        for (File currlen : files) {
            String currPath = path + "/" + currlen.getName();
            if (currlen.isDirectory()) {
                JSONArray r = listLocalFiles(currPath);
                try {
                    for (int c = 0; c < r.length(); c++) {
                        result.put(r.getJSONObject(c));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject rr = new JSONObject();
                try {
                    rr.put("path", currPath);

                    String md5 = AppUtils.getFileMd5(currlen);
                    rr.put("md5", md5);

                    result.put(rr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Uploads the local file _path under the key userId + "[EXP]" + _key, so _key must already
     * have its "/" replaced. As in downloadFromCos, success sends 0 to continue with runNextUpload
     * and failure sends 1 to end the sync.
     */
    public static void uploadToCos(Context context,String _key,String _path) {
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                if(msg.what==0){
                    runNextUpload(context);
                }else{
                    finishSync();
                }
            }
        };
        //Initialize TransferConfig
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //Initialize TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        //Call upload api of TransferManager
        String userId = context.getSharedPreferences("user_settings", 0).getInt("userid", 0)+"";
        COSXMLUploadTask cosxmlTask = transferManager.upload("scannerdata-YOUR_APPID", userId+"[EXP]"+_key, _path, null);
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                handler.sendEmptyMessage(1);
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists up to 10000 keys under the user's prefix, turns them back into relative paths and
     * stores them, with their total size, in remoteFileList, remoteSize and remoteSizeText.
     * downloadFinished decides what happens next. At the start of a run the list goes to
     * synCompareMethod; after the last download the call only refreshes the stored list and ends
     * the sync.
     */
    public static void fetchRemoteList(final Context context) {
        Logger.log("SYN: synGetList");
        // Filled by the COS callback and read by the handler. The handler runs only after the
        // callback posts its message, so it gets the finished list.
        final JSONArray fileList = new JSONArray();

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Once synCancelled is set, the fetched list is still stored, but it is neither
                // compared nor used to finish the sync.
                if (synCancelled) {
                    return;
                }
                // A failed fetch (message 1) and the refresh after the downloads both end the run.
                // The flag is reset here so that the next run compares again.
                if(msg.what==0&&downloadFinished==false) {
                    synCompareMethod(context,fileList);
                }else{
                    downloadFinished = false;
                    finishSync();
                }
            }
        };
        GetBucketRequest getBucketRequest = new GetBucketRequest("scannerdata-YOUR_APPID");
        String dir = context.getSharedPreferences("user_settings", 0).getInt("userid", 0)+"";
        Logger.log("SYN: dir:"+dir);
        getBucketRequest.setPrefix(dir + "[EXP]");
        getBucketRequest.setMaxKeys(10000);
        cosXmlService.getBucketAsync(getBucketRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GetBucketResult getBucketResult = (GetBucketResult) result;
                String userId = AppUtils.getPrefInt(context,"userid")+"";
                Logger.log("SYNGET:getBucketResult:"+getBucketResult.listBucket.contentsList.size());
                long size = 0;
                String sizeStr = "";
                for (ListBucket.Contents content : getBucketResult.listBucket.contentsList) {
                    Logger.log("SYNGET:" + content.key);
                    String key = content.key;
                    // Removes the user prefix, then turns the remaining "[EXP]" separators back
                    // into "/": "7[EXP]data[EXP]a.json" becomes "data/a.json". The brackets are
                    // escaped because replaceAll takes a regular expression.
                    key = key.replaceAll(userId + "\\[EXP\\]", "");
                    size += content.size;
                    key = key.replaceAll("\\[EXP\\]", "/");
                    fileList.put(key);
                }
                try {
                    Logger.log("size:" + size);
                    DecimalFormat df = new DecimalFormat("#.00");
                    // Picks the largest unit the total reaches, dividing by 1024 per step. 1536
                    // bytes gives 1.5, shown as "1.50KB"; 3145728 bytes gives "3.00MB". Totals
                    // under 1 KB are still shown in KB.
                    if (size >= 1024 * 1024 * 1024) {
                        sizeStr = df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
                    } else if (size >= 1024 * 1024) {
                        sizeStr = df.format(size / 1024.0 / 1024.0) + "MB";
                    } else {
                        sizeStr = df.format(size / 1024.0) + "KB";
                    }
                } catch (Throwable t) {
                }
                remoteSize = size;
                remoteSizeText = sizeStr;
                // Replaced only after every key in the listing has been added to fileList.
                remoteFileList = fileList;

                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                Logger.log("SYNGET:onFail");
                handler.sendEmptyMessage(1);
                if (e != null) {
                    Logger.log("SYNGET:onFail:"+e.getMessage());
                    e.printStackTrace();
                } else {
                    Logger.log("SYNGET:onFail:"+e1.getMessage());
                    e1.printStackTrace();
                }
            }
        });
    }

    // retries pending removals, then compares the remote list with the local files
    private static void synCompareMethod(final Context context,final JSONArray getList) {
        Logger.log("SYN: synStart:"+getList.toString());
        final JSONArray toUpload = new JSONArray();
        final JSONArray toDownload = new JSONArray();

        // Built on this thread, so the diff thread's message comes back here to start the
        // transfers.
        SyncPlanHandler handler = new SyncPlanHandler(toDownload, toUpload, context);

        Logger.log("run run");
        // Paths whose delete failed earlier are kept in this file as a JSON array, and each one is
        // requested again here. An empty file counts as an empty list.
        String filePath = PubDevice.getPath("temp/remove_list");
        try {
            String content = AppUtils.readTextFile(filePath);
            if(content.equals(""))content = "[]";
            JSONArray removeList = new JSONArray(content);
            for(int c = 0;c < removeList.length();c++){
                String path = removeList.getString(c);
                synRemove(context,path);
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        try {
            // The file is reset to an empty array as soon as the requests are sent, not when they
            // finish. A retry that fails again is appended back by synRemove's failure callback.
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write("[]".getBytes());
            fos.close();
        } catch (Exception w) {
            w.printStackTrace();
        }
        // The diff lists the whole tree and hashes every file, so it runs on its own thread and
        // reports back through the handler.
        new SyncDiffThread(getList,toUpload,toDownload,handler).start();
    }

    /**
     * The cursor and queue for the upload chain. SyncPlanHandler sets both before the first
     * runNextUpload call.
     */
    public static int uploadIndex = 0;
    public static JSONArray uploadList;
    /**
     * Starts the upload at uploadIndex and then advances it; each success calls back here through
     * the handler. Once uploads are used up, downloads start from index 0. For example,
     * "data/a.json" is read from getDataPath("data/a.json") and stored under the key
     * "data[EXP]a.json".
     */
    public static void runNextUpload(Context context){
        // uploadList must already be set; SyncPlanHandler does this before calling here.
        if(uploadIndex>=uploadList.length()){
            Logger.log("SYN: downloadStart");
            downloadIndex = 0;
            runNextDownload(context);
            return;
        }
        try {
            String key = uploadList.getString(uploadIndex);
            String path = getDataPath(key);
            key = key.replaceAll("/","[EXP]");
            uploadToCos(context,key,path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadIndex++;
    }

    /**
     * downloadIndex and downloadList drive the download chain the same way. synRunning is set by
     * synTry and cleared by finishSync. synCancelled is cleared by each synTry and set by
     * SyncTriggerHandler.
     */
    public static int downloadIndex = 0;
    public static JSONArray downloadList;
    public static boolean synRunning = false;
    public static boolean synCancelled = false;

    /**
     * Fetches downUrl with an HTTP GET, copies the body to savePath in 1024-byte chunks and posts
     * a ResultHolder event with true and the path. Any failure posts false instead. A URL that is
     * empty or does not start with "http" returns false without posting anything.
     */
    public static boolean downloadFile(String downUrl, String savePath) {
        if (TextUtils.isEmpty(downUrl) || !downUrl.startsWith("http")) {
            return false;
        }
        Logger.log("downUrl:" + downUrl + ", savePath:" + savePath);
        // Create GET request
        HttpGet httpRequest = new HttpGet(downUrl);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Make GET request
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            HttpEntity entity = httpResponse.getEntity();
            BufferedHttpEntity bufE = new BufferedHttpEntity(entity);
            InputStream is = bufE.getContent();
            new FileOutputStream(savePath);

            // Save the content to the local file
            byte[] b = new byte[1024];
            int len = 0;
            FileOutputStream outStream = new FileOutputStream(savePath);
            while ((len = is.read(b)) != -1) {
                outStream.write(b, 0, len);
                outStream.flush();
            }
            outStream.close();
            is.close();
            AppUtils.postEvent(new ResultHolder(true, savePath));
            return true;
        } catch (ClientProtocolException e) {
            AppUtils.postEvent(new ResultHolder(false, savePath));
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            AppUtils.postEvent(new ResultHolder(false, savePath));
            e.printStackTrace();
            return false;
        } catch (Throwable t) {
            AppUtils.postEvent(new ResultHolder(false, savePath));

            return false;
        }
    }

    /**
     * A document counts as synced only if every image it lists and the document itself are in
     * remoteFileList. Images are looked up under jsonData/image/<name>; an empty name checks the
     * image folder path itself. If reading or parsing fails, only the document's own path decides.
     */
    public static boolean isSyn(Context context, String filePath){
        try {
            String jsonContent = AppUtils.readTextFile(filePath);
            JSONObject json = new JSONObject(jsonContent);
            JSONArray jsonImgList = AppUtils.getImageList(json);
            for(int c = 0;c < jsonImgList.length();c++){
                String name = jsonImgList.getString(c);
                String path = PubDevice.getPath("jsonData/image");
                if(!name.equals("")){
                    path = path + "/" + name;
                }
                if(!isInRemoteList(path)){
                    return false;
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        boolean result = isInRemoteList(filePath);
        Logger.log(result+":"+filePath);
        return result;
    }

    /**
     * A path under the synced root (jsonData), as the remote keys name them: "data/a.json" is a
     * document, "image/a" an image; "" is the root itself.
     */
    public static String getDataPath(String path) {
        String root = PubDevice.getPath("jsonData");
        return path.equals("") ? root : root + "/" + path;
    }

    /**
     * Sync runs only when the user is logged in, the auto_syn preference is 1 and
     * AppConfig.autoSave is on. synTry checks this before each run.
     */
    public static boolean isSynOpen(Context context) {
        return UserResultData.isLogin(context) && SettingStore.getInstance(context).preferenceStore.preferences.getInt("auto_syn", 0) == 1 && AppConfig.autoSave;
    }

    /**
     * Deletes the remote object for a local path, which may be absolute under the data root or
     * relative, using the same key scheme as uploads. It also replaces the shared cosXmlService,
     * so any transfers started later use this instance.
     */
    public static void synRemove(Context context,final String _path){

        String path = _path;

        Logger.log("synRemove:_path:"+_path);
        path = path.replaceAll(getDataPath("") + "/", "");

        CosCredentialProvider credentialProvider = new CosCredentialProvider(context);
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-shanghai")
                .isHttps(true)
                .builder();
        cosXmlService = new CosXmlService(context,serviceConfig, credentialProvider);

        String key = path;

        key = key.replaceAll("/","[EXP]");
        String userId = context.getSharedPreferences("user_settings", 0).getInt("userid", 0)+"";
        String cosPath = (userId + "[EXP]" + key);

        Logger.log("synRemove:"+cosPath);

        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest("scannerdata-YOUR_APPID", cosPath);
        cosXmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener(){
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DeleteObjectResult deleteObjectResult = (DeleteObjectResult) result;
                Logger.log("synRemove:SUCCESS");
            }
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                Logger.log("synRemove:FAILED");

                // remember the path so the removal is retried on the next sync
                String filePath = PubDevice.getPath("temp/remove_list");

                try {
                    String content = AppUtils.readTextFile(filePath);
                    if(content.equals(""))content = "[]";
                    JSONArray removeList = new JSONArray(content);
                    // The argument is queued as it was given, not in its stripped form. On retry
                    // the root prefix is stripped again, so both forms lead to the same key.
                    removeList.put(_path);
                    content = removeList.toString();

                    try {
                        FileOutputStream fos = new FileOutputStream(filePath);
                        fos.write(content.getBytes());
                        fos.close();
                    } catch (Exception w) {
                        w.printStackTrace();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a run only if sync is enabled and no run is in progress; otherwise finishSync
     * notifies the listeners at once. The shared service is rebuilt with a new
     * CosCredentialProvider on each run.
     */
    public static void synTry(Context context) {
        if (isSynOpen(context) && !synRunning)
        {
            synRunning = true;
            // Clears a cancel left from an earlier run, which would otherwise make
            // fetchRemoteList's handler ignore the fetched list.
            synCancelled = false;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        fetchRemoteList(context);
                    } else {
                        finishSync();
                    }
                }
            };

            CosCredentialProvider credentialProvider = new CosCredentialProvider(context);
            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                    .setRegion("ap-shanghai")
                    .isHttps(true)
                    .builder();
            cosXmlService = new CosXmlService(context,serviceConfig, credentialProvider);

            fetchRemoteList(context);
        } else {
            finishSync();
        }
    }

    /**
     * Implemented by callers of addListener. synManagerHandle runs from finishSync each time a run
     * ends, on whichever thread called finishSync.
     */
    public interface SyncListener{
        void synManagerHandle();
    }

}
