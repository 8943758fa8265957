// Stand-in for Tencent Cloud's SessionQCloudCredentials (COS SDK core, under the name the app's code
// uses): temporary credentials valid from startTime until expiredTime (epoch seconds).
package core.cloud.cos.auth.credential;

public class SessionCredentials implements ExpiringCredentials {

    private final String secretId;
    private final String secretKey;
    private final String sessionToken;
    private final long startTime;
    private final long expiredTime;

    public SessionCredentials(String secretId, String secretKey, String sessionToken, long startTime,
                              long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return now >= startTime && now < expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String getSessionToken() {
        return sessionToken;
    }
}
