// Stand-in for the Alipay SDK's statistic recorder: collects the logged entries of one payment and
// turns them into the record that StatLogger stores and submits.
package app.stat;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class SdkSettings {

    private final List<String> entries = new ArrayList<>();

    public synchronized void log(String category, String tag, String data) {
        entries.add(category + "," + tag + "," + data);
    }

    public synchronized void logRaw(String tag, String msg, String detail) {
        entries.add(tag + "," + msg + "," + detail);
    }

    /** The record for result: result followed by the collected entries; empty when both are absent. */
    public synchronized String resolveKey(String result) {
        if (TextUtils.isEmpty(result) && entries.isEmpty()) {
            return "";
        }
        StringBuilder record = new StringBuilder(result == null ? "" : result);
        for (String entry : entries) {
            record.append('|').append(entry);
        }
        return record.toString();
    }

    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
