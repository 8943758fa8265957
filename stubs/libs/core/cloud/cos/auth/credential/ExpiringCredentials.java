// Stand-in for Tencent Cloud's QCloudLifecycleCredentials (COS SDK core, under the name the app's
// code uses): temporary credentials with a session token, usable until they expire.
package core.cloud.cos.auth.credential;

public interface ExpiringCredentials extends Credentials {
    boolean isValid();

    String getSessionToken();
}
