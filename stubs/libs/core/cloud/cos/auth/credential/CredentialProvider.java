// Stand-in for Tencent Cloud's QCloudCredentialProvider (COS SDK core, under the name the app's code
// uses): where CosXmlService gets the credentials each request is made with.
package core.cloud.cos.auth.credential;

public interface CredentialProvider {
    Credentials getCredentials();
}
