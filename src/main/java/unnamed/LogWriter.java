/*
 * Writes log entries to two alternating files on a lowest-priority background thread. log posts an
 * entry task to this thread's handler, so entries run one at a time in the order posted. The
 * initial rotation task runs on that same thread and sets currentFile and outputStream through
 * switchLogFile. pendingText is the buffer that appendThrowable fills.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LogWriter extends HandlerThread {
	private final Handler handler;
	final StringBuilder pendingText = new StringBuilder();
	final File log1File;
	final File log2File;
	/**
	 * 131072 bytes; a file at or above this size counts as full.
	 */
	static final long MAX_FILE_SIZE_BYTES = 128 * 1024; // 128 kb to split them up

	final Context appContext;
	/**
	 * Either log1 or log2.
	 */
	File currentFile;

	FileOutputStream outputStream;

	LogWriter(Context context) {
		super("Logger", Process.THREAD_PRIORITY_LOWEST);

		this.appContext = context.getApplicationContext();

		log1File = new File(context.getFilesDir(), "log.1.txt");
		log2File = new File(context.getFilesDir(), "log.2.txt");

		// The thread must be running before getLooper, which waits for the looper; posting the
		// rotation check first means a file is chosen before any later entry runs.
		start();
		this.handler = new Handler(getLooper());
		final Runnable initialCheckTask = new LogRotationTask(this);
		handler.post(initialCheckTask);
	}

	// Appends the throwable and its causes, each with its stack trace, to the pending text.
	static void appendThrowable(LogWriter writer, Throwable e) {
		while (e != null) {
			if (e.getLocalizedMessage() == null) {
				e.toString();
			}
			// Each throwable in the cause chain gets one line, followed by its stack frames, all
			// indented by four tabs.
			writer.pendingText.append("\t\t\t\t").append(e).append('\n');
			for (StackTraceElement element : e.getStackTrace()) {
				writer.pendingText.append("\t\t\t\t").append(element.toString()).append('\n');
			}
			e = e.getCause();
		}
	}

	final void switchLogFile(File newFile) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				// ignored
			}

			outputStream = null;
		}

		currentFile = newFile;
		// A full file is deleted before reopening, so appending starts again from empty instead of
		// growing past the limit.
		if (newFile.exists() && newFile.length() >= MAX_FILE_SIZE_BYTES) {
			newFile.delete();
		}

		try {
			// openFileOutput takes only the name and opens it in the app's files directory, where
			// both log files live; on failure outputStream stays null.
			outputStream = appContext.openFileOutput(newFile.getName(), Context.MODE_APPEND);
		} catch (FileNotFoundException e) {
			// ignored; nothing is written to a file then
		}
	}

	public static File getLog1File(LogWriter writer) {
		return writer.log1File;
	}

	public static File getLog2File(LogWriter writer) {
		return writer.log2File;
	}

	public final void log(int priority, String tag, String msg, Throwable tr) {
		final LogEntryTask task = new LogEntryTask(this,
				priority,
				tag,
				msg,
				tr);

		// Returns at once; the entry is handled later on the logger thread.
		handler.post(task);
	}
}
