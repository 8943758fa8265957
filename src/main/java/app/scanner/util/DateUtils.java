/*
 * Formats epoch-millisecond times, given as a long or as a decimal string, with a caller's
 * pattern, and returns an empty string instead of failing. Also holds per-thread SimpleDateFormat
 * instances for fixed patterns.
 */
package app.scanner.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class DateUtils {

	/**
	 * Zero millis or an empty pattern returns ""; otherwise the default locale and time zone are
	 * used.
	 */
	public static String formatMillis(long millis, String pattern) {
		if (millis == 0L || TextUtils.isEmpty(pattern))
			return "";
		DateFormat df = new SimpleDateFormat(pattern);
		return df.format(new Date(millis));
	}

	public static String formatTimestamp(String timestamp, String pattern) {
		// Any failure, such as a null or non-numeric timestamp or an invalid pattern, is swallowed
		// and yields "".
		try {
			long millis = Long.parseLong(timestamp);
			return formatMillis(millis, pattern);
		} catch (Throwable e) {
		}
		return "";
	}

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	/**
	 * ThreadLocal gives each thread its own formatter, since SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> SDF_YMD_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		}
	};
	private static final ThreadLocal<SimpleDateFormat> SDF_YMD2_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	private static final ThreadLocal<SimpleDateFormat> SDF_YM_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM");
		}
	};

	private static final ThreadLocal<SimpleDateFormat> SDF_YMD3_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
}
