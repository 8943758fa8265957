// Stand-in for MobTech SMSSDK (SMS code sign-in). getVerificationCode makes a random code for the
// number and delivers it as the device would receive it: in the device log, and through lastCode.
// submitVerificationCode accepts only that code for that number, once. The registered handlers get
// RESULT_COMPLETE, or RESULT_ERROR with a Throwable whose message is a JSON {"status","detail"}.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    /** The code last sent to each number ("+country phone"), until it is used. */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (SMSSDK.class) {
            CODES.put(number(country, phone), code);
        }
        Log.i("SMSSDK", "SMS to " + number(country, phone) + ": your verification code is " + code);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean right;
        synchronized (SMSSDK.class) {
            right = code != null && code.equals(CODES.get(number(country, phone)));
            if (right) {
                CODES.remove(number(country, phone));
            }
        }
        if (right) {
            Map<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(400, "验证码错误"));
        }
    }

    /** The code the number received last and has not used yet, or null: what its owner reads in the SMS. */
    public static synchronized String lastCode(String country, String phone) {
        return CODES.get(number(country, phone));
    }

    private static String number(String country, String phone) {
        return "+" + country + " " + phone;
    }

    private static Throwable error(int status, String detail) {
        try {
            return new Throwable(new JSONObject().put("status", status).put("detail", detail).toString());
        } catch (JSONException e) {
            return new Throwable(detail);
        }
    }

    private static void answer(final int event, final int result, final Object data) {
        final List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(HANDLERS);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler handler : handlers) {
                handler.afterEvent(event, result, data);
            }
        });
    }
}
