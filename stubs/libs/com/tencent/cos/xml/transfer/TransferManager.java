// Stand-in for the Tencent COS SDK's transfer manager: copies files between the device and the
// local-folder object store of CosXmlService, with the service's credentials.
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferManager {

    private final CosXmlService service;

    /**
     * The config is ignored here; in the COS SDK it decides when an upload is split into parts and
     * how large the parts are.
     */
    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** A transfer between a local file and an object, as the listener's request. */
    public static class TransferRequest extends CosXmlRequest {
        public final String cosPath;
        public final String localPath;

        TransferRequest(String bucket, String cosPath, String localPath) {
            super(bucket);
            this.cosPath = cosPath;
            this.localPath = localPath;
        }
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath,
                                       String saveDirPath, String saveFileName) {
        final COSXMLDownloadTask task = new COSXMLDownloadTask();
        final File target = new File(saveDirPath, saveFileName);
        final TransferRequest request = new TransferRequest(bucket, cosPath, target.getPath());
        CosXmlService.execute(() -> {
            try {
                service.checkCredentials();
                File source = CosXmlService.objectFile(bucket, cosPath);
                if (!source.isFile()) {
                    task.finish(request, null, null, new CosXmlServiceException("NoSuchKey: " + cosPath));
                    return;
                }
                copy(source, target);
                task.finish(request, new COSXMLDownloadTask.COSXMLDownloadTaskResult(), null, null);
            } catch (CosXmlClientException e) {
                task.finish(request, null, e, null);
            } catch (IOException e) {
                task.finish(request, null, new CosXmlClientException(e.getMessage(), e), null);
            }
        });
        return task;
    }

    /**
     * uploadId is ignored here; in the COS SDK it resumes an earlier multipart upload with that
     * id.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        final COSXMLUploadTask task = new COSXMLUploadTask();
        final TransferRequest request = new TransferRequest(bucket, cosPath, srcPath);
        CosXmlService.execute(() -> {
            try {
                service.checkCredentials();
                File source = new File(srcPath);
                if (!source.isFile()) {
                    task.finish(request, null, new CosXmlClientException("no such file: " + srcPath, null), null);
                    return;
                }
                copy(source, CosXmlService.objectFile(bucket, cosPath));
                task.finish(request, new COSXMLUploadTask.COSXMLUploadTaskResult(), null, null);
            } catch (CosXmlClientException e) {
                task.finish(request, null, e, null);
            } catch (IOException e) {
                task.finish(request, null, new CosXmlClientException(e.getMessage(), e), null);
            }
        });
        return task;
    }

    private static void copy(File source, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
