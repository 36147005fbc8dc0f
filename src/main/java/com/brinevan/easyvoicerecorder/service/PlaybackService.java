/*
 * Bound service that holds a single PlaybackThread reference. While that thread is not released,
 * the service forwards play, pause, seek, stop and progress requests to it. Listeners are held
 * weakly in one shared set, which is passed to each new PlaybackThread. Self-shutdown is scheduled
 * on a handler: when playback is stopped while no client is bound, or a client unbinds with
 * nothing playing, PlaybackStopTask is posted to run after 5 seconds. The static looping flag is
 * shared by all instances, and toggleLooping flips it only under the paid licence.
 */
package com.brinevan.easyvoicerecorder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.FileListListener;
import unnamed.LicenseType;
import unnamed.PlaybackBinder;
import unnamed.PlaybackStopTask;
import unnamed.PlaybackThread;
import unnamed.ProUpgradeHelper;
import unnamed.ProgressReceiver;
import unnamed.RecorderUtils;

/**
 * Handles playback.
 */
public class PlaybackService extends Service {
    /**
     * Weak references let a listener be garbage-collected without unregistering, and the set is
     * built over a ConcurrentHashMap-backed map.
     */
    private final Set<WeakReference<FileListListener>> listeners = RecorderUtils
            .newSetFromMap(new ConcurrentHashMap<WeakReference<FileListListener>, Boolean>());
    private final IBinder binder = new PlaybackBinder(this);
    /**
     * Created while the service is constructed, so delayed stop tasks run on the looper of that
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable stopRunnable = new PlaybackStopTask(this);
    /**
     * Static and volatile, so every instance and thread reads the same loop setting.
     */
    public static volatile boolean looping;

    private PlaybackThread playback;
    public volatile boolean bound;

    @Override
    public IBinder onBind(final Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // With nothing playing there is no reason to stay in the foreground, so the notification
        // goes and a delayed stop is queued; active playback keeps the service running after the
        // unbind.
        if (!hasPlayback()) {
            stopForeground(true);
            postStopDelayed();
        }

        bound = false;
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again.
        return true;
    }

    @Override
    public void onRebind(final Intent intent) {
        bound = true;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Only the STOP_PLAYBACK action does anything; a null intent or any other action is
        // ignored.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("STOP_PLAYBACK")) {
            if (playback != null && !playback.released) {
                playback.stopPlayback();
                playback = null;
                stopForeground(true);
                if (!bound) {
                    postStopDelayed();
                }
            }
        }

        // Not sticky, so the system does not restart the service after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (hasPlayback()) {
            playback.stopPlayback();
            playback = null;
        }
    }

    private boolean hasPlayback() {
        // A thread that has released its player counts as no playback even while the field still
        // points to it.
        return playback != null && !playback.released;
    }

    public static void scheduleStop(final PlaybackService service) {
        service.postStopDelayed();
    }

    private void postStopDelayed() {
        handler.postDelayed(stopRunnable, 5000L);
    }

    private Notification createNotification(final int notificationIcon,
                                            final int tickerText,
                                            final int actionMessage) {
        // The tap intent reopens the main activity on its playback page, and SINGLE_TOP with
        // CLEAR_TOP reuses an existing activity instance rather than stacking a new one.
        final Notification notification = new Notification(notificationIcon,
                getText(tickerText), System.currentTimeMillis());
        final Intent intent = new Intent(this, EasyVoiceRecorderActivity.class);
        intent.setAction("PLAYBACK_PAGE_REQUESTED_ACTION");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this, getText(2131427593),
                getText(actionMessage), pendingIntent);
        // FLAG_NO_CLEAR stops the user from swiping the notification away.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public final File getFile() {
        return playback != null ? playback.file : null;
    }

    public final boolean isActive() {
        return hasPlayback();
    }

    public final void play(final File file, final double resumePoint) {
        // Foreground starts before any branch, so a resume also replaces the paused notification
        // that pause posted under the same id 2.
        startForeground(2, createNotification(2130837652, 2131427584, 2131427595));

        if (hasPlayback()) {
            // Paths are compared as absolute strings: the same file resumes where it left off and
            // resumePoint is ignored, while a different file stops the current thread before a new
            // one replaces it.
            if (playback.file.getAbsolutePath().equals(file.getAbsolutePath())) {
                playback.resumePlayback();
                return;
            }
            playback.stopPlayback();
        }
        // The new thread receives the same handler and listener set, so listeners registered later
        // still reach it.
        playback = new PlaybackThread(this, handler, listeners, file, resumePoint);
    }

    public final void notifyState(final FileListListener listener) {
        if (hasPlayback()) {
            // An active thread takes the listener and reports state to it itself.
            playback.addListener(listener);
            return;
        }

        // With no active playback, the listener is told nothing is playing, along with the shared
        // loop flag.
        listener.update(looping, false);
    }

    /**
     * Returns false when nothing is playing; in that case the receiver is not passed on.
     */
    public final boolean requestProgress(final ProgressReceiver receiver) {
        if (hasPlayback()) {
            playback.requestProgress(receiver);
            return true;
        }

        return false;
    }

    public static boolean toggleLooping() {
        // Under any other licence the flag is left as it is and just read back.
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            looping = !looping;
        }

        return looping;
    }

    public final void registerListener(final FileListListener listener) {
        listeners.add(new WeakReference<FileListListener>(listener));
    }

    public final void unregisterListener(final FileListListener listener) {
        // References compare by identity, so match on the referenced listener
        for (final Iterator<WeakReference<FileListListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            if (iterator.next().get() == listener) {
                iterator.remove();
            }
        }
    }

    public final void pause() {
        if (hasPlayback()) {
            startForeground(2, createNotification(2130837651, 2131427586, 2131427597));
            playback.pause();
        }
    }

    public final void stop() {
        if (hasPlayback()) {
            // Stopping drops the foreground notification, but a delayed self-stop is queued only
            // when unbound, so a bound client keeps the service alive.
            playback.stopPlayback();
            playback = null;
            stopForeground(true);
            if (!bound) {
                postStopDelayed();
            }
        }
    }

    public final void seekTo(final double seconds) {
        if (hasPlayback()) {
            playback.seek(seconds);
        }
    }
}
