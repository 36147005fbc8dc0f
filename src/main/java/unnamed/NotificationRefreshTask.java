/*
 * Reposts playback notifications for stickied files off the main thread and clears the stickied
 * flag of any file that no longer exists. It uses its own DatabaseHelper, whose database is closed
 * in finally whether or not the loop fails.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.List;

public final class NotificationRefreshTask extends AsyncTask {
	private NotificationHelper notificationHelper;

	public NotificationRefreshTask(NotificationHelper notificationHelper) {
		this.notificationHelper = notificationHelper;
	}

	protected final Void doInBackground(Object[] objects) {
		final DatabaseHelper databaseHelper = new DatabaseHelper(notificationHelper.context);
		try {
			final List stickies = databaseHelper.getStickiedFiles(null);
			for (File sticky : (List<File>)stickies) {
				if (sticky.exists()) {
					notificationHelper.showPlaybackNotification(sticky);
				} else {
					// Clean up.
					databaseHelper.setStickied(sticky, false);
				}

			}
		} catch (Exception e) {
			final String message = e.getLocalizedMessage();
			// Logged at ERROR directly, so the message goes with the throwable.
			if (Logger.instance != null) {
				Logger.instance.log(Log.ERROR, "NotificationHelper", message, e);
			}
		} finally {
			databaseHelper.openHelper.close();
		}

		return null;
	}
}
