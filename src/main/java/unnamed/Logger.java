/*
 * Static front end for the single LogWriter. init creates it once under the class lock, and until
 * then every logging call is dropped and getLogUris returns an empty list. Each level method
 * forwards to LogWriter.log with the matching android.util.Log priority.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Simple wrapper around a log writer.
 */
public final class Logger {
	public static LogWriter instance;

	public static void init(Context context) {
		synchronized (Logger.class) {
			if (instance == null) {
				instance = new LogWriter(context.getApplicationContext());
			}
		}
	}

	public static ArrayList getLogUris(Context context) {
		// Builds content URIs with the package name as authority, one for each log file that
		// exists.
		ArrayList uris = new ArrayList();
		try {
			if (instance != null) {
				if (LogWriter.getLog1File(instance).exists()) {
					uris.add(Uri.parse("content://" + context.getPackageName() + "/log1.txt"));
				}
				if (LogWriter.getLog2File(instance).exists()) {
					uris.add(Uri.parse("content://" + context.getPackageName() + "/log2.txt"));
				}
			}
			return uris;
		} catch (Exception e) {
			return uris;
		}
	}

	public static Toast makeToast(Context context, CharSequence text) {
		// Logs the text at debug level and returns the toast without showing it, so the caller
		// must call show.
		debug("Logger", "Making toast: " + text);

		final Toast toast = Toast.makeText(context,
				text,
				Toast.LENGTH_LONG);
		return toast;
	}

	public static void info(String tag, String msg) {
		if (instance != null) {
			instance.log(Log.INFO, tag, msg, null);
		}
	}

	public static void warn(String tag, String msg) {
		if (instance != null) {
			instance.log(Log.WARN, tag, msg, null);
		}
	}

	/**
	 * Logs only the throwable, with no message.
	 */
	public static void warn(String tag, Throwable e) {
		if (instance != null) {
			instance.log(Log.WARN, tag, null, e);
		}
	}

	public static void error(String tag, Throwable e) {
		if (instance != null) {
			instance.log(Log.ERROR, tag, null, e);
		}
	}

	public static void warn(String tag, String msg, Throwable e) {
		if (instance != null) {
			instance.log(Log.WARN, tag, msg, e);
		}
	}

	public static void verbose(String tag, String msg) {
		if (instance != null) {
			instance.log(Log.VERBOSE, tag, msg, null);
		}
	}

	public static void debug(String tag, String msg) {
		if (instance != null) {
			instance.log(Log.DEBUG, tag, msg, null);
		}
	}

	public static void debug(String tag, String msg, Throwable e) {
		if (instance != null) {
			instance.log(Log.DEBUG, tag, msg, e);
		}
	}
}
