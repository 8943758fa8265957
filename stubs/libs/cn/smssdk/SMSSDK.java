// Stand-in for MobTech SMSSDK (SMS code sign-in): not available here, so every request answers the
// registered handlers with RESULT_ERROR and a Throwable whose message is a JSON {"status","detail"}.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        answerNotAvailable(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        answerNotAvailable(EVENT_SUBMIT_VERIFICATION_CODE);
    }

    private static void answerNotAvailable(final int event) {
        final List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(HANDLERS);
        }
        String message;
        try {
            message = new JSONObject()
                    .put("status", -1)
                    .put("detail", "SMS sign-in is not available")
                    .toString();
        } catch (JSONException e) {
            message = "SMS sign-in is not available";
        }
        final Throwable error = new Throwable(message);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler handler : handlers) {
                handler.afterEvent(event, RESULT_ERROR, error);
            }
        });
    }
}
