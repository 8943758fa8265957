// Stand-in for the Tencent COS SDK's service: an object store in a local folder. The folder is the
// system property "cos.root" (default: "cos" under java.io.tmpdir); a bucket is a sub-folder and an
// object key a path under it. Requests run on a background thread and answer the listener there.
// Each request first asks the credential provider, as the SDK does to sign it: without valid
// credentials it fails with a client exception.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.bucket.GetBucketRequest;
import com.tencent.cos.xml.model.bucket.GetBucketResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectResult;
import com.tencent.cos.xml.model.tag.ListBucket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.cloud.cos.auth.credential.CredentialProvider;
import core.cloud.cos.auth.credential.Credentials;
import core.cloud.cos.auth.credential.ExpiringCredentials;

public class CosXmlService {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cos-local");
        thread.setDaemon(true);
        return thread;
    });

    private final CredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, CredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /** Fails unless the provider gives credentials that are still valid; call on the store's thread. */
    public void checkCredentials() throws CosXmlClientException {
        Credentials credentials;
        try {
            credentials = credentialProvider == null ? null : credentialProvider.getCredentials();
        } catch (Exception e) {
            throw new CosXmlClientException("no credentials: " + e.getMessage(), e);
        }
        if (credentials == null
                || (credentials instanceof ExpiringCredentials && !((ExpiringCredentials) credentials).isValid())) {
            throw new CosXmlClientException("no valid credentials for the request", null);
        }
    }

    /** Runs a store job on the store's background thread, in order. */
    public static void execute(Runnable job) {
        EXECUTOR.execute(job);
    }

    public static File rootDir() {
        return new File(System.getProperty("cos.root",
                new File(System.getProperty("java.io.tmpdir"), "cos").getPath()));
    }

    /** The file holding an object; refuses a bucket or key that would leave the bucket folder. */
    public static File objectFile(String bucket, String key) throws CosXmlClientException {
        try {
            File bucketDir = new File(rootDir(), bucket).getCanonicalFile();
            File file = new File(bucketDir, key).getCanonicalFile();
            if (!bucketDir.getParentFile().equals(rootDir().getCanonicalFile())
                    || !file.getPath().startsWith(bucketDir.getPath() + File.separator)) {
                throw new CosXmlClientException("invalid bucket or key: " + bucket + "/" + key, null);
            }
            return file;
        } catch (IOException e) {
            throw new CosXmlClientException(e.getMessage(), e);
        }
    }

    public void getBucketAsync(final GetBucketRequest request, final CosXmlResultListener listener) {
        EXECUTOR.execute(() -> {
            try {
                checkCredentials();
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
                return;
            }
            File bucketDir = new File(rootDir(), request.bucket);
            List<ListBucket.Contents> all = new ArrayList<>();
            collect(bucketDir, "", all);
            Collections.sort(all, (a, b) -> a.key.compareTo(b.key));
            GetBucketResult result = new GetBucketResult();
            result.listBucket = new ListBucket();
            for (ListBucket.Contents contents : all) {
                if (result.listBucket.contentsList.size() >= request.maxKeys) {
                    break;
                }
                if (contents.key.startsWith(request.prefix)) {
                    result.listBucket.contentsList.add(contents);
                }
            }
            listener.onSuccess(request, result);
        });
    }

    private static void collect(File dir, String keyPrefix, List<ListBucket.Contents> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String key = keyPrefix + file.getName();
            if (file.isDirectory()) {
                collect(file, key + "/", out);
            } else {
                ListBucket.Contents contents = new ListBucket.Contents();
                contents.key = key;
                contents.size = file.length();
                out.add(contents);
            }
        }
    }

    public void deleteObjectAsync(final DeleteObjectRequest request, final CosXmlResultListener listener) {
        EXECUTOR.execute(() -> {
            try {
                checkCredentials();
                File file = objectFile(request.bucket, request.cosPath);
                if (file.exists() && !file.delete()) {
                    listener.onFail(request, null, new CosXmlServiceException("cannot delete " + request.cosPath));
                    return;
                }
                listener.onSuccess(request, new DeleteObjectResult());
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            }
        });
    }
}
