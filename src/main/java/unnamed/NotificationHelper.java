/*
 * Posts and cancels the app's notifications and keeps the stickied flags in DatabaseHelper in step
 * with them. A playback notification is tagged with the file's absolute path and uses id 4;
 * cancelNotifications also clears id 3 under the same tag. The three widget notifications use
 * their action string as tag and share id 5. Directory removals and moves cancel notifications for
 * the given recordings, then change the matching rows, and a move then posts playback
 * notifications again for stickied files at the new place.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;

import java.io.File;
import java.util.List;

public final class NotificationHelper {
	final Context context;
	public final NotificationManager notificationManager;
	private final DatabaseHelper databaseHelper;

	public NotificationHelper(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each NotificationHelper owns its DatabaseHelper, whose database close releases.
		this.databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * Builds a notification that cannot be swiped away and that, when tapped, sends the given
	 * action to RecorderService.
	 */
	private Notification buildServiceNotification(int iconResId, String action, int tickerResId) {
		final Notification notification = new Notification(iconResId,
				null,
				System.currentTimeMillis());

		final Intent intent = new Intent(context, RecorderService.class);
		intent.setAction(action);
		// Intents that differ in action are distinct, so the three widget notifications can share
		// request code 0.
		final PendingIntent pendingIntent = PendingIntent.getService(
				context,
				0,
				intent,
				0);

		notification.setLatestEventInfo(context,
				context.getText(tickerResId),
				null,
				pendingIntent);

		notification.flags |= Notification.FLAG_NO_CLEAR;

		return notification;
	}

	/**
	 * Opens the recording page; ongoing makes it unclearable, otherwise it is dismissed when
	 * tapped.
	 */
	public final Notification buildRecordingNotification(int iconResId, int tickerResId, int contentResId, boolean ongoing) {
		final Notification notification = new Notification(iconResId,
				context.getText(tickerResId),
				System.currentTimeMillis());
		final Intent intent = new Intent(context, EasyVoiceRecorderActivity.class);
		intent.setAction("RECORDING_PAGE_REQUESTED_ACTION");
		// These flags bring an existing instance of the activity to the top instead of starting
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		notification.setLatestEventInfo(context, context.getText(R.string.imEasyVoiceRecorder_app_name),
				context.getText(contentResId), pendingIntent);

		if (ongoing) {
			notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		} else {
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		}

		return notification;
	}

	public final void clearAllStickied() {
		// Read before the rows are deleted below, since afterwards the paths are gone.
		final List stickieds = databaseHelper.getStickiedFiles(null);
		for (File stickied : (List<File>) stickieds) {
			cancelNotifications(stickied);
		}

		try {
			final SQLiteDatabase db = databaseHelper.openHelper.getWritableDatabase();
			if (databaseHelper.deleteStickiedStatement == null) {
				// Deletes the stickied rows outright, stored lengths included, rather than
				// clearing their flag.
				databaseHelper.deleteStickiedStatement = db.compileStatement("delete from files where should_be_stickied > 0");
			}
			databaseHelper.deleteStickiedStatement.execute();
		} catch (Exception e) {
			Logger.warn("DatabaseHelper", e);
		}
	}

	private void cancelNotifications(File stickied) {
		notificationManager.cancel(stickied.getAbsolutePath(), 3);
		notificationManager.cancel(stickied.getAbsolutePath(), 4);
	}

	public final void toggleStickied(File stickied) {
		// Unsticking cancels only the playback notification; sticking posts it before the flag is
		// stored.
		final boolean isStickied = databaseHelper.isStickied(stickied);
		if (isStickied) {
			notificationManager.cancel(stickied.getAbsolutePath(), 4);
			databaseHelper.setStickied(stickied, false);
		} else {
			showPlaybackNotification(stickied);
			databaseHelper.setStickied(stickied, true);
		}
	}

	public final void showPlaybackNotification(File fileToPlay) {
		final Notification notification = buildPlaybackNotification(R.string.imEasyVoiceRecorder_now_playing_ticker,
				fileToPlay,
				true);
		notificationManager.notify(fileToPlay.getAbsolutePath(),
				4, notification);
	}

	public final Notification buildPlaybackNotification(int tickerResId, File fileToPlay, boolean ongoing) {
		// The ticker resource is a format string given the file name, so a pattern containing %s
		// and a file take.wav yields the text with take.wav in place of %s.
		final String contentText = String.format(context.getString(tickerResId), fileToPlay.getName());
		final Notification notification = new Notification(R.drawable.ic_stat_notify_playback,
				contentText,
				System.currentTimeMillis());
		final Intent intent = new Intent(context, EasyVoiceRecorderActivity.class);
		intent.setAction("PLAYBACK_PAGE_WITH_RECORDING_SELECTED_ACTION");
		// Extras are not part of PendingIntent matching, so the request code computed below from
		// text and path is what stops one file's intent, and its path extra, from being reused for
		// another.
		intent.putExtra("EXTRA_FILE_PATH", fileToPlay.getAbsolutePath());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Need to open a specific intent for each...
		final PendingIntent pendingIntent = PendingIntent.getActivity(context,
				(contentText + fileToPlay).hashCode(),
												intent,
												0);

		notification.setLatestEventInfo(context,
				context.getText(R.string.imEasyVoiceRecorder_app_name),
				contentText,
				pendingIntent);

		if (ongoing) {
			notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		} else {
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		}

		return notification;
	}

	public final void removeDirectory(List removedRecordings, File toRemove) {
		// Remove files from notification
		// Only the files passed in lose their notifications. The rows go by path prefix below.
		for (File stickied : (List<File>) removedRecordings) {
			cancelNotifications(stickied);
		}

		// Remove the directory's entries from db
		try {
			final SQLiteDatabase db = databaseHelper.openHelper.getWritableDatabase();
			if (databaseHelper.deleteByPathPrefixStatement == null) {
				// The pattern ends in %, so the directory's own row and every row beneath it are
				// deleted.
				databaseHelper.deleteByPathPrefixStatement = db.compileStatement("delete from files where path LIKE ? ESCAPE '!'");
			}
			final String likePattern = DatabaseHelper.escapeToLikePattern(toRemove);
			databaseHelper.deleteByPathPrefixStatement.bindString(1, likePattern);
			databaseHelper.deleteByPathPrefixStatement.execute();
		} catch (Exception e) {
			Logger.warn("DatabaseHelper", e);
		}
	}

	public final void moveDirectory(List movedRecordings, File moveFrom, File moveTo) {
		// Remove files from notification
		for (File stickied : (List<File>) movedRecordings) {
			cancelNotifications(stickied);
		}

		// Point the moved entries in db at the new directory
		try {
			final SQLiteDatabase db = databaseHelper.openHelper.getWritableDatabase();
			if (databaseHelper.renamePathStatement == null) {
				// Moving /s/rec to /s/new turns /s/rec/a.wav into /s/new/a.wav; replace swaps
				// every occurrence of the old path inside each matched path.
				databaseHelper.renamePathStatement = db.compileStatement("update files SET path = replace(path, ?, ?)  where path LIKE ? ESCAPE '!'");
			}
			final String likePattern = DatabaseHelper.escapeToLikePattern(moveFrom);
			databaseHelper.renamePathStatement.bindString(1, moveFrom.getCanonicalPath());
			databaseHelper.renamePathStatement.bindString(2, moveTo.getCanonicalPath());
			databaseHelper.renamePathStatement.bindString(3, likePattern);
			databaseHelper.renamePathStatement.execute();
		} catch (Exception e) {
			Logger.warn("DatabaseHelper", e);
		}

		// Read after the rename, so the paths are the new ones and the notifications are posted
		// under the new tags.
		final List movedStickieds = databaseHelper.getStickiedFiles(moveTo);
		for (File movedStickied : (List<File>)movedStickieds) {
			showPlaybackNotification(movedStickied);
		}
	}

	public final void close() {
		// Closes the database behind this helper's DatabaseHelper.
		databaseHelper.openHelper.close();
	}

	public final void showWidgetNotifications() {
		final Notification start = buildServiceNotification(R.drawable.ic_stat_notify_start,
				"WIDGET_REQUESTS_START_RECORD",
				R.string.imEasyVoiceRecorder_pending_start_record);

		final Notification pause = buildServiceNotification(R.drawable.ic_stat_notify_pause,
				"WIDGET_REQUESTS_PAUSE_RECORD",
				R.string.imEasyVoiceRecorder_pending_pause_record);

		final Notification stop = buildServiceNotification(R.drawable.ic_stat_notify_playback,
				"WIDGET_REQUESTS_STOP_RECORD",
				R.string.imEasyVoiceRecorder_pending_stop_record);

		// All three share id 5 and differ only by tag, so each shows on its own and
		// hideWidgetNotifications removes them by the same tag and id.
		notificationManager.notify("WIDGET_REQUESTS_START_RECORD",
				5,
				start);

		notificationManager.notify("WIDGET_REQUESTS_PAUSE_RECORD",
				5,
				pause);
		notificationManager.notify("WIDGET_REQUESTS_STOP_RECORD",
				5,
				stop);
	}

	public final void hideWidgetNotifications() {
		notificationManager.cancel("WIDGET_REQUESTS_START_RECORD",
				5);
		notificationManager.cancel("WIDGET_REQUESTS_PAUSE_RECORD",
				5);
		notificationManager.cancel("WIDGET_REQUESTS_STOP_RECORD",
				5);
	}
}
