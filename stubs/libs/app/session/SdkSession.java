// Stand-in for the Alipay SDK's per-payment context: only the state the app's copies of its code read.
package app.session;

import android.content.Context;

import app.stat.SdkSettings;

public class SdkSession {
    public Context context;
    public SdkSettings settings = new SdkSettings();
    public boolean activityCreated;
    public boolean cancelDelivered;
}
