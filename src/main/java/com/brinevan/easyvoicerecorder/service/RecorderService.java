/*
 * Runs a RecordingSession through start, pause and stop, whether a bound client or a widget intent
 * asks. It keeps the foreground notification, wake locks, widgets and toasts in step with the
 * session. Each successful state change is followed by refreshState, which reads the session's new
 * state and sets foreground status and locks to match. The service is also the session's
 * RecordingListener, so error and silence reports come back to it; errors are posted to the
 * handler as a RecorderNotifyTask. Static accessors give code outside the class reach to private
 * fields.
 */
package com.brinevan.easyvoicerecorder.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;
import com.brinevan.easyvoicerecorder.widget.AbstractRecorderWidgetProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.AndroidUtils;
import unnamed.CircularBuffer;
import unnamed.ErrorReporter;
import unnamed.EncoderInfo;
import unnamed.LicenseType;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.RecorderServiceHolder;
import unnamed.NotificationRefreshTask;
import unnamed.ProUpgradeHelper;
import unnamed.RecorderBinder;
import unnamed.RecorderNotifyTask;
import unnamed.RecorderStatus;
import unnamed.RecorderStopTask;
import unnamed.RecorderUtils;
import unnamed.RecordingException;
import unnamed.RecordingListener;
import unnamed.RecordingSession;
import unnamed.RecoveryScanTask;
import unnamed.SharedPreferencesHelper;
import unnamed.WakeLockType;

public class RecorderService extends Service implements RecordingListener {
    /**
     * A plain HashSet of weak references: listeners vanish when collected, but the set itself is
     * not synchronised.
     */
    private final Set<WeakReference<RecordingListener>> listeners = new HashSet<WeakReference<RecordingListener>>();
    private final IBinder binder = new RecorderBinder(this);
    private final Handler handler = new Handler();
    private final Runnable stopRunnable = new RecorderStopTask(this);
    /**
     * onStartCommand stops the service only while this is false and the session is stopped.
     */
    private boolean bound;

    private SharedPreferencesHelper settings;
    private NotificationHelper notifications;
    private PowerManager powerManager;
    private RecordingSession session;

    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock proximityWakeLock;
    /**
     * Set once in onCreate, and only under the paid licence; otherwise it stays false.
     */
    private boolean proximitySupported;

    private void acquireWakeLock(final WakeLockType type) {
        final int wakeLockType;

        // Any type other than the two screen types, such as CPU_ONLY, gets a partial lock that
        // keeps only the CPU running.
        switch (type) {
            case SCREEN_DIM:
                wakeLockType = PowerManager.SCREEN_DIM_WAKE_LOCK;
                break;
            case SCREEN_BRIGHT:
                //noinspection deprecation
                wakeLockType = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                break;
            default:
                wakeLockType = PowerManager.PARTIAL_WAKE_LOCK;
                break;

        }

        // ACQUIRE_CAUSES_WAKEUP turns the screen on when a screen lock is acquired; the field is
        // overwritten without releasing an earlier lock, which is why both callers release first.
        wakeLock = powerManager.newWakeLock(wakeLockType | PowerManager.ACQUIRE_CAUSES_WAKEUP, "RecorderService");
        wakeLock.acquire();
    }

    @Override
    public void onCreate() {
        ProUpgradeHelper.warnIfProInstalled(this);
        Logger.init(this);

        this.settings = new SharedPreferencesHelper(this);
        this.notifications = new NotificationHelper(this);
        this.powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            proximitySupported = AndroidUtils.supportsProximitySensor(this);
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
                new NotificationRefreshTask(notifications).execute(new Void[0]);
            }
            // The notification controls follow the setting each time the service is created.
            if (settings.isNotificationControlsEnabled()) {
                notifications.showWidgetNotifications();
            } else {
                notifications.hideWidgetNotifications();
            }
        }

        // The service passes itself as both context and listener, and the recovery scan then runs
        // in the background with the session's context, error reporter and notifier.
        session = new RecordingSession(this, this, new ErrorReporter(this), new RecorderServiceHolder(this));
        new RecoveryScanTask(session.context, session.errorReporter, session.notifier).execute(new Void[0]);
        AbstractRecorderWidgetProvider.updateWidgets(this, session.getState(), canResume());
        // The service starts out of the foreground; refreshState moves it in once recording
        // begins.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The delayed stop is queued on every unbind, whatever the recording state.
        handler.postDelayed(stopRunnable, 5000L);
        bound = false;
        return true;
    }

    public void addListener(RecordingListener listener) {
        listeners.add(new WeakReference<RecordingListener>(listener));
    }

    public void removeListener(RecordingListener listener) {
        // References compare by identity, so match on the referenced listener
        for (final Iterator<WeakReference<RecordingListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            if (iterator.next().get() == listener) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onDestroy() {
        // A recording or paused session is stopped through the normal path, which also drops
        // foreground status and wake locks.
        if (session.getState() != RecorderStatus.STOPPED) {
            stopRecording();
        }

        notifications.close();
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { // Service should be STICKY
        if (intent != null && intent.getAction() != null) {
            // Until the tutorial has been shown, every widget action is refused with a toast and
            // the session is left untouched.
            if (!settings.isTutorialShown()) {
                showToast(getText(2131427608));
            } else if (intent.getAction().equals("WIDGET_REQUESTS_START_RECORD")) {
                // A paused session also passes this check, so start doubles as resume.
                if (session.getState() != RecorderStatus.RECORDING) {
                    startRecording();
                    RecorderFragment.sendUpdateUiBroadcast(this);
                }
            } else if (intent.getAction().equals("WIDGET_REQUESTS_PAUSE_RECORD")) {
                // Pause is honoured only when canResume reports true for the current output file.
                if (session.getState() == RecorderStatus.RECORDING && canResume()) {
                    pauseRecording();
                    RecorderFragment.sendUpdateUiBroadcast(this);
                }
            } else if (intent.getAction().equals("WIDGET_REQUESTS_STOP_RECORD")) {
                if (session.getState() != RecorderStatus.STOPPED) {
                    stopRecording();
                    RecorderFragment.sendUpdateUiBroadcast(this);
                }
            } else if (intent.getAction().equals("WIDGET_REQUESTS_UPDATE_VIEWS")) {
                AbstractRecorderWidgetProvider.updateWidgets(this, session.getState(), canResume());
            }

            // stopSelfResult ends the service only if startId is still the latest start request,
            // so a newer intent is not cut off.
            if (session.getState() == RecorderStatus.STOPPED && !bound) {
                stopSelfResult(startId);
            }
        }

        // Sticky, so after a kill the system restarts the service with a null intent, which the
        // check above ignores.
        return START_STICKY;
    }

    public boolean startRecording() {
        // A paused session keeps its existing file, so the writable-directory check applies only
        // to fresh starts.
        final boolean wasPaused = session.getState() == RecorderStatus.PAUSED;
        final File directory = settings.getOutputDirectory();

        if (!wasPaused && !directory.canWrite()) {
            showToast(getText(2131427606));
            return false;
        }

        try {
            session.state.start();
        } catch (final RecordingException e) {
            Logger.error(RecorderService.class.getSimpleName(), e);

            final StringBuilder sb = new StringBuilder();
            // Collects the whole cause chain into one message, one line per cause.
            appendErrorMessages(sb, e);

            // A failed resume names the existing file by its full path; a failed fresh start names
            // the planned file name.
            if (wasPaused) {
                showToast(String.format(getString(2131427542),
                        session.outputFile.getAbsolutePath(), sb.toString()));
            } else {
                showToast(String.format(getString(2131427543),
                        session.getOutputFileName(), sb.toString()));
            }

            settings.unstageFile();
            return false;
        }

        // Only a successful start reaches refreshState, so a failure leaves foreground status and
        // locks as they were.
        refreshState();
        return true;
    }

    public void pauseRecording() {
        session.state.pause();
        refreshState();
    }

    public void stopRecording() {
        session.state.stop();
        refreshState();

        // Under the paid licence with echo cancel on, a playback notification for the finished
        // file is posted, tagged by its absolute path so each recording gets its own notification
        // under id 3.
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && settings.isEchoCancelEnabled()) {
            final File recording = session.outputFile;
            if (recording != null && recording.exists()) {
                final Notification playbackNotification = notifications.buildPlaybackNotification(
                        2131427591, recording, false);
                notifications.notificationManager.notify(recording.getAbsolutePath(), 3, playbackNotification);
            }
        }
    }

    public RecorderStatus getState() {
        return session.getState();
    }

    public EncoderInfo getAudioParams() {
        return session.state.getAudioParams();
    }

    public boolean isPaused() {
        return session.getState() == RecorderStatus.PAUSED;
    }

    public long getElapsedTime() {
        return session.state.getElapsedTime();
    }

    public CircularBuffer getAmplitudeMeter() {
        return session.sink;
    }

    /**
     * Walks the cause chain, and a cause with no message still adds its newline; for example, "a"
     * caused by a messageless exception caused by "b" yields "a\n\nb".
     */
    private static void appendErrorMessages(final StringBuilder sb, Throwable e) {
        do {
            if (e.getLocalizedMessage() != null) {
                sb.append(e.getLocalizedMessage());
            }

            if (e.getCause() == null) {
                break;
            } else {
                sb.append("\n");
                e = e.getCause();
            }
        } while (true);
    }

    public File getRecordingFile() {
        // The file is handed out only once the session is stopped; while recording or paused this
        // returns null.
        if (session.getState() == RecorderStatus.STOPPED) {
            return session.outputFile;
        }

        return null;
    }

    public static RecordingSession getSession(final RecorderService service) {
        return service.session;
    }

    public static Set<WeakReference<RecordingListener>> getListeners(final RecorderService service) {
        return service.listeners;
    }

    public static boolean isBound(final RecorderService service) {
        return service.bound;
    }

    public static NotificationHelper getNotifications(final RecorderService service) {
        return service.notifications;
    }

    public static PowerManager getPowerManager(final RecorderService service) {
        return service.powerManager;
    }

    /**
     * Callers change the session state first and call this afterwards; it matches foreground
     * status, wake locks, toast and widgets to the resulting state.
     */
    private void refreshState() {
        if (session.getState() == RecorderStatus.STOPPED) {
            stopForeground(true);
            releaseWakeLock();
            // The proximity lock is released with RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY so the screen
            // stays off until the sensor clears, and the field is nulled even when the reflective
            // call fails.
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && proximityWakeLock != null) {
                if (proximityWakeLock.isHeld()) {
                    try {
                        // release(int) is looked up reflectively
                        proximityWakeLock.getClass().getMethod("release", int.class).invoke(proximityWakeLock,
                                PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
                    } catch (final Exception e) {
                        Logger.warn(RecorderService.class.getSimpleName(), "Could not release proximity wake lock.", e);
                    } finally {
                        proximityWakeLock = null;
                    }
                }
            }
        } else if (session.getState() == RecorderStatus.PAUSED) {
            // Paused keeps the service in the foreground with the paused notification and leaves
            // the current wake lock in place.
            startForeground(1, notifications.buildRecordingNotification(2130837651, 2131427585, 2131427596, true));
        } else {
            startForeground(1, notifications.buildRecordingNotification(2130837653, 2131427583, 2131427594, true));
            // Recording always replaces the wake lock with a fresh one of the configured type, so
            // a changed setting applies on each start or resume.
            releaseWakeLock();
            acquireWakeLock(settings.getWakeLockType());

            // A proximity lock is taken only when none is held, so repeated refreshes while
            // recording do not stack locks.
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && proximitySupported && settings.isProximityEnabled()
                    && (proximityWakeLock == null || !proximityWakeLock.isHeld())) {
                proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                        "RecorderServiceProximityWakeLock");
                proximityWakeLock.acquire();
            }
        }

        final RecorderStatus state = session.getState();
        if (state == RecorderStatus.RECORDING) {
            showToast(String.format(getString(2131427539), session.getOutputFileName()));
        } else if (state == RecorderStatus.PAUSED) {
            showToast(getText(2131427540));
        } else {
            showToast(getText(2131427541));
        }

        // Widgets are updated last, with the final state and resumability.
        AbstractRecorderWidgetProvider.updateWidgets(this, session.getState(), canResume());
    }

    @Override
    public void onError(final String message) {
        // Posted to the handler so the report runs on the service's thread, whichever thread
        // raised it.
        handler.post(new RecorderNotifyTask(this, message));
    }

    @Override
    public void onRecordingSilenceDetected() {
        // Silence while only a CPU lock is configured makes the watchdog switch the saved setting
        // to SCREEN_DIM and post a warning; if a lock is held it is swapped at once.
        if (settings.isWatchdogEnabled() && settings.getWakeLockType() == WakeLockType.CPU_ONLY) {
            Logger.info(RecorderService.class.getSimpleName(), "onRecordingSilenceDetected(): Forcing screen on");
            settings.setWakeLockType(WakeLockType.SCREEN_DIM);
            notifications.notificationManager.notify(2,
                    notifications.buildRecordingNotification(17301624, 2131427590, 2131427600, false));
            if (wakeLock != null && wakeLock.isHeld()) {
                releaseWakeLock();
                acquireWakeLock(WakeLockType.SCREEN_DIM);
            }
        }
    }

    private void releaseWakeLock() {
        // The field is cleared only when the lock was held; an unheld lock stays referenced until
        // the next acquire overwrites it.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public boolean canResume() {
        // False whenever the session has no output file yet.
        return session.outputFile != null && RecorderUtils.canResume(session.outputFile);
    }

    private void showToast(final CharSequence message) {
        Logger.makeToast(this, message).show();
    }

    public static void showMessage(final RecorderService service, final CharSequence message) {
        service.showToast(message);
    }

    public boolean setOutputFile(final File file) {
        // Recording into a chosen file is limited to the paid licence; other licences get false
        // with no message.
        if (ProUpgradeHelper.licenseType != LicenseType.PRO_PAID) {
            return false;
        }

        if (!settings.getOutputDirectory().canWrite()) {
            showToast(getText(2131427606));
            return false;
        }

        try {
            // Unlike startRecording, the writable check runs even when paused, and the error toast
            // uses only the top-level message, not the cause chain.
            session.state.startWithFile(file);
        } catch (final RecordingException e) {
            Logger.error(RecorderService.class.getSimpleName(), e);
            showToast(String.format(getString(2131427542),
                    file.getAbsolutePath(), e.getLocalizedMessage()));
            settings.unstageFile();
            return false;
        }

        refreshState();
        return true;
    }
}
