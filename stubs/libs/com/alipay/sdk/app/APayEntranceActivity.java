// Stand-in for the Alipay SDK's entrance activity: only its result callback type, under the name
// the app's code uses.
package com.alipay.sdk.app;

import android.app.Activity;

public class APayEntranceActivity extends Activity {

    public interface OooO00o_2 {
        void a(String result);
    }
}
