/*
 * Each timer run posts empty message 0 to the handler, so the countdown tick runs on the handler's
 * thread rather than the timer thread.
 */
package login.ui;

import android.os.Handler;

import com.login.LoginBindPhoneActivity;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final Handler handler;

    public CountdownTask(LoginBindPhoneActivity activity, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
