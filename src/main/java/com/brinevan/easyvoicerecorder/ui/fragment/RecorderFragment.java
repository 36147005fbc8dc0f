/*
 * Drives the recording screen. onCreateView builds a ServiceBinder for RecorderService and starts
 * it; once onServiceConnected runs, the fragment registers itself as a recording listener. From
 * then on it repaints the buttons, elapsed-time display, level meter, audio summary and file
 * status from the service's state. Refreshes come from button clicks, listener callbacks, onResume
 * and an UpdateReceiver built with this fragment. Public static helpers let other classes that
 * hold the fragment reach its private state and actions. onDestroyView undoes what onCreateView
 * set up: the receiver, the listener, the binding, the database and the notification helper.
 */
package com.brinevan.easyvoicerecorder.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;
import com.brinevan.easyvoicerecorder.ui.view.VuMeterView;

import java.io.File;

import unnamed.CurrentFileInfo;
import unnamed.ChangeParamsClickListener;
import unnamed.CircularBuffer;
import unnamed.DatabaseHelper;
import unnamed.ElapsedTimeCallback;
import unnamed.ElapsedTimeUpdater;
import unnamed.EncoderInfo;
import unnamed.LicenseType;
import unnamed.NotificationHelper;
import unnamed.AndroidUtils;
import unnamed.PauseRecordingClickListener;
import unnamed.ProUpgradeHelper;
import unnamed.StartRecordingClickListener;
import unnamed.RecorderStatus;
import unnamed.RecorderUtils;
import unnamed.RecordingListener;
import unnamed.ServiceBinder;
import unnamed.SharedPreferencesHelper;
import unnamed.StopRecordingClickListener;
import unnamed.UpdateReceiver;

/**
 * The fragment is its own ServiceConnection and RecordingListener, so the same object receives
 * both the binding callbacks and the recording events.
 */
public class RecorderFragment extends SherlockFragment implements ServiceConnection, RecordingListener {
    private SharedPreferencesHelper settings;
    private VuMeterView vuMeter;
    private TextView summaryText;
    private TextView detailText;
    private TextView freeSpaceText;
    private TextView statusText;
    private TextView fileNameText;
    private ImageButton recordButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private Button changeParamsButton;
    /**
     * Created in onCreateView around the elapsed-time TextView; updateControls and onDestroyView
     * start and stop its ticking.
     */
    private ElapsedTimeUpdater elapsedTimeUpdater;
    /**
     * Assigned in onCreateView and dereferenced without a null check in updateControls and the
     * click helpers, so those must run only after the view exists. Its service field can be null,
     * and every use tests that.
     */
    private ServiceBinder serviceBinder;
    /**
     * Built once per fragment instance. onCreateView registers it and onDestroyView unregisters
     * it, so each view lifetime pairs one registration with one removal.
     */
    private final BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    private NotificationHelper notifications;
    private DatabaseHelper recordingDatabase;

    /**
     * Sends one of the two package actions that the filter in onCreateView lists, so any component
     * with a Context can reach a live recorder screen.
     */
    public static void sendUpdateUiBroadcast(Context context) {
        RecorderUtils.sendPackageBroadcast(context, "BROADCAST_UPDATE_UI");
    }

    /**
     * Writes the free-space text from the given encoder info, then the status and file name from
     * resolveCurrentFile. The previous flag picks one of two status strings. A directory, which is
     * what the output-directory fallback returns, leaves the file name blank.
     */
    private void updateDisplay(EncoderInfo audioParams) {
        freeSpaceText.setText(audioParams.getFreeSpaceText());

        final CurrentFileInfo currentFileInfo = resolveCurrentFile();
        if (currentFileInfo.previous) {
            statusText.setText(2131427632);
        } else {
            statusText.setText(2131427631);
        }
        if (currentFileInfo.file.isDirectory()) {
            fileNameText.setText("");
        } else {
            fileNameText.setText(currentFileInfo.file.getName());
        }
    }

    /**
     * Static bridge that lets a class holding the fragment trigger the private control refresh.
     */
    public static void refreshControls(RecorderFragment fragment) {
        fragment.updateControls();
    }

    /**
     * Static bridge to the private display update, taking encoder info supplied by the caller.
     */
    public static void applyAudioParams(RecorderFragment fragment, EncoderInfo audioParams) {
        fragment.updateDisplay(audioParams);
    }

    public static ServiceBinder getServiceBinder(RecorderFragment fragment) {
        return fragment.serviceBinder;
    }

    /**
     * Picks the file to show in this order: the staged file from preferences, then the service's
     * recording file, then the output directory. Only the middle case sets previous to true.
     */
    private CurrentFileInfo resolveCurrentFile() {
        boolean previous = false;
        File f = this.settings.getStagedFile();
        // The service is asked only when no staged file exists. Example: with nothing staged and a
        // bound service holding a recording file, that file is returned with previous true. With
        // nothing staged and no bound service, the output directory is returned with previous
        // false.
        if (f == null) {
            if (serviceBinder != null && serviceBinder.service != null) {
                f = ((RecorderService) serviceBinder.service).getRecordingFile();
                if (f != null) {
                    previous = true;
                }
            }
        }
        // Also covers a bound service whose getRecordingFile returns null, so the result's file is
        // never the null from the first two sources.
        if (f == null) {
            f = this.settings.getOutputDirectory();
        }
        return new CurrentFileInfo(f, previous);
    }

    /**
     * Sends the second package action that the receiver filter lists.
     */
    public static void sendRemainingTimeBroadcast(Context context) {
        RecorderUtils.sendPackageBroadcast(context, "BROADCAST_UPDATE_REMAINING_TIME");
    }

    public static CurrentFileInfo getCurrentFile(RecorderFragment fragment) {
        return fragment.resolveCurrentFile();
    }

    /**
     * Rebuilds the menu, then maps the service state onto the controls. The state mapping runs
     * only when both the service and the activity are available.
     */
    private void updateControls() {
        // Refresh the menu every time to show or hide menu items depending on the file at hand
        if (getSherlockActivity() != null)
            getSherlockActivity().invalidateOptionsMenu();

        // With no bound service or no attached activity, nothing below runs, including
        // updateAudioInfo, so the controls keep their previous state.
        if (serviceBinder.service != null && getSherlockActivity() != null) {
            // Only paid-pro layouts have this button. It shows only while paused, and INVISIBLE
            // keeps its layout space so the other controls do not shift.
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                    && this.changeParamsButton != null) {
                if (((RecorderService) serviceBinder.service).isPaused()) {
                    this.changeParamsButton.setVisibility(View.VISIBLE);
                } else {
                    this.changeParamsButton.setVisibility(View.INVISIBLE);
                }
            }

            final RecorderStatus recorderState = ((RecorderService) serviceBinder.service).getState();
            // Stopped: only record is enabled, and the timer is halted and reset.
            if (recorderState == RecorderStatus.STOPPED) {
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                elapsedTimeUpdater.stopTicking();
                elapsedTimeUpdater.resetDisplay();
                if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                        && vuMeter != null)
                    vuMeter.clearLevelSource();
            } else if (recorderState == RecorderStatus.PAUSED) {
                // Paused: record acts as resume and stop stays available. The timer freezes at the
                // service's elapsed value.
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(true);
                elapsedTimeUpdater.stopTicking();
                // Integer division truncates, e.g. 65,400,000,000 / 1,000,000,000 = 65.
                elapsedTimeUpdater.showElapsed(
                        ((RecorderService) serviceBinder.service).getElapsedTime() / 1000000000L);
                if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                        && vuMeter != null)
                    vuMeter.clearLevelSource();
            } else if (recorderState == RecorderStatus.RECORDING) {
                // Recording: record is disabled, and pause is enabled only when the service
                // reports canResume.
                recordButton.setEnabled(false);
                pauseButton.setEnabled(((RecorderService) serviceBinder.service).canResume());
                stopButton.setEnabled(true);
                // Restart the periodic elapsed-time refresh
                final ElapsedTimeUpdater updater = this.elapsedTimeUpdater;
                // Removing any pending tick before posting keeps a single tick queued, so repeated
                // updateControls calls do not stack several refresh loops. The next tick fires
                // after 100 ms.
                updater.handler.removeCallbacks(updater.tickRunnable);
                updater.handler.postDelayed(updater.tickRunnable, 100L);
                if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                        && vuMeter != null) {
                    final CircularBuffer amplitudeMeter = ((RecorderService) serviceBinder.service)
                            .getAmplitudeMeter();
                    // A null meter source clears the VU meter instead of leaving it bound to an
                    // earlier buffer.
                    if (amplitudeMeter != null) {
                        vuMeter.setLevelSource(amplitudeMeter);
                    } else {
                        vuMeter.clearLevelSource();
                    }
                }
            }

            // Refreshes the audio summary and file status after the controls, using the service's
            // current parameters.
            updateAudioInfo();
        }
    }

    /**
     * Prefers the bound service's parameters. It falls back to the configured ones from the
     * activity, as happens on the call from onCreateView if onServiceConnected has not yet run.
     */
    private void updateAudioInfo() {
        EncoderInfo audioParams;
        if (serviceBinder.service != null) {
            audioParams = ((RecorderService) serviceBinder.service).getAudioParams();
        } else {
            audioParams = RecorderUtils.getConfiguredAudioParams(getSherlockActivity());
        }
        summaryText.setText(audioParams.getSummary());
        detailText.setText(audioParams.getDetail());

        updateDisplay(audioParams);
    }

    /**
     * Each of these three helpers forwards to the service and then resyncs the controls. If the
     * service is not bound, the click does nothing.
     */
    public static void startRecording(RecorderFragment fragment) {
        if (fragment.serviceBinder.service != null) {
            ((RecorderService) fragment.serviceBinder.service).startRecording();
            fragment.updateControls();
        }
    }

    /**
     * Reachable only while recording with canResume true, since updateControls enables the pause
     * button only then.
     */
    public static void pauseRecording(RecorderFragment fragment) {
        if (fragment.serviceBinder.service != null) {
            ((RecorderService) fragment.serviceBinder.service).pauseRecording();
            fragment.updateControls();
        }
    }

    /**
     * After stopping, updateControls also invalidates the menu, so the file actions in
     * onPrepareOptionsMenu can appear.
     */
    public static void stopRecording(RecorderFragment fragment) {
        if (fragment.serviceBinder.service != null) {
            ((RecorderService) fragment.serviceBinder.service).stopRecording();
            fragment.updateControls();
        }
    }

    @Override
    public final void onRecordingSilenceDetected() {
        updateControls();
    }

    @Override
    public final void onError(final String message) {
        updateControls();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the framework would not invoke onCreateOptionsMenu or
        // onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(2131623939, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // A fresh binder is made on every view creation, and onDestroyView stops it.
        serviceBinder = new ServiceBinder(RecorderService.class, getSherlockActivity(), this);
        serviceBinder.start();

        // The receiver listens for the two package actions sent by the static senders above, and
        // the filter also lists the storage mount and removal actions.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_UPDATE_UI");
        filter.addAction("BROADCAST_UPDATE_REMAINING_TIME");
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        getSherlockActivity().registerReceiver(updateReceiver, filter);

        // These helpers are created per view; onDestroyView closes the database and the
        // notification helper.
        settings = new SharedPreferencesHelper(getSherlockActivity());
        notifications = new NotificationHelper(getSherlockActivity());
        recordingDatabase = new DatabaseHelper(getSherlockActivity());

        final View rootView = inflater.inflate(2130903071, container, false);

        // The callback wraps this fragment, and the updater drives the TextView found in the
        // inflated layout.
        elapsedTimeUpdater = new ElapsedTimeUpdater(getSherlockActivity(),
                (TextView) rootView.findViewById(2131099715),
                new ElapsedTimeCallback(this));

        // Paid-pro views are found by resource name in the pro package rather than by fixed id.
        // For other license types both fields stay null, which is why every later use checks the
        // license type and null.
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            changeParamsButton = (Button) rootView.findViewById(getResources()
                    .getIdentifier("com.brinevan.easyvoicerecorder.pro:id/changeRecordingParams", null, null));
            changeParamsButton
                    .setOnClickListener(new ChangeParamsClickListener(this));
            vuMeter = (VuMeterView) rootView.findViewById(getResources()
                    .getIdentifier("com.brinevan.easyvoicerecorder.pro:id/vuMeterView", null, null));
        }

        recordButton = (ImageButton) rootView.findViewById(2131099716);
        recordButton.setOnClickListener(new StartRecordingClickListener(this));

        pauseButton = (ImageButton) rootView.findViewById(2131099695);
        pauseButton.setOnClickListener(new PauseRecordingClickListener(this));

        stopButton = (ImageButton) rootView.findViewById(2131099694);
        stopButton.setOnClickListener(new StopRecordingClickListener(this));

        summaryText = (TextView) rootView.findViewById(2131099719);
        detailText = (TextView) rootView.findViewById(2131099720);
        freeSpaceText = (TextView) rootView.findViewById(2131099721);
        statusText = (TextView) rootView.findViewById(2131099718);
        fileNameText = (TextView) rootView.findViewById(2131099709);

        // Fills the summary and file status before returning, so the screen is populated even if
        // no service is connected yet.
        updateAudioInfo();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown order: stop the ticks first so no posted tick touches the destroyed view, then
        // stop broadcasts and service callbacks before releasing the binding and helpers.
        super.onDestroyView();

        elapsedTimeUpdater.stopTicking();

        getSherlockActivity().unregisterReceiver(updateReceiver);

        // Removes the listener while the service reference is still available, before stop
        // releases the binding.
        if (serviceBinder.service != null) {
            ((RecorderService) serviceBinder.service).removeListener(this);
        }
        serviceBinder.stop();

        recordingDatabase.openHelper.close();
        notifications.close();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Acts only under the same condition onPrepareOptionsMenu uses to show these items: the
        // service is stopped and its recording file exists. Otherwise the selection goes to the
        // superclass.
        if (serviceBinder != null && serviceBinder.service != null && ((RecorderService) serviceBinder.service)
                .getState() == RecorderStatus.STOPPED) {
            final File recordingFile = ((RecorderService) serviceBinder.service).getRecordingFile();

            if (recordingFile != null && recordingFile.exists()) {
                final int id = item.getItemId();

                // Play sends the file to the file list through a broadcast and switches tabs, then
                // returns false, so the selection is not reported as consumed.
                if (id == 2131099723) {
                    // Play
                    FileListFragment.sendPlayFileBroadcast(getSherlockActivity(), recordingFile);
                    EasyVoiceRecorderActivity.switchToFileListTab(getSherlockActivity());
                    return false;
                } else if (id == 2131099727) {
                    // Share is handled by the action provider
                    return false;
                } else if (id == 2131099728) {
                    // Rename, delete and resume each return true once they have handed the file to
                    // RecorderUtils.
                    RecorderUtils.doConfirmRename(recordingFile, settings,
                            getSherlockActivity(), getFragmentManager());
                    return true;
                } else if (id == 2131099729) {
                    RecorderUtils.doConfirmDelete(recordingFile, settings,
                            getSherlockActivity(), getFragmentManager());
                    return true;
                } else if (id == 2131099726) {
                    RecorderUtils.doResumeFile(recordingFile, serviceBinder,
                            getSherlockActivity());
                    return true;
                } else if (id == 2131099730) {
                    // Toggling the sticky state does not return, so execution falls through to the
                    // superclass result.
                    notifications.toggleStickied(recordingFile);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final MenuItem play = menu.findItem(2131099723);
        final MenuItem share = menu.findItem(2131099727);
        final MenuItem rename = menu.findItem(2131099728);
        final MenuItem delete = menu.findItem(2131099729);
        final MenuItem resume = menu.findItem(2131099726);
        final MenuItem stickied = menu.findItem(2131099730);

        // Every item is hidden first, so each call starts from nothing and shows only what the
        // current file allows.
        play.setVisible(false);
        share.setVisible(false);
        rename.setVisible(false);
        delete.setVisible(false);
        resume.setVisible(false);
        stickied.setVisible(false);

        // File actions appear only when the service is stopped and its recording file exists on
        // disk.
        if (serviceBinder != null && serviceBinder.service != null && ((RecorderService) serviceBinder.service)
                .getState() == RecorderStatus.STOPPED) {
            final File recordingFile = ((RecorderService) serviceBinder.service).getRecordingFile();

            if (recordingFile != null && recordingFile.exists()) {
                // Rename and delete need a writable file, while play and share need only an
                // existing one.
                if (recordingFile.canWrite()) {
                    rename.setVisible(true);
                    delete.setVisible(true);
                }
                play.setVisible(true);
                share.setVisible(true);

                // Set up sharing
                ((ShareActionProvider) share
                        .getActionProvider())
                        .setShareIntent(AndroidUtils
                                .getIntentToShareFile(getSherlockActivity(), recordingFile));

                // Resume and sticky appear only for paid pro, and each has its own further check.
                if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
                    if (RecorderUtils.canResume(recordingFile)) {
                        resume.setVisible(true);
                    }

                    // The sticky item shows only when the database has length text for the file.
                    // isStickied then picks one of two title and icon pairs.
                    if (recordingDatabase.getLengthText(recordingFile, null) != null) {
                        stickied.setVisible(true);
                        final boolean startedAsStickiedFile = recordingDatabase
                                .isStickied(recordingFile);
                        if (!startedAsStickiedFile) {
                            stickied.setTitle(2131427664);
                            stickied.setIcon(2130837609);
                        } else {
                            stickied.setTitle(2131427665);
                            stickied.setIcon(2130837611);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
        }

        // Resyncs on every resume, because the service may have changed state while the fragment
        // was not in the foreground.
        updateControls();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {


    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // Reads the binder's service field rather than the IBinder argument. If that field is
        // null, the connection is ignored and no listener is added.
        if (serviceBinder.service != null) {
            ((RecorderService) serviceBinder.service).addListener(this);

            updateControls();
        }
    }
}
