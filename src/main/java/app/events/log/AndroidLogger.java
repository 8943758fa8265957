/*
 * Sends EventBus log messages to Android's Log under the fixed tag "EventBus", converting
 * java.util.logging levels to Android priorities and dropping Level.OFF. ANDROID_AVAILABLE is
 * computed once at class load by probing for android.util.Log.
 */
package app.events.log;

import app.events.Logger;

import android.util.Log;

import java.util.logging.Level;

public class AndroidLogger implements Logger {

    public static final boolean ANDROID_AVAILABLE; // 判断Android是否可用

    static {
        boolean flag = false; // 标记是否存在Android框架
        // Off Android the lookup throws, which leaves the flag false.
        try {
            Class.forName("android.util.Log"); // 尝试加载Android框架的Log类
            flag = true; // 加载成功则认为Android框架存在
        } catch (ClassNotFoundException e) {
            // 异常忽略
        }
        ANDROID_AVAILABLE = flag; // 静态块保存判断结果
    }

    public AndroidLogger(String tag) { // 构造方法，标签参数未使用
    }

    @Override
    public void log(Level level, String msg) { // 输出不带异常的日志
        // OFF has the largest intValue, so without this check it would map to ERROR.
        if (level != Level.OFF) { // 如果日志等级不为OFF
            Log.println(toAndroidPriority(level), "EventBus", msg); // 输出日志
        }
    }

    @Override
    public void logWithThrowable(Level level, String msg, Throwable e) { // 输出带异常的日志
        if (level != Level.OFF) { // 如果日志等级不为OFF
            // The message and its stack trace go out as a single log entry.
            StringBuilder sb = new StringBuilder().append(msg) // 创建StringBuilder对象
                    .append("\n"); // 添加分隔符

            sb.append(Log.getStackTraceString(e)); // 获取异常的堆栈信息

            Log.println(toAndroidPriority(level), "EventBus", sb.toString()); // 输出日志
        }
    }

    /**
     * Uses the java.util.logging values: FINE 500 gives DEBUG, INFO 800 gives INFO, WARNING 900
     * gives WARN, SEVERE 1000 gives ERROR; FINER 400 is below 500 and gives VERBOSE.
     */
    public final int toAndroidPriority(Level level) { // 将Java日志等级转换为Android日志等级
        int value = level.intValue(); // 获取Java日志等级的整型表示
        if (value < 800) { // DEBUG
            if (value < 500) { // VERBOSE
                return Log.VERBOSE;
            } else {
                return Log.DEBUG;
            }
        } else { // INFO/WARN/ERROR
            if (value < 900) { // INFO
                return Log.INFO;
            } else if (value < 1000) { // WARN
                return Log.WARN;
            } else { // ERROR
                return Log.ERROR;
            }
        }
    }
}
