/*
 * Records uncaught exceptions in a daily text file under the app's external "errorlogs" files
 * directory. CrashHandler turns the throwable and its thread into text, appends each part through
 * writeLog, then hands the crash on to defaultHandler. appContext must be set before writeLog
 * runs, and defaultHandler is used only when non-null.
 */
package app.scanner.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashLogger {

    public static Thread.UncaughtExceptionHandler defaultHandler;
    public static Context appContext;
    public static void writeLog(String content) {
        SimpleDateFormat sdfFile = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        File externalDir = appContext.getExternalFilesDir("errorlogs");
        // getExternalFilesDir returns null when external storage is unavailable; in that case, or
        // when the storage is not mounted, the method only logs and writes nothing.
        String fileName = externalDir != null ? externalDir.getPath() : null;
        String fileNameNew = sdfFile.format(new Date());

        if (externalDir == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d("mycrash", "SD card is not avaiable/writeable right now.");

        } else {
            try {
                File fileDirectory = new File(fileName);
                // The file name is fileName with the yyyy-MM-dd string appended directly, giving
                // one file per calendar day that later calls on the same day reuse.
                File fileLog = new File(fileName + fileNameNew);
                if (!fileDirectory.exists()) {
                    Log.d("mycrash", "Create the path:" + fileName);
                    if (!fileDirectory.mkdirs()) {
                        Log.e("mycrash", "Create the path fail");
                        return;
                    }
                }
                if (!fileLog.exists()) {
                    Log.d("mycrash", "Create the file:" + fileNameNew);
                    if (!fileLog.createNewFile()) {
                        Log.e("mycrash", "Create the file fail");
                        return;
                    }
                }

                Log.d("mycrash", "Log file:" + fileLog.getPath());

                RandomAccessFile raf = new RandomAccessFile(fileLog, "rw");
                // Seeking to the current length makes each call append instead of overwriting
                // earlier entries.
                raf.seek(fileLog.length());

                SimpleDateFormat sdfContent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // Each entry is a timestamp line followed by content, both encoded with the
                // platform default charset.
                byte[] time = sdfContent.format(new Date()).getBytes();
                raf.write(time);
                raf.writeBytes("\n");
                raf.write(content.getBytes());
                raf.close();
            } catch (Exception e) {
                // Failures are logged and swallowed, so the crash handler still goes on to
                // defaultHandler.
                e.printStackTrace();
                Log.e("mycrash", "Error on writeFilToSD." + e.getMessage());
            }
        }
    }


    public static class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Throwable tempThrowable = e;
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // Prints the trace of e and then the trace of each cause in turn into one string,
            // written as its own timestamped entry.
            while (tempThrowable != null) {
                tempThrowable.printStackTrace(printWriter);
                tempThrowable = tempThrowable.getCause();
            }
            String result = writer.toString();
            printWriter.close();
            CrashLogger.writeLog(result);

            StringBuilder threadInfoBuilder = new StringBuilder();
            if (t != null) {
                threadInfoBuilder.append("ThreadInfo:\n");
                threadInfoBuilder.append("id=").append(t.getId()).append("\n");
                threadInfoBuilder.append("name=").append(t.getName()).append("\n");
                threadInfoBuilder.append("priority=").append(t.getPriority()).append("\n");
                if (t.getThreadGroup() != null) {
                    threadInfoBuilder.append("groupName=").append(t.getThreadGroup().getName()).append("\n");
                }
            }
            // Thread details form a second entry; with a null thread this entry holds only the
            // timestamp line.
            CrashLogger.writeLog(threadInfoBuilder.toString());
            if (defaultHandler != null) {
                // Forwarding lets defaultHandler carry on with its own handling once both entries
                // are written.
                defaultHandler.uncaughtException(t, e);
            }

        }
    }
}
