/*
 * Credential type whose secret id, secret key and session token getters all return null.
 */
package core.cloud.cos.auth.credential;

import core.cloud.cos.auth.util.AuthUtils;

public class StubCredential implements ExpiringCredentials, Credentials {

    @Override
    public boolean isValid() {
        AuthUtils.prepare();
        char[] chars = CharTable.chars;
        throw null;
    }

    @Override
    public String getSecretId() {
        return null;
    }

    @Override
    public String getSecretKey() {
        return null;
    }

    @Override
    public String getSessionToken() {
        return null;
    }
}
