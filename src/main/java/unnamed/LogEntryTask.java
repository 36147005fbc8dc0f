/*
 * Captures a log call's arguments and its creation time. When run, it renders them into the
 * writer's shared pendingText buffer, lets LogRotationTask act on the writer, and writes the text
 * as UTF-8 to writer.outputStream. The buffer is emptied before and after use. Because it is
 * shared and unsynchronized, two tasks for the same writer must not run at the same time.
 */
package unnamed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats one log entry on the logger thread and appends it to the current log file, switching
 * files first when LogRotationTask finds the current one full.
 */
final class LogEntryTask implements Runnable {
    /**
     * Indexed by android.util.Log priority, VERBOSE (2) to ASSERT (7).
     */
    private static final String PRIORITY_LETTERS = "??VDIWEA";

    private final LogWriter writer;
    private final int priority;
    private final String tag;
    private final String msg;
    private final Throwable tr;
    /**
     * Taken when the task is built, not when it runs, so an entry that waits in a queue keeps the
     * time of the log call.
     */
    private final long time = System.currentTimeMillis();

    LogEntryTask(LogWriter writer, int priority, String tag, String msg, Throwable tr) {
        this.writer = writer;
        this.priority = priority;
        this.tag = tag;
        this.msg = msg;
        this.tr = tr;
    }

    @Override
    public final void run() {
        final StringBuilder text = writer.pendingText;
        text.setLength(0);
        // The line is the timestamp, a space, the priority letter, a slash, the tag and ": ". For
        // example, priority 5 with tag Rec gives "W/Rec: " after the time. Priorities 0 and 1, and
        // any value outside 0..7, print ?.
        text.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ')
                .append(priority >= 0 && priority < PRIORITY_LETTERS.length() ? PRIORITY_LETTERS.charAt(priority) : '?')
                .append('/').append(tag).append(": ");
        if (msg != null) {
            text.append(msg);
        }
        text.append('\n');
        if (tr != null) {
            LogWriter.appendThrowable(writer, tr);
        }

        new LogRotationTask(writer).run();

        if (writer.outputStream != null) {
            try {
                writer.outputStream.write(text.toString().getBytes("UTF-8"));
                writer.outputStream.flush();
            } catch (IOException e) {
                // nothing else to log to
            }
        }
        text.setLength(0);
    }
}
