/*
 * Runs on a background thread to send one statistic record and then up to four saved records,
 * oldest first. Each send goes through recordSubStat, and a successful send removes that value
 * from storage, so the next peek finds a different oldest record. A failed send, an empty store or
 * a null context ends the run.
 */
package app.stat;

import app.scanner.util.BitmapUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// 提交指定记录后，再依次补交已保存的记录
public final class StatRetryTask implements Runnable {
    public final String key;
    public final Context context;

    public StatRetryTask(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    @Override
    public void run() {
        // 当前记录提交失败则不再补交
        String currentKey = this.key;
        // An empty key skips straight to sending saved records, which is what happens when submit
        // resolved nothing.
        boolean nonEmpty = !TextUtils.isEmpty(currentKey);
        if (nonEmpty) {
            boolean submitted = StatLogger.StatSubmitter.recordSubStat(this.context, currentKey);
            if (!submitted) {
                return;
            }
        }
        // Counts extra sends, so one run makes at most five sends including the current record.
        int i = 0;
        // 最多再补交 4 次
        while (i < 4) {
            String nextKey = null;
            // This takes the same monitor as the static synchronized RecordPrefs methods, so the
            // peek cannot interleave with an append or a removal.
            synchronized (StatLogger.RecordPrefs.class) {
                BitmapUtils.logDebug("RecordPref", "stat peek");
                if (this.context != null) {
                    // 取出最早保存的一条记录
                    StatLogger.RecordPrefs.RecordMap map = StatLogger.RecordPrefs.getRecordMap(this.context);
                    boolean empty = map.entries.isEmpty();
                    if (!empty) {
                        Set<Map.Entry<String, String>> entrySet = map.entries.entrySet();
                        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                        try {
                            Map.Entry<String, String> first = it.next();
                            // The entry's value, not its map key, is what gets sent, matching how
                            // records are removed by value.
                            nextKey = first.getValue();
                        } catch (Throwable e) {
                            BitmapUtils.logThrowable(e);
                        }
                    }
                }
            }
            boolean hasNext = !TextUtils.isEmpty(nextKey);
            // 没有记录或提交失败时停止
            if (!hasNext) {
                return;
            }
            boolean submitted = StatLogger.StatSubmitter.recordSubStat(this.context, nextKey);
            if (!submitted) {
                return;
            }
            ++i;
        }
    }
}
