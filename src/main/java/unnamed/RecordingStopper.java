package unnamed;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * Used to stop the current recording, release its resources and store the
 * length of the resulting audio file.
 */
final class RecordingStopper extends ResourceReleaser {
    RecordingStopper(RecordingSession owner) {
        super(owner);
    }
    
    final void finish() {
        if (owner.encoder != null) {
            //set the current status
            owner.elapsedTime = owner.encoder.getElapsedTime();
            owner.sink = owner.encoder.getSink();            
        }
        
        releaseResources();
        
        owner.prefs.unstageFile();
        
        if (owner.hasOutputFile()) {                            
            DatabaseHelper helper = new DatabaseHelper(owner.context);
            // elapsedTime is divided as nanoseconds and stored in seconds; for example,
            // 90,000,000,000 becomes 90.
            helper.setLength(owner.outputFile, owner.elapsedTime / 1000000000L);
            helper.openHelper.close();
            
            FileListFragment.sendRefreshBroadcast(owner.context);
        }
        
        //reset
        owner.elapsedTime = 0L;
        owner.sink = null;
    }
}
