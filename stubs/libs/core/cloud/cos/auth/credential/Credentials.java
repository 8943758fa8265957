// Stand-in for Tencent Cloud's QCloudCredentials (COS SDK core, under the name the app's code uses):
// the key pair that signs COS requests.
package core.cloud.cos.auth.credential;

public interface Credentials {
    String getSecretId();

    String getSecretKey();
}
