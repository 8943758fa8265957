/*
 * Runs one tick of the send-code countdown per message: it decrements the activity's
 * countdownSeconds and shows the count on the send button. At zero or below, it restores the
 * login_code_get label and cancels and clears both the timer and the task.
 */
package login.ui;

import android.os.Handler;
import android.os.Message;

import com.login.LoginBindPhoneActivity;
import com.me.maccount.R;

public class CountdownHandler extends Handler {
    public final LoginBindPhoneActivity activity;

    public CountdownHandler(LoginBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.countdownSeconds--;
        activity.sendCodeButton.setText(String.valueOf(activity.countdownSeconds));
        // With a count of 1, this tick briefly sets "0" and then replaces it with the label.
        if (activity.countdownSeconds <= 0) {
            activity.sendCodeButton.setText(R.string.login_code_get); // 重置按钮文本
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
                activity.countDownTimer = null;
            }
            if (activity.countDownTask != null) {
                activity.countDownTask.cancel();
                activity.countDownTask = null;
            }
        }
    }
}
