/*
 * Scans the recordings and paused folders, and the file that was staged when the task was built,
 * for recordings to pick up. doInBackground repairs files that have a recoverer, moves files
 * through moveFileToFolder, and returns the recovered and the recorded lists. onPostExecute clears
 * the staged entry if it is unchanged. When either list is non-empty, it shows a message naming
 * the files and posts a notification.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecoveryScanTask extends AsyncTask {
    private final SharedPreferencesHelper prefs;
    private final Context context;
    private final ErrorReporter errorReporter;
    private final RecorderServiceHolder notifier;
    
    private final File stagedFile;
    private final File recordingsDir;
    private final File pausedDir;
    
    public RecoveryScanTask(Context context, ErrorReporter errorReporter, RecorderServiceHolder notifier) {
        this.context = context;
        this.errorReporter = errorReporter;
        this.notifier = notifier;
        this.prefs = new SharedPreferencesHelper(context);
        // Read once at construction, so a file staged later does not change what this task
        // handles.
        this.stagedFile = prefs.getStagedFile();
        this.recordingsDir = prefs.getRecordingFolder();
        this.pausedDir = prefs.getPausedFolder();
    }
    
    private void addRecoverableFiles(List destination) {
        // listFiles gives null when the path is not a readable directory, and that case adds
        // nothing.
        File[] files = recordingsDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) continue;
            // Only files with a recoverer are repaired, and a file is listed only if it still
            // exists after recoverFile.
            if (RecorderUtils.getRecoverer(file) == null) continue;
            WaveFileRecoverer.recoverFile(file);
            if (file.exists()) {
                destination.add(file);
                prefs.moveFileToFolder(file);
            }
        }        
    }
    
    /**
     * Lists the same recordingsDir again, this time skipping no entry.
     */
    private void addRecordingFiles(List destination) {
        File[] files = recordingsDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            destination.add(file);
            prefs.moveFileToFolder(file);
        }        
    }
    
    private void addPausedFiles(List destination) {
        File[] files = pausedDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            destination.add(file);
            prefs.moveFileToFolder(file);
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Repaired files, files taken as they were, and paused files; only the first two lists are
        // returned.
        List recoverable = new ArrayList();  
        List recorded = new ArrayList();
        List pending = new ArrayList();
        
        //Scan existing recording files
        addRecoverableFiles(recoverable);
        
        //Scan existing recording files
        addRecordingFiles(recorded);
        
        //Scan existing pending files
        addPausedFiles(pending);
        
        //also consider last logged file, if any.
        if (stagedFile != null) {
            // The staged file goes into recoverable only when recoverFile returns true and the
            // file still exists. A false result, or no recoverer at all, puts it in recorded.
            if (RecorderUtils.getRecoverer(stagedFile) != null) {
                if (WaveFileRecoverer.recoverFile(stagedFile)) {
                    //recovered and exists
                    if (stagedFile.exists()) recoverable.add(stagedFile);                        
                } else {
                    recorded.add(stagedFile);
                }
            } else {
                recorded.add(stagedFile);
            }
        }
        
        // Files found by any of the three scans trigger a single file list refresh broadcast.
        if (!recoverable.isEmpty() || !recorded.isEmpty() || !pending.isEmpty()) {
            FileListFragment.sendRefreshBroadcast(context);
        }
        List ret = new ArrayList();
        // Index 0 holds recoverable and index 1 holds recorded, and onPostExecute reads them by
        // these positions.
        ret.add(recoverable);
        ret.add(recorded);
        return ret;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List lists = (List)result;
        List recoverable = (List)lists.get(0);
        List recorded = (List)lists.get(1);
        
        //Wipe old file from SharedPreferences
        if (stagedFile != null) {
            File stagedNow = prefs.getStagedFile();
            // Unstaged only if the saved value still equals the file read at construction, so a
            // file staged since then by a newer recording is kept.
            if (stagedNow != null && stagedNow.equals(stagedFile)) {
                prefs.unstageFile();
            }
        }
        
        //Notify
        if (!recoverable.isEmpty() || !recorded.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            // The message is a header line, then each non-empty group as a heading followed by one
            // file name per line.
            sb.append(context.getText(R.string.previous_recordings_recovered)).append('\n');                

            if (!recoverable.isEmpty()) {
                sb.append(context.getText(R.string.recordings_corrupted)).append('\n');
                // The loop body is empty; the update clause appends each name and a newline.
                for (Iterator outer = recoverable.iterator(); outer.hasNext(); sb.append(((File)outer.next()).getName()).append('\n'));
            }

            if (!recorded.isEmpty()) {
                sb.append(context.getText(R.string.recordings_uncorrupted)).append('\n');
                for (Iterator outer = recorded.iterator(); outer.hasNext(); sb.append(((File)outer.next()).getName()).append('\n'));
            }    

            RecorderService.showMessage(errorReporter.service, sb.toString());

            // Posts with id 1, so a later notify with the same id replaces this notification.
            NotificationHelper notifications = RecorderService.getNotifications(notifier.service);
            notifications.notificationManager.notify(1, notifications.buildRecordingNotification(
                    17301624, R.string.recorder, R.string.previous_recordings_recovered, false));
        }
    }
}
