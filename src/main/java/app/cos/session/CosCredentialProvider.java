/*
 * Supplies temporary COS signing credentials, keeping them in memory and refreshing them under a
 * lock when they are missing or invalid. getCredentials re-checks the cache after taking the lock,
 * then calls fetchCredentials. That method reuses the JSON credential document stored in
 * preferences under "cos_token" while its expiredTime is still in the future. Otherwise it
 * requests a new one from the COS token API with the user token and stores the "data" object of a
 * status-200 reply. All failures reach callers as QCloudClientException, rethrown unchecked
 * through sneakyThrow.
 */
package app.cos.session;

import app.helper.AppUtils;

import core.cloud.cos.auth.credential.CredentialProvider;
import core.cloud.cos.auth.credential.Credentials;
import core.cloud.cos.auth.credential.ExpiringCredentials;
import core.cloud.cos.auth.credential.SessionCredentials;
import app.common.log.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.qcloud.core.common.QCloudAuthenticationException;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class CosCredentialProvider implements CredentialProvider {

    /**
     * Read and written only through the synchronized accessors; null means nothing has been
     * fetched yet, or the value was cleared just before a refetch.
     */
    public volatile ExpiringCredentials cachedCredential;
    /**
     * Makes sure only one caller refreshes at a time, so several threads that find the cache
     * expired do not each call the token API.
     */
    public ReentrantLock credentialLock = new ReentrantLock();

    public Context context;

    public CosCredentialProvider(Context context){
        this.context = context;
    }

    /**
     * A valid cached value is returned without locking. After a refresh, the value returned is
     * whatever is then cached, which is null when fetchCredentials returned null.
     */
    @Override
    public Credentials getCredentials() {
        try {
            ExpiringCredentials credentials = getCachedCredentials();
            if (credentials == null || !credentials.isValid()) {
                boolean lockAcquired = false;
                try {
                    // 使用try lock，若20seconds内未拿到锁，则失败
                    lockAcquired = credentialLock.tryLock(20, TimeUnit.SECONDS);
                    if (!lockAcquired) {
                        // 拿锁超时抛出异常
                        throw new QCloudClientException(
                                new QCloudAuthenticationException("lock timeout, no credential for sign"));
                    }
                    // 拿到锁之后再判断一下是否有缓存，减少额外的getCredential请求。
                    ExpiringCredentials lockedCredentials = getCachedCredentials();
                    if (lockedCredentials == null || !lockedCredentials.isValid()) {
                        // Clearing first means a fetch that throws leaves the cache empty rather
                        // than holding the old invalid credentials.
                        setCachedCredentials(null);
                        // 重新拉取临时密钥
                        try {
                            setCachedCredentials(fetchCredentials());
                        } catch (Exception e) {
                            // Exceptions that are already QCloudClientException pass through
                            // unchanged; any other exception is wrapped with its message.
                            if (e instanceof QCloudClientException) {
                                throw e;
                            }
                            throw new QCloudClientException("fetch credentials error happens: " + e.getMessage(),
                                    new QCloudAuthenticationException(e.getMessage()));
                        }
                    }
                } catch (InterruptedException e) {
                    throw new QCloudClientException("interrupt when try to get credential",
                            new QCloudAuthenticationException(e.getMessage()));
                } finally {
                    // Unlock only when tryLock succeeded, because unlocking a ReentrantLock the
                    // thread does not hold throws IllegalMonitorStateException.
                    if (lockAcquired) {
                        credentialLock.unlock();
                    }
                }
                // Re-read after releasing the lock so the value set by this thread, or by
                // whichever thread held the lock, is returned.
                credentials = getCachedCredentials();
            }
            return credentials;
        } catch (QCloudClientException e) {
            // Lets the checked exception escape getCredentials, whose override does not declare
            // it.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns null when there is no user token, when no usable document is obtained, or when any
     * Throwable is thrown while reading or parsing. The exception is only printed.
     */
    public ExpiringCredentials fetchCredentials() throws QCloudClientException {

        JSONObject cosObj = null;
        Context context = this.context;

        String token = UserResultData.getToken();
        try {
            if (!TextUtils.isEmpty(token)) {
                // Seconds, to match the expiredTime in the cached document. For example, with
                // expiredTime 1000, the cache is used at second 999, and at 1000 a new document is
                // requested.
                long currentTime = System.currentTimeMillis() / 1000;
                // An empty preference string means no document has been cached yet.
                if (AppUtils.getPrefString(context, "cos_token").equals("")) {
                    String cos = null;
                    cos = AppUtils.fetchWithToken(PubApi.API_COS_TOKEN, token);
                    if (!TextUtils.isEmpty(cos)) {
                        JSONObject obj = new JSONObject(cos);
                        int status = obj.optInt("status");
                        // Only a status of 200 stores and uses the reply; any other status leaves
                        // cosObj null.
                        if (status == 200) {
                            cosObj = obj.optJSONObject("data");
                            // 缓存cos token
                            AppUtils.putPrefString(context, "cos_token", cosObj.toString());

                            System.out.println("SYN:新请求token");
                        }
                    }

                }else{
                    //本地缓存
                    String cos = AppUtils.getPrefString(context, "cos_token");
                    JSONObject cosObj_temp = new JSONObject(cos);
                    long expiredTime = cosObj_temp.optLong("expiredTime");
                    if (currentTime < expiredTime) {
                        cosObj = cosObj_temp;
                        System.out.println("SYN: 使用缓存token");
                    }else{
                        cos = AppUtils.fetchWithToken(PubApi.API_COS_TOKEN, token);
                        if (!TextUtils.isEmpty(cos)) {
                            JSONObject obj = new JSONObject(cos);
                            int status = obj.optInt("status");
                            if(status==200) {
                                cosObj = obj.optJSONObject("data");
                                // 缓存cos token
                                AppUtils.putPrefString(context, "cos_token", cosObj.toString());

                                System.out.println("SYN:新请求token");
                            }
                        }
                    }

                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            cosObj = null;
        }

        Logger.debug("cosObj:" + (cosObj != null));

        if (cosObj != null) {
            // The secret id, key and session token come from the nested "credentials" object,
            // while startTime and expiredTime are read from the top level of the document.
            JSONObject resObj = cosObj.optJSONObject("credentials");
            String secretId = resObj.optString("tmpSecretId");
            String secretKey = resObj.optString("tmpSecretKey");
            String sessionToken = resObj.optString("sessionToken");
            long expiredTime = cosObj.optLong("expiredTime");
            long startTime = cosObj.optLong("startTime");
            Logger.debug("cos 创建session");
            return new SessionCredentials(secretId, secretKey, sessionToken, startTime, expiredTime);
        }
        Logger.error("cos 创建session 失败");
        return null;
    }

    public final synchronized ExpiringCredentials getCachedCredentials() {
        return cachedCredential;
    }

    public final synchronized void setCachedCredentials(ExpiringCredentials cachedCredential) {
        this.cachedCredential = cachedCredential;
    }

    // Rethrows a checked exception without declaring it on the overriding method.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original exception is thrown as-is. The
        // declared return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
