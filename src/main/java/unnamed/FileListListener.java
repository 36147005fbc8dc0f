/*
 * Passes playback status to a file list fragment: update does nothing when the fragment has no
 * activity or its settings are missing or invalid; otherwise it sets the loop button.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

public final class FileListListener
{
    private FileListFragment fragment;

    public FileListListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    /** Updates the user interface according to the statuses supplied in this
     *  method. */
    public final void update(boolean looping, boolean completed)
    {
        if(fragment.getSherlockActivity() == null
        || FileListFragment.getSettings(fragment) == null
        || FileListFragment.getSettings(fragment).isInvalid())
        {
            return;
        }

        FileListFragment.setLoopButtonState(fragment, looping);

        // On completion the seek controller stops tracking and then reattaches to the service, in
        // that order.
        if(completed) {
            FileListFragment.getSeekController(fragment).stopTracking();
            FileListFragment.getSeekController(fragment).attachToService();
        }
    }
}
