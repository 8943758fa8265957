/*
 * Receives the security SDK's init result, writes its token into the first slot of a
 * caller-supplied array, and opens a condition variable so a waiting thread can go on.
 */
package app.network.probe;

import android.os.ConditionVariable;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

public class ApdidTokenListener implements APSecuritySdk.InitResultListener {

    public final ConditionVariable done;

    public final String[] results;

    public ApdidTokenListener(ApdidFetcher any, String[] results, ConditionVariable done) {
        this.results = results;
        this.done = done;
    }

    @Override
    public void onResult(APSecuritySdk.TokenResult tokenResult) {
        // A null result leaves results[0] unchanged but still releases the waiting thread.
        if (tokenResult != null) {
            results[0] = tokenResult.apdidToken;
        }
        done.open();
    }
}
