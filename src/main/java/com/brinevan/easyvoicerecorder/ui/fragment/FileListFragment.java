/*
 * Shows the recordings and folders of an output directory in a list and plays them, either in-app
 * through a bound PlaybackService or in an external app, depending on a setting. onCreateView
 * builds the helpers, both service binders, the list adapter, the broadcast receiver and the
 * transport buttons; onDestroyView closes or stops each of them again. This fragment is passed as
 * the FolderLoadCallback to every adapter openFolder, refresh and navigate call, and its refresh()
 * then updates the menu, plays a pending file, syncs the controls and recolours the path label.
 * The public static wrappers give the receiver, listener and dialog classes access to private
 * state such as settings, the adapter, the seek controller and pendingFile.
 */
package com.brinevan.easyvoicerecorder.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.PlaybackService;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.FolderSelectorDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.PlaybackFirstTimeDialogFragment;

import java.io.File;
import java.io.IOException;

import unnamed.AdController;
import unnamed.AndroidUtils;
import unnamed.DatabaseHelper;
import unnamed.FileListListener;
import unnamed.FileListReceiver;
import unnamed.FolderLoadCallback;
import unnamed.ForwardClickListener;
import unnamed.NavigationItem;
import unnamed.FileListItem;
import unnamed.FolderPathClickListener;
import unnamed.LicenseType;
import unnamed.LoopClickListener;
import unnamed.StopClickListener;
import unnamed.FolderItem;
import unnamed.ProUpgradeHelper;
import unnamed.RewindClickListener;
import unnamed.PlaybackSeekController;
import unnamed.RecorderStatus;
import unnamed.RecorderUtils;
import unnamed.RecordingFileItem;
import unnamed.RecordingListAdapter;
import unnamed.PlayClickListener;
import unnamed.ServiceBinder;
import unnamed.ServiceConnectionListener;
import unnamed.SharedPreferencesHelper;
import unnamed.PauseClickListener;
import unnamed.Logger;
import unnamed.NotificationHelper;

/**
 * The list, the helpers and both binders are null until onCreateView runs, so callers reaching the
 * static wrappers earlier can hit null fields.
 */
public class FileListFragment extends SherlockListFragment implements FolderLoadCallback {
    /**
     * Built in onCreateView; onPrepareOptionsMenu checks it for null to tell whether the view
     * exists yet.
     */
    private SharedPreferencesHelper settings;
    private NotificationHelper notifications;
    /**
     * Used only to decide whether the sticky item is offered and which title it shows; its helper
     * is closed in onDestroyView.
     */
    private DatabaseHelper fileDatabase;
    private RecordingListAdapter fileListAdapter;

    /**
     * Recorder binder has no connection listener; it is read only to check the recorder state and
     * to resume a recording.
     */
    private ServiceBinder recorderServiceBinder;
    private ServiceBinder playbackServiceBinder;
    private PlaybackSeekController seekController;
    private AdController adController;

    private View playbackControls;
    private TextView folderPath;
    private ImageButton playButton, pauseButton, stopButton, rewindButton,
            forwardButton, loopButton;

    /**
     * Lets onResume open the saved folder just once per fragment instance, while later resumes
     * keep whatever folder the user has navigated to.
     */
    private boolean firstResume = true;
    /**
     * Captured from the path label before any colouring, so updateFolderPath can restore the
     * normal colour after a no-media or read-only folder.
     */
    private int defaultPathColor;

    /**
     * File to select and play once its folder's list contains it; set by changeFolder and cleared
     * only by finishPendingFile after playback starts.
     */
    private File pendingFile;

    /**
     * Opens the folder containing the given file and remembers the file as
     * pending.
     * 
     * @param f
     *            The <code>File</code> whose folder is opened
     */
    private boolean changeFolder(File f) {

        // Before onCreateView the adapter is null, so nothing opens, pendingFile stays as it was,
        // and the result is false.
        if (fileListAdapter != null) {
            // A missing file shows the error toast and returns false without touching pendingFile
            // or the current folder.
            if (!f.exists()) {
                Logger.makeToast(getSherlockActivity(),
                        getText(R.string.toast_folder_changed_error)).show();
                return false;
            }
            // The list opens the parent, not the file itself: for /sdcard/Rec/a.wav the folder
            // /sdcard/Rec is opened and a.wav becomes pending.
            File oldPath = f.getParentFile();

            fileListAdapter.openFolder(oldPath, this);
            // finishPendingFile later looks for this file in the list and plays it once it is
            // there.
            pendingFile = f;
            return true;
        }
        return false;
    }

    /**
     * Opens the folder of the saved pending path, if there is one.
     */
    public static boolean restoreLastFolder(FileListFragment f) {
        return f.openSavedFolder();
    }

    private boolean openSavedFolder() {
        if (fileListAdapter != null) {
            // Any saved path is handed to changeFolder; its boolean result is not passed on.
            String savedPath = settings.consumePendingPath();

            if (savedPath != null) {
                changeFolder(new File(savedPath));
            }
        }
        return false;
    }

    /**
     * Opens the folder containing the given file.
     */
    public static boolean openContainingFolder(FileListFragment f, File path) {
        return f.changeFolder(path);
    }

    public static void showFolderSelector(FileListFragment f) {
        // The selector opens at the current output directory; the tag identifies the dialog within
        // the fragment manager.
        DialogFragment newFragment = FolderSelectorDialogFragment.newInstance(f.settings
                .getOutputDirectory());
        newFragment.show(f.getFragmentManager(), "FolderSelectorDialogFragment");
    }

    /**
     * Reloads the file list, in case you moved/deleted files.
     */
    private void reloadList() {
        // A no-op before onCreateView; otherwise the adapter reloads and reports back through
        // refresh().
        if (fileListAdapter != null) {
            fileListAdapter.refresh(this);
        }
    }

    /**
     * A broadcast receiver for the file list and playback broadcasts.
     */
    private final BroadcastReceiver fileListReceiver = new FileListReceiver(this);

    /**
     * Updates the selection and the controls from the file that the playback
     * service currently holds.
     */
    private void refreshPlaybackState() {
        // Any exception from the service or a cast is swallowed, leaving selection and controls as
        // they were.
        try {
            // With no bound service there is nothing to mirror, so the list and controls are left
            // alone.
            if (playbackServiceBinder != null && playbackServiceBinder.service != null) {
                File currentPlayingFile = ((PlaybackService) playbackServiceBinder.service).getFile();
                // A service holding no file keeps the current list selection.
                if (currentPlayingFile != null) {
                    // select the current file in the list
                    fileListAdapter.selectFile(currentPlayingFile, false);

                    refreshOptionsMenu();
                    // Only an active service switches the controls to the playing state; an
                    // inactive one leaves them as they are, though the file is still selected.
                    if (((PlaybackService) playbackServiceBinder.service).isActive()) {
                        seekController.showPlaying();
                    }
                }
            }
        } catch (Exception ex) {
            // ignore errors from the service and continue
        }
    }

    /**
     * Moves the selection back by one and plays the selected file.
     */
    public static void playPreviousFile(FileListFragment f) {
        // The selection moves back one step, then playSelectedFile re-applies it with
        // moveSelection(0) and plays whatever is selected.
        f.fileListAdapter.moveSelection(-1);
        // The menu is refreshed here so share, rename and delete follow the new selection even if
        // nothing ends up playing.
        f.refreshOptionsMenu();
        f.playSelectedFile();
    }

    /**
     * Re-applies the current selection and plays the selected file, if any.
     */
    private void playSelectedFile() {
        // Zero steps keeps the selection where it is; the options menu is then refreshed before
        // the selected file is read.
        fileListAdapter.moveSelection(0);
        refreshOptionsMenu();
        // An empty list or no selection gives null, and nothing is played.
        File selectedFile = fileListAdapter.getSelectedFile();
        if (selectedFile != null) {
            playFile(selectedFile);
        }
    }

    public static void playSelectedFile(FileListFragment f) {
        f.playSelectedFile();
    }

    /**
     * Moves the selection forward by one and plays the selected file.
     */
    public static void playNextFile(FileListFragment f) {
        // Same as playPreviousFile, but the step is +1.
        f.fileListAdapter.moveSelection(1);
        f.refreshOptionsMenu();
        f.playSelectedFile();
    }

    /**
     * Plays the file in an external app and marks the playback message as shown.
     */
    public final void playFileExternally(File selectedFile) {
        // Hands the file to another app through an intent built by AndroidUtils.
        AndroidUtils.playFileUsingExternalIntentHandler(getSherlockActivity(),
                selectedFile);
        // Playing externally counts as having seen the playback message, so playFile shows the
        // first-time dialog no longer afterwards.
        settings.setPlaybackMessageShown();
    }

    /**
     * When the external-player setting is on, playback goes to an external app instead of the in-app
     * service. The first time, a dialog is shown instead of playing.
     */
    private void playFile(File selectedFile) {
        // determine first if we should even play inside the app
        if (settings.isExternalPlayerEnabled()) {
            // Once the playback message has been seen, external playback starts directly; until
            // then the first-time dialog receives the file's absolute path and no playback starts
            // here.
            if (settings.isPlaybackMessageShown()) {
                playFileExternally(selectedFile);
            } else {
                // ask to play externally
                DialogFragment newFragment = PlaybackFirstTimeDialogFragment
                        .newInstance(selectedFile.getAbsolutePath());
                // The dialog is shown under this tag; the file is still selected in the list
                // below.
                newFragment.show(getFragmentManager(), "PlaybackFirstTimeDialogFragment");
            }
        } else {
            // With no bound service, nothing plays, but the file is still selected below. The
            // start position is the seek bar progress divided by 100, so progress 50 passes 0.5 to
            // play.
            if (playbackServiceBinder.service != null) {
                // reset the controls if another file is currently playing
                if (((PlaybackService) playbackServiceBinder.service).isActive()
                        && !selectedFile.getAbsolutePath().equals(
                                ((PlaybackService) playbackServiceBinder.service).getFile()
                                        .getAbsolutePath())) {
                    // Only a different file that is already active clears the display; replaying
                    // the same file keeps its current time shown.
                    seekController.resetDisplay();
                }

                ((PlaybackService) playbackServiceBinder.service).play(selectedFile,
                        seekController.seekBar.getProgress() / 100.0);

                // Controls already in the running state are not switched again.
                if (!seekController.running) {
                    // switch the controls to the playing state
                    seekController.showPlaying();
                }
            }
        }

        // mark the file as selected in the list
        fileListAdapter.selectFile(selectedFile, true);
        // Runs on every path, including the external and first-time dialog cases, so the clicked
        // file always becomes the selection.
        refreshOptionsMenu();
    }

    /**
     * Shows the output directory, coloured by state: not writable wins over everything, then
     * writable with a .nomedia file, otherwise the default colour.
     */
    private void updateFolderPath() {
        File dir = settings.getOutputDirectory();
        // The .nomedia check is done before the writability branch but matters only when the
        // directory can be written.
        boolean hasNoMedia = new File(dir, ".nomedia").exists();
        folderPath.setText(dir.getAbsolutePath());
        if (dir.canWrite()) {
            if (hasNoMedia) {
                folderPath
                        .setTextColor(getResources().getColor(R.color.tablet_folder_path_no_media));
            } else {
                folderPath.setTextColor(defaultPathColor);
            }
        } else {
            folderPath.setTextColor(getResources().getColor(R.color.tablet_folder_path_not_writable));
        }
        // Rebuilds the menu so the no-media title and icon match the folder state just shown.
        refreshOptionsMenu();
    }

    /**
     * Creates .nomedia when it is missing, otherwise deletes it; the path label is refreshed only
     * when the change goes through.
     */
    private void toggleNoMedia(File dir) {
        File nomediaFile = new File(dir, ".nomedia");

        if (!nomediaFile.exists()) {
            try {
                // Only an IOException shows the failure toast; createNewFile's boolean result is
                // not checked.
                nomediaFile.createNewFile();
                updateFolderPath();
            } catch (IOException e) {
                Logger.makeToast(getSherlockActivity(), getText(R.string.menu_no_media_failed))
                        .show();
            }
        } else {
            // A failed delete leaves the label untouched and reports the failure with a toast.
            if (!nomediaFile.delete()) {
                Logger.makeToast(getSherlockActivity(), getText(R.string.menu_unignore_failed))
                        .show();
            } else {
                updateFolderPath();
            }
        }
    }

    /**
     * Selects and plays the pending file once the list contains it.
     */
    public static void finishPendingFileFor(FileListFragment fragment) {
        fragment.finishPendingFile();
    }

    /**
     * Updates the selection and the controls from the playback service.
     */
    public static void syncPlaybackState(FileListFragment fragment) {
        fragment.refreshPlaybackState();
    }

    /**
     * Created with the fragment, registered with the service in onResume, unregistered in
     * onDestroyView, and primed in onCreateView with update(false, false).
     */
    private final FileListListener playbackListener = new FileListListener(this);

    public static FileListListener getPlaybackListener(FileListFragment f) {
        return f.playbackListener;
    }

    /**
     * Stops in-app playback and shows the stopped controls. Nothing happens when the external-player
     * setting sends playback to an external app. The controls are reset even if the service is not
     * bound.
     */
    public static void stopPlayback(FileListFragment f) {
        // Stopping the service needs a bound service, but the display reset below runs whenever
        // the in-app player is in use.
        if (!f.settings.isExternalPlayerEnabled() && !f.settings.isExternalPlayerEnabled()) {
            if (f.playbackServiceBinder.service != null) {
                ((PlaybackService) f.playbackServiceBinder.service).stop();
            }
            f.seekController.resetDisplay();
        }
    }

    public static PlaybackSeekController getSeekController(FileListFragment f) {
        return f.seekController;
    }

    /**
     * Pauses in-app playback and shows the paused controls, under the same external-player
     * setting condition as stopPlayback.
     */
    public static void pausePlayback(FileListFragment f) {
        // As in stopPlayback, the paused display is shown even when no service is bound.
        if (!f.settings.isExternalPlayerEnabled() && !f.settings.isExternalPlayerEnabled()) {
            if (f.playbackServiceBinder.service != null) {
                ((PlaybackService) f.playbackServiceBinder.service).pause();
            }
            f.seekController.showPaused();
        }
    }

    public static void setLoopButtonState(FileListFragment f, boolean loop) {
        f.updateLoopButton(loop);
    }

    /**
     * loopButton exists only in the paid build, so other builds return without doing anything.
     */
    private void updateLoopButton(boolean loop) {
        if (loopButton != null) {
            if (loop) {
                // Full alpha marks looping as on, and the content description then offers the
                // opposite action, disabling the loop.
                loopButton.setAlpha(255);
                loopButton.setContentDescription(getResources().getText(
                        R.string.record_disable_loop));
            } else {
                // Alpha 127 is about half of 255, dimming the button while looping is off.
                loopButton.setAlpha(127);
                loopButton
                        .setContentDescription(getResources().getText(R.string.record_enable_loop));
            }
        }
    }

    public static void openFolder(FileListFragment fragment, File folder) {
        // Unlike reloadList, this does not check the adapter for null, so it must only be used
        // after onCreateView.
        fragment.fileListAdapter.openFolder(folder, fragment);
    }

    public static SharedPreferencesHelper getSettings(FileListFragment f) {
        return f.settings;
    }

    public static void reloadFileList(FileListFragment f) {
        f.reloadList();
    }

    /**
     * Only acts while the playback service is bound. The loop button then mirrors
     * PlaybackService.toggleLooping(), which flips the loop flag.
     */
    public static void toggleLooping(FileListFragment fragment) {
        // With no bound service, the loop flag is not toggled and the button keeps its look.
        if (fragment.playbackServiceBinder != null && fragment.playbackServiceBinder.service != null) {
            // toggleLooping is static on PlaybackService and returns the new loop state, which the
            // button then shows.
            fragment.updateLoopButton(PlaybackService.toggleLooping());
        }
    }

    public static void sendPlayFileBroadcast(Context context, File file) {
        // Matches the BROADCAST_PLAYBACK_FILE action in the receiver's filter in onCreateView.
        final Intent intent = new Intent("BROADCAST_PLAYBACK_FILE");
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        // The file travels as an absolute path string, not as a File or URI.
        intent.putExtra("BROADCAST_FILE_TO_PLAY_STRING", file.getAbsolutePath());

        context.sendBroadcast(intent);
    }

    public static void sendSelectFileBroadcast(Context context) {
        RecorderUtils.sendPackageBroadcast(context, "BROADCAST_SELECT_FILE");
    }

    public static void sendRefreshBroadcast(Context context) {
        RecorderUtils.sendPackageBroadcast(context, "BROADCAST_SHOULD_REFRESH_FILE_LIST");
    }

    private void finishPendingFile() {
        // Needs a pending file and a bound service; if either is missing the file stays pending
        // for a later call.
        if (pendingFile != null && playbackServiceBinder != null
                && playbackServiceBinder.service != null) {

            // A file not yet in the list, for example while its folder is still loading, stays
            // pending.
            boolean added = fileListAdapter.containsFile(pendingFile);
            if (added) {
                fileListAdapter.selectFile(pendingFile, true);
                refreshOptionsMenu();

                // pendingFile is cleared only when the selection took and playback was started, so
                // a failed select is retried on the next refresh.
                if (fileListAdapter.isSelected()) {
                    playSelectedFile();
                    pendingFile = null;
                }
            }
        }
    }

    /**
     * Callback from the adapter: refreshes the menu, plays a pending file, syncs with the service
     * and recolours the path label, in that order.
     */
    @Override
    public final void refresh() {
        // A detached fragment has no activity, so nothing is updated.
        if (getSherlockActivity() != null) {
            refreshOptionsMenu();
            finishPendingFile();
            refreshPlaybackState();
            updateFolderPath();
        }
    }

    // UI stuff

    private void refreshOptionsMenu() {
        // Invalidating makes the activity call onPrepareOptionsMenu again, which rebuilds item
        // visibility from the current selection.
        if (getSherlockActivity() != null) {
            getSherlockActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Shared by the context menu and, as a fallback, the options menu; returns true when the id
     * matched an action for the item's type, and false for null items or other ids, so the caller
     * can pass the event on.
     */
    private boolean handleContextItem(FileListItem fileItem, int itemId) {
        if (fileItem != null) {
            if (fileItem instanceof RecordingFileItem) {
                switch (itemId) {
                    case R.id.itemPlay:
                        playFile(((RecordingFileItem) fileItem).file);
                        return true;
                    case R.id.item_resume:
                        // Resuming needs the recorder binder; RecorderUtils receives it along with
                        // the activity.
                        RecorderUtils.doResumeFile(((RecordingFileItem) fileItem).file,
                                recorderServiceBinder, getSherlockActivity());
                        return true;
                    case R.id.item_share:
                        File f = ((RecordingFileItem) fileItem).file;
                        AndroidUtils.shareFile(getSherlockActivity(), f);
                        return true;
                    case R.id.itemRename:
                        RecorderUtils.doConfirmRename(((RecordingFileItem) fileItem).file,
                                settings, getSherlockActivity(), getFragmentManager());
                        return true;
                    case R.id.itemDelete:
                        RecorderUtils.doConfirmDelete(((RecordingFileItem) fileItem).file, settings,
                                getSherlockActivity(), getFragmentManager());
                        return true;
                    case R.id.item_sticky:
                        // Toggles the sticky state of the recording's notification through the
                        // notification helper.
                        notifications.toggleStickied(((RecordingFileItem) fileItem).file);
                        return true;
                }
            } else if (fileItem instanceof FolderItem) {
                switch (itemId) {
                    case R.id.itemOpen:
                        File selectedFile = ((FolderItem) fileItem).file;
                        // Opening a folder reports back through refresh() as the callback.
                        fileListAdapter.openFolder(selectedFile, this);
                        return true;
                    case R.id.itemRename:
                        RecorderUtils.doConfirmRename(((FolderItem) fileItem).file, settings,
                                getSherlockActivity(), getFragmentManager());
                        return true;
                    case R.id.itemDelete:
                        RecorderUtils.doConfirmDelete(((FolderItem) fileItem).file, settings,
                                getSherlockActivity(), getFragmentManager());
                        return true;
                    case R.id.item_no_show:
                        toggleNoMedia(((FolderItem) fileItem).file);
                        return true;
                }
            } else if (fileItem instanceof NavigationItem) {
                switch (itemId) {
                    case R.id.itemOpen:
                        // The root item navigates only when the output directory differs from the
                        // recordings directory; the parent item goes up. Either way the id counts
                        // as handled and true is returned.
                        if (((NavigationItem) fileItem).root) {
                            if (!settings.getRecordingDirectory().equals(
                                    settings.getOutputDirectory())) {
                                // go to the default recordings directory
                                fileListAdapter.navigateToRecordingsDir(this);
                            }
                        } else if (((NavigationItem) fileItem).parent) {
                            fileListAdapter.navigateUp(this);
                        }
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles a click on a list item.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Dispatch depends on the item type. Recordings play, folders open, and navigation items
        // navigate.
        final Object fileItem = fileListAdapter.getItem(position);

        // Recordings play, folders open and navigation items move; any other item type is ignored.
        if (fileItem instanceof RecordingFileItem) {
            playFile(((RecordingFileItem) fileItem).file);
        } else if (fileItem instanceof FolderItem) {
            File selectedFile = ((FolderItem) fileItem).file;
            fileListAdapter.openFolder(selectedFile, this);
        } else if (fileItem instanceof NavigationItem) {
            if (((NavigationItem) fileItem).root) {
                // Unlike the context menu path, a click on the root item always navigates, without
                // comparing the two directories.
                fileListAdapter.navigateToRecordingsDir(this);
            } else if (((NavigationItem) fileItem).parent) {
                fileListAdapter.navigateUp(this);
            }
        }
    }

    /**
     * The binders are created and started first, then the settings helper, which the ad, path and
     * control code further down read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the playback binder gets a ServiceConnectionListener; the recorder binder is read
        // directly when its service is needed.
        recorderServiceBinder = new ServiceBinder(RecorderService.class, getSherlockActivity());
        recorderServiceBinder.start();

        playbackServiceBinder = new ServiceBinder(PlaybackService.class, getSherlockActivity(),
                new ServiceConnectionListener(this));
        playbackServiceBinder.start();

        settings = new SharedPreferencesHelper(getSherlockActivity());
        notifications = new NotificationHelper(getSherlockActivity());
        fileDatabase = new DatabaseHelper(getSherlockActivity());

        final View layout = inflater.inflate(R.layout.fragment_recordings, container, false);

        // Ads are set up only for the free license, and the container is looked up by a resource
        // name string rather than an R id.
        if (ProUpgradeHelper.licenseType == LicenseType.FREE) {
            ViewGroup adContainer = (ViewGroup) layout.findViewById(getResources().getIdentifier(
                    "com.brinevan.easyvoicerecorder:id/adContainer", null, null));
            // Any Throwable from ad setup is logged and swallowed, so adController stays null and
            // the rest of the view is still built; onDestroyView checks for that null.
            if (settings.shouldShowAds()) {
                try {
                    if (!AndroidUtils.webViewIsProbablyCorrupt(getSherlockActivity())) {
                        adController = new AdController(getSherlockActivity(), adContainer);
                    }
                } catch (Throwable e) {
                    Logger.debug("FileListFragment", e.getLocalizedMessage(), e);
                }
            } else {
                // With ads turned off, the container is hidden so it takes no space.
                adContainer.setVisibility(View.GONE);
            }
        }

        playbackControls = layout.findViewById(R.id.playback_controls);

        // The seek controller shares the playback binder so it can read from and drive the service
        // while seeking.
        seekController = new PlaybackSeekController(
                (SeekBar) layout.findViewById(R.id.seekSongProgress),
                (TextView) layout.findViewById(R.id.songCurrentDurationLabel), playbackServiceBinder);
		// The adapter is tied to the layout's list view and becomes the list fragment's adapter.
		fileListAdapter = new RecordingListAdapter(getSherlockActivity(), (ListView) layout
                .findViewById(android.R.id.list));
		setListAdapter(fileListAdapter);

        // Restore from bundle
        if (savedInstanceState != null) {
            // Restores the time label and adapter state from the same bundle keys that
            // onSaveInstanceState writes.
            seekController.timeView.setText(savedInstanceState.getString("BUNDLE_STRING_TIME"));
            fileListAdapter.restoreState(savedInstanceState);
        }

        // The custom actions come from the static send methods and other parts of the app; mount
        // and removal events let the list react to storage changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_SHOULD_REFRESH_FILE_LIST");
        filter.addAction("BROADCAST_SELECT_FILE");
        filter.addAction("BROADCAST_PLAYBACK_MESSAGE_SEEN");
        filter.addAction("BROADCAST_CHANGE_FOLDER_CONFIRMED");
        filter.addAction("BROADCAST_PLAYBACK_FILE");
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Registered on the activity, so it must be unregistered in onDestroyView or the activity
        // would keep delivering to this fragment.
        getSherlockActivity().registerReceiver(fileListReceiver, filter);

        folderPath = ((TextView) layout.findViewById(R.id.path_name));
        // Read before updateFolderPath below recolours the label.
        defaultPathColor = folderPath.getTextColors().getDefaultColor();

        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            // Only the paid license makes the folder path clickable.
            folderPath.setOnClickListener(new FolderPathClickListener(this));
        }

        updateFolderPath();
        
        // Long presses on the list then reach onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(layout.findViewById(android.R.id.list));

        playButton = (ImageButton) layout.findViewById(R.id.buttonPlay);
        pauseButton = (ImageButton) layout.findViewById(R.id.buttonPause);
        stopButton = (ImageButton) layout.findViewById(R.id.buttonStop);
        rewindButton = (ImageButton) layout.findViewById(R.id.buttonRewind);
        forwardButton = (ImageButton) layout.findViewById(R.id.buttonForward);

        // The loop button is looked up by name only for the paid license; other licenses leave it
        // null, and updateLoopButton allows for that.
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            loopButton = (ImageButton) layout.findViewById(getResources().getIdentifier(
                    "com.brinevan.easyvoicerecorder.pro:id/buttonLoop", null, null));
        }

        // Puts the controls in a known starting state before any service callback arrives.
        playbackListener.update(false, false);

        playButton.setOnClickListener(new PlayClickListener(this));

        pauseButton.setOnClickListener(new PauseClickListener(this));

        stopButton.setOnClickListener(new StopClickListener(this));

        rewindButton.setOnClickListener(new RewindClickListener(this));

        forwardButton.setOnClickListener(new ForwardClickListener(this));

        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            loopButton.setOnClickListener(new LoopClickListener(this));
        }

        // Hides the in-app playback controls when the external-player setting sends playback to an
        // external app.
        updateControlsVisibility();

        return layout;
    }

    /**
     * Does nothing before onCreateView, when there are no controls.
     */
    private void updateControlsVisibility() {
        if (playbackControls != null) {
            if (!settings.isExternalPlayerEnabled()) {
                playbackControls.setVisibility(View.VISIBLE);
            } else {
                playbackControls.setVisibility(View.GONE);
            }
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers the listener only if the service is already bound when the fragment
        // resumes.
        if (playbackServiceBinder != null && playbackServiceBinder.service != null) {
            ((PlaybackService) playbackServiceBinder.service).registerListener(playbackListener);
        }

        if (firstResume) {
            firstResume = false;
            // The saved pending path, if any, is opened once; later resumes skip it.
            openSavedFolder();
        }

        // Reloads on every resume so files changed while the fragment was hidden show up.
        reloadList();

        if (seekController != null) {
            // Re-applied on resume because the external-player setting may have changed elsewhere.
            updateControlsVisibility();

            // reset the controls if the service is no longer playing
            if (seekController.running
                    && (playbackServiceBinder == null || playbackServiceBinder.service == null || !((PlaybackService) playbackServiceBinder.service)
                            .isActive())) {
                // Controls still marked running are reset when the service is gone or no longer
                // active, so a finished track does not appear to keep playing.
                seekController.resetDisplay();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the time label text and adapter state under the keys that onCreateView reads back.
        outState.putString("BUNDLE_STRING_TIME", seekController.timeView.getText().toString());
        fileListAdapter.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        // Tears down in step with onCreateView, since everything here was created with the view.
        super.onDestroyView();

        // The database and notification helper were created in onCreateView, so they are closed
        // with the view.
        fileDatabase.openHelper.close();
        notifications.close();

        if (playbackServiceBinder != null && playbackServiceBinder.service != null) {
            ((PlaybackService) playbackServiceBinder.service).unregisterListener(playbackListener);
        }

        // The ad view exists only when ad setup succeeded, so both the controller and its view are
        // checked.
        if (adController != null) {
            if (adController.adView != null) {
                adController.adView.destroy();
            }
        }

        // Clears the seek display before the playback binder is stopped below.
        seekController.resetDisplay();

        // Pairs with the registerReceiver call in onCreateView; the binders are stopped last.
        getSherlockActivity().unregisterReceiver(fileListReceiver);
        recorderServiceBinder.stop();
        playbackServiceBinder.stop();
    }

    /**
     * These context menu options are often separate instances of the options
     * menu items. Therefore there's some duplication going on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {

        // Every item is inflated, then hidden, and only those that fit the long-pressed item's
        // type are shown again.
        super.onCreateContextMenu(menu, v, menuInfo);

        getSherlockActivity().getMenuInflater().inflate(R.menu.filelist_contextmenu, menu);

        // The menu info carries the adapter position of the long-pressed row.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        FileListItem fileItem = ((FileListItem) fileListAdapter.getItem(info.position));

        menu.findItem(R.id.itemPlay).setVisible(false);
        menu.findItem(R.id.itemOpen).setVisible(false);
        menu.findItem(R.id.item_resume).setVisible(false);
        menu.findItem(R.id.item_share).setVisible(false);
        menu.findItem(R.id.itemRename).setVisible(false);
        menu.findItem(R.id.itemDelete).setVisible(false);
        menu.findItem(R.id.item_no_show).setVisible(false);
        menu.findItem(R.id.item_sticky).setVisible(false);

        if (fileItem instanceof RecordingFileItem) {
            menu.findItem(R.id.itemPlay).setVisible(true);
            menu.findItem(R.id.item_share).setVisible(true);

            // Rename and delete need a writable recording file.
            if (((RecordingFileItem) fileItem).file.canWrite()) {
                menu.findItem(R.id.itemRename).setVisible(true);
                menu.findItem(R.id.itemDelete).setVisible(true);
            }

            // Resume and sticky exist only in the paid license, and only while the recorder
            // service is bound.
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                    && recorderServiceBinder.service != null) {
                // Resume is offered only when the recorder is stopped and RecorderUtils says the
                // file can be resumed.
                if (((RecorderService) recorderServiceBinder.service).getState() == RecorderStatus.STOPPED
                        && RecorderUtils.canResume(((RecordingFileItem) fileItem).file)) {
                    menu.findItem(R.id.item_resume).setVisible(true);
                }

                // The sticky item appears only when the database has length text for the file; its
                // title follows the current sticky state, so a file that is not stickied shows the
                // unlocked title.
                if (fileDatabase.getLengthText(((RecordingFileItem) fileItem).file, null) != null) {
                    // offer the sticky option
                    menu.findItem(R.id.item_sticky).setVisible(true);

                    if (!fileDatabase.isStickied(((RecordingFileItem) fileItem).file)) {
                        menu.findItem(R.id.item_sticky).setTitle(R.string.item_unlocked);
                    } else {
                        menu.findItem(R.id.item_sticky).setTitle(R.string.item_locked);
                    }
                }
            }
        } else if (fileItem instanceof FolderItem) {
            menu.findItem(R.id.itemOpen).setVisible(true);

            File dir = ((FolderItem) fileItem).file;

            // A folder needs itself writable for the no-media toggle, and its parent writable too
            // for rename and delete; a folder with no parent gets neither rename nor delete.
            if (dir.canWrite()) {
                if (dir.getParentFile() != null && dir.getParentFile().canWrite()) {
                    menu.findItem(R.id.itemRename).setVisible(true);
                    menu.findItem(R.id.itemDelete).setVisible(true);
                }
                menu.findItem(R.id.item_no_show).setVisible(true);
                // The title offers the reverse of the current state: unignore when .nomedia
                // exists, otherwise hide from media.
                if (new File(dir, ".nomedia").exists()) {
                    menu.findItem(R.id.item_no_show).setTitle(R.string.menu_unignore);
                } else {
                    menu.findItem(R.id.item_no_show).setTitle(R.string.menu_no_media);
                }
            }
        } else if (fileItem instanceof NavigationItem) {
            // Navigation items only get Open, which handleContextItem routes to navigation.
            menu.findItem(R.id.itemOpen).setVisible(true);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Reads the row position from the long-press info and resolves it to the adapter item.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

        FileListItem fileItem = ((FileListItem) fileListAdapter.getItem(info.position));

        // Actions not handled for this item type go to the default handling.
        if (handleContextItem(fileItem, item.getItemId())) {
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filelist_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Starts with all seven items hidden and shows only those that fit the current state.
        super.onPrepareOptionsMenu(menu);

        com.actionbarsherlock.view.MenuItem itemNoShow = menu.findItem(R.id.item_no_show),
                itemNewFolder = menu.findItem(R.id.item_new_folder),
                itemShare = menu.findItem(R.id.item_share),
                itemRename = menu.findItem(R.id.itemRename),
                itemDelete = menu.findItem(R.id.itemDelete),
                itemResume = menu.findItem(R.id.item_resume),
                itemStick = menu.findItem(R.id.item_sticky);
        itemNoShow.setVisible(false);
        itemNewFolder.setVisible(false);
        itemShare.setVisible(false);
        itemRename.setVisible(false);
        itemDelete.setVisible(false);
        itemResume.setVisible(false);
        itemStick.setVisible(false);

        // Before onCreateView, settings is null and every item stays hidden.
        if (settings != null) {
            // Folder-level actions need the paid license and a writable output directory.
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                    && settings.getOutputDirectory().canWrite()) {
                itemNoShow.setVisible(true);
                // The item_new_folder entry, held in itemNewFolder, is shown only when the
                // show-folders setting is enabled.
                if (settings.isShowFoldersEnabled()) {
                    itemNewFolder.setVisible(true);
                }

                // no media toggle
                boolean noMedia = new File(settings.getOutputDirectory(),
                        ".nomedia")
                        .exists();

                // Icon and title show the action that would happen next, not the current state.
                if (noMedia) {
                    itemNoShow.setIcon(R.drawable.ic_action_show);
                    itemNoShow.setTitle(R.string.menu_unignore);
                } else {
                    itemNoShow.setIcon(R.drawable.ic_action_ignore);
                    itemNoShow.setTitle(R.string.menu_no_media);
                }
            }

            // file options

            FileListItem fileItem = fileListAdapter.getSelectedItem();

            if (fileItem != null) {

                if (fileItem instanceof RecordingFileItem) {

                    if (((RecordingFileItem) fileItem).file.canWrite()) {
                        itemRename.setVisible(true);
                        itemDelete.setVisible(true);
                    }
                    // The share provider receives a ready-made share intent for the selected file
                    // each time the menu is prepared.
                    ShareActionProvider shareProvider = (ShareActionProvider) itemShare
                            .getActionProvider();
                    itemShare.setVisible(true);

                    shareProvider.setShareIntent(AndroidUtils.getIntentToShareFile(
                            getSherlockActivity(), ((RecordingFileItem) fileItem).file));

                    // The same paid-license and bound-recorder conditions as the context menu,
                    // with icons added.
                    if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                            && recorderServiceBinder.service != null) {
                        if (((RecorderService) recorderServiceBinder.service).getState() == RecorderStatus.STOPPED
                                && RecorderUtils.canResume(((RecordingFileItem) fileItem).file)) {
                            itemResume.setVisible(true);
                        }

                        if (fileDatabase.getLengthText(((RecordingFileItem) fileItem).file, null) != null) {
                            // offer the sticky option
                            itemStick.setVisible(true);

                            if (!fileDatabase.isStickied(((RecordingFileItem) fileItem).file)) {
                                itemStick.setTitle(R.string.item_unlocked);
                                itemStick.setIcon(R.drawable.ic_action_unlocked);
                            } else {
                                itemStick.setTitle(R.string.item_locked);
                                itemStick.setIcon(R.drawable.ic_action_locked);
                            }
                        }
                    }
                } else if (fileItem instanceof FolderItem) {
                    // Here only the folder itself must be writable; the context menu also requires
                    // its parent to be writable.
                    File dir = ((FolderItem) fileItem).file;
                    if (dir.canWrite()) {
                        itemRename.setVisible(true);
                        itemDelete.setVisible(true);
                    }
                }

            }
        }

    }

    /**
     * Handle actionbar menu items. Falls back to the context item handling for
     * the selected list item if no menu item is specifically identified by this
     * fragment.
     */
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // Stays true for every handled item and is set to false only for share.
        boolean success = true;
        if (item.getItemId() == R.id.item_share) {
            // Share returns false so the click is not consumed here; its share intent was already
            // set in onPrepareOptionsMenu.
            success = false;
        } else {
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                    && item.getItemId() == R.id.item_no_show) {
                // From the action bar, the no-media toggle always targets the output directory,
                // not a selected folder.
                toggleNoMedia(settings.getOutputDirectory());
            } else {
                if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID
                        && item.getItemId() == R.id.item_new_folder) {
                    File rootDir = settings.getOutputDirectory();

                    String baseName = getString(R.string.new_folder_placeholder);
                    File newDir;
                    // Tries the base name first, then the base name plus " 1", " 2" and so on,
                    // until a name is free: if the base and base plus " 1" exist, j reaches 3 and
                    // base plus " 2" is used.
                    for (int j = 1;; j++) {
                        newDir = new File(rootDir,
                                baseName
                                        + (j > 1 ? " " + String.valueOf(j - 1) : ""));
                        if (!newDir.exists()) {
                            break;
                        }
                    }
                    // A failed mkdir shows the failure toast and leaves the list unchanged;
                    // success shows the new folder's name and reloads the list.
                    if (newDir.mkdir()) {
                        Logger.makeToast(getSherlockActivity(),
                                String.format(getString(R.string.folder_created), newDir.getName()))
                                .show();
                        reloadList();
                    } else {
                        Logger.makeToast(getSherlockActivity(),
                                getText(R.string.new_folder_failed))
                                .show();
                    }
                } else {
                    // Other ids are tried as context actions on the selected item; anything still
                    // unhandled returns the superclass result directly.
                    if (!handleContextItem(fileListAdapter.getSelectedItem(), item.getItemId())) {
                        return super.onOptionsItemSelected(item);
                    }
                }
            }
        }
        return success;
    }
}
