/*
 * Logs diagnostics through a session's settings, and keeps statistic records in persistent storage
 * until they are sent. All records live in one JSON array under a fixed storage key. That array is
 * read into an insertion-ordered RecordMap, edited, and written back whole on every change, while
 * the RecordPrefs methods share one class lock. StatSubmitter stores a record, then starts a
 * StatRetryTask thread that sends it through recordSubStat. A non-null requester result there
 * deletes every saved record with the sent value. CounterPref keeps a separate persisted counter.
 */
package app.stat;

import app.scanner.util.BitmapUtils;
import app.session.SdkSession;
import app.sdk.core.internal.flow.FlowStorage;
import app.util.text.TextBuilders;

import app.sdk.core.internal.permission.PermissionRequester;
import app.sdk.core.internal.requester.FallbackPermissionRequester;
import app.sdk.core.internal.requester.SimplePermissionRequester;
import app.config.RuntimeConfig;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;

public class StatLogger {

    /**
     * Does nothing when context or session is null. Otherwise it passes the session's settings to
     * StatSubmitter.submit, which stores and sends on a new thread. Lock order runs StatLogger,
     * then StatSubmitter, then RecordPrefs.
     */
    public static synchronized void submitStat(Context context, SdkSession session, String key, String arg) {
        if (context == null) {
            return;
        }
        if (session == null) {
            return;
        }
        StatLogger.StatSubmitter.submit(context, session.settings, key, arg);
    }

    /**
     * Stores without sending: the key is resolved through the session settings and saved as the
     * record value, with arg as the map key (a random UUID if arg is empty). Any failure,
     * including one from resolveKey, is logged and swallowed.
     */
    public static synchronized void saveStat(Context context, SdkSession session, String key, String arg) {
        if (context == null) {
            return;
        }
        if (session == null) {
            return;
        }
        try {
            String recorded = session.settings.resolveKey(key);
            StatLogger.RecordPrefs.appendRecord(context, recorded, arg);
        } catch (Throwable e) {
            BitmapUtils.logThrowable(e);
        }
    }

    public static void logInfo(SdkSession session, String tag, String data) {
        if (session == null) {
            return;
        }
        session.settings.log("", tag, data);
    }

    /**
     * Joins data and detail with a pipe, so "pay" and "ok" log as "pay|ok". A null detail becomes
     * the text "null" through string concatenation.
     */
    public static void logInfoWithDetail(SdkSession session, String tag, String data, String detail) {
        if (session == null) {
            return;
        }
        SdkSettings settings = session.settings;
        String msg = data + "|" + detail;
        settings.log("", tag, msg);
    }

    public static void logError(SdkSession session, String tag, String msg, Throwable t) {
        if (session == null) {
            return;
        }
        SdkSettings settings = session.settings;
        String trace = SdkSettings.stackTraceOf(t);
        settings.logRaw(tag, msg, trace);
    }

    /**
     * Uses the throwable's simple class name as the message, for example IllegalStateException,
     * with its stack trace as the data.
     */
    public static void logException(SdkSession session, String tag, Throwable t) {
        if (session == null) {
            return;
        }
        if (t.getClass() == null) {
            return;
        }
        SdkSettings settings = session.settings;
        String clsName = t.getClass().getSimpleName();
        String trace = SdkSettings.stackTraceOf(t);
        settings.logRaw(tag, clsName, trace);
    }

    public static void logEvent(SdkSession session, String tag, String data, String extra) {
        if (session == null) {
            return;
        }
        session.settings.logRaw(tag, data, extra);
    }

    /**
     * Builds the data from message, a ": " separator and the trace of t through
     * TextBuilders.concatThree, and logs it beside msg.
     */
    public static void logErrorWithMessage(SdkSession session, String tag, String msg, Throwable t, String message) {
        if (session == null) {
            return;
        }
        SdkSettings settings = session.settings;
        String trace = SdkSettings.stackTraceOf(t);
        String data = TextBuilders.concatThree(message, ": ", trace);
        settings.logRaw(tag, msg, data);
    }

    public static final class Holder {
    }

    public static final class CounterPref {

        /**
         * Reads the counter under key, adds one, writes it back and returns the new value: a
         * stored "5" gives 6. A missing, empty or unparseable value counts as 0 and gives 1. A
         * failed write is swallowed and the new value is still returned, and a stored
         * Long.MAX_VALUE wraps to Long.MIN_VALUE.
         */
        public static synchronized long increment(Context context, String key) {
            long val = 0;
            try {
                String stored = FlowStorage.get(null, context, key, null);
                boolean hasVal = !TextUtils.isEmpty(stored);
                if (hasVal) {
                    val = Long.parseLong(stored);
                }
            } catch (Throwable e) {
                val = 0;
            }
            ++val;
            try {
                FlowStorage.put(null, context, key, Long.toString(val));
            } catch (Throwable e) {
                // 不抛异常
            }
            return val;
        }
    }

    public static final class Marker {
    }

    public static final class RecordPrefs {

        /**
         * Stores record as the value under key and returns the key used, or returns null without
         * writing when record is empty. An empty key gets a random UUID, and an existing key has
         * its value replaced while keeping its original position.
         */
        public static synchronized String appendRecord(Context context, String record, String key) {
            BitmapUtils.logDebug("RecordPref", "stat append " + key + " , " + record);
            boolean recordEmpty = TextUtils.isEmpty(record);
            if (recordEmpty) {
                return null;
            }
            boolean keyEmpty = TextUtils.isEmpty(key);
            if (keyEmpty) {
                key = UUID.randomUUID().toString();
            }
            RecordMap map = getRecordMap(context);
            // 超过 20 条时先清空
            boolean over = map.entries.size() > 20;
            // The size check runs before the put. So with 20 entries a new one makes 21, and the
            // next append clears all 21 and leaves only its own record.
            if (over) {
                map.entries.clear();
            }
            map.entries.put(key, record);
            // The whole JSON array is rewritten on each append, and saveRecordMap only logs a
            // failed write.
            saveRecordMap(context, map);
            return key;
        }

        /**
         * Deletes every entry whose value equals value and returns how many were removed. A null
         * context, an empty value or an empty map returns 0 without writing. Example: {a:x, b:y,
         * c:x} with x removes a and c, saves {b:y} and returns 2.
         */
        public static synchronized int removeByValue(Context context, String value) {
            BitmapUtils.logDebug("RecordPref", "stat remove " + value);
            boolean hasCtx = context != null;
            if (!hasCtx) {
                return 0;
            }
            boolean hasVal = !TextUtils.isEmpty(value);
            if (!hasVal) {
                return 0;
            }
            RecordMap map = getRecordMap(context);
            boolean empty = map.entries.isEmpty();
            if (empty) {
                return 0;
            }
            int count = 0;
            try {
                // Matching keys are gathered first and removed after the loop, because removing
                // from a LinkedHashMap while iterating its entry set throws
                // ConcurrentModificationException.
                ArrayList keys = new ArrayList();
                Set<Map.Entry<String, String>> entrySet = map.entries.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    String v = entry.getValue();
                    String k = entry.getKey();
                    boolean eq = value.equals(v);
                    if (eq) {
                        keys.add(k);
                    }
                }
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String k = it.next();
                    map.entries.remove(k);
                }
                count = keys.size();
                saveRecordMap(context, map);
            } catch (Throwable e) {
                // 出错时清空全部记录
                BitmapUtils.logThrowable(e);
                // The returned count is the map size at the moment of failure, so keys already
                // removed before the error are not included.
                count = map.entries.size();
                RecordMap emptyMap = new RecordMap();
                saveRecordMap(context, emptyMap);
            }
            return count;
        }

        /**
         * A missing or empty stored string, or a read failure, yields an empty map. Malformed JSON
         * is handled inside the RecordMap constructor.
         */
        public static synchronized RecordMap getRecordMap(Context context) {
            try {
                String json = FlowStorage.get(null, context, "alipay_cashier_statistic_record", null);
                boolean empty = TextUtils.isEmpty(json);
                if (empty) {
                    return new RecordMap();
                }
                return new RecordMap(json);
            } catch (Throwable e) {
                BitmapUtils.logThrowable(e);
                return new RecordMap();
            }
        }

        /**
         * Replaces the whole saved array with this map. Errors are logged and not rethrown.
         */
        public static synchronized void saveRecordMap(Context context, RecordMap map) {
            try {
                String json = map.toJsonString();
                FlowStorage.put(null, context, "alipay_cashier_statistic_record", json);
            } catch (Throwable e) {
                BitmapUtils.logThrowable(e);
            }
        }

        // 以 [[key, value], ...] 形式保存为 JSON
        public static final class RecordMap {

            /**
             * Insertion order makes the first entry the oldest appended record, which
             * StatRetryTask relies on when it peeks. The JSON round trip keeps that order.
             */
            public final java.util.LinkedHashMap<String, String> entries = new java.util.LinkedHashMap<String, String>();

            /**
             * Writes one two-element array per entry in iteration order, so {u1: k1} becomes
             * [["u1","k1"]]. Any failure returns "[]".
             */
            public String toJsonString() {
                try {
                    JSONArray outer = new JSONArray();
                    Set<Map.Entry<String, String>> entrySet = this.entries.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        String v = entry.getValue();
                        String k = entry.getKey();
                        JSONArray inner = new JSONArray();
                        inner.put(k).put(v);
                        outer.put(inner);
                    }
                    return outer.toString();
                } catch (Throwable e) {
                    BitmapUtils.logThrowable(e);
                }
                JSONArray empty = new JSONArray();
                return empty.toString();
            }

            public RecordMap() {
            }

            /**
             * Fills entries in array order. A bad element, such as an inner array with fewer than
             * two items, throws and is logged, so entries read before it are kept and the rest are
             * dropped. A repeated key keeps its first position but takes the later value.
             */
            public RecordMap(String json) {
                try {
                    JSONArray outer = new JSONArray(json);
                    int i = 0;
                    while (true) {
                        int length = outer.length();
                        if (i >= length) {
                            return;
                        }
                        JSONArray inner = outer.getJSONArray(i);
                        String k = inner.getString(0);
                        String v = inner.getString(1);
                        this.entries.put(k, v);
                        ++i;
                    }
                } catch (Throwable e) {
                    BitmapUtils.logThrowable(e);
                }
            }
        }
    }

    public static final class StatSubmitter {

        /**
         * Returns at once for a null settings or key. Otherwise it saves the resolved key as a
         * record value, with value as its map key, then starts a new thread running StatRetryTask.
         * The thread starts even when the resolved key is empty, and then it only sends saved
         * records.
         */
        public static synchronized void submit(Context context, SdkSettings settings, String key, String value) {
            if (settings == null || key == null) {
                return;
            }
            String targetKey = null;
            targetKey = settings.resolveKey(key);
            // This path takes StatSubmitter before RecordPrefs, the same order recordSubStat uses
            // when it removes records; keep that order when adding locks.
            synchronized (StatSubmitter.class) {
                boolean hasKey = !TextUtils.isEmpty(targetKey);
                if (hasKey) {
                    StatLogger.RecordPrefs.appendRecord(context, targetKey, value);
                }
            }
            // 在后台线程提交当前记录并补交已保存的记录
            StatRetryTask task = new StatRetryTask(targetKey, context);
            Thread thread = new Thread(task);
            thread.start();
        }

        /**
         * Sends value through a requester chosen by the runtime simpleRequesterEnabled flag. A
         * non-null result counts as success, deletes every saved record with that value and
         * returns true. A null result or any exception returns false and leaves saved records
         * untouched. The class lock lets only one send run at a time.
         */
        public static boolean recordSubStat(Context ctx, String value) {
            synchronized (StatSubmitter.class) {
                BitmapUtils.logDebug("mspl", "stat sub " + value);
                boolean useSimple = RuntimeConfig.getInstance().simpleRequesterEnabled;
                PermissionRequester requester = useSimple
                        ? new SimplePermissionRequester()
                        : new FallbackPermissionRequester();
                boolean ok = false;
                try {
                    // 提交成功后从已保存的记录中删除
                    if (requester.request(null, ctx, value) != null) {
                        StatLogger.RecordPrefs.removeByValue(ctx, value);
                        ok = true;
                    }
                } catch (Throwable e) {
                    BitmapUtils.logThrowable(e);
                }
                return ok;
            }
        }
    }
}
