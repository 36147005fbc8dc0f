/*
 * Prepares a RecordingSession to resume recording into its existing outputFile. It checks that the
 * file exists, stages it in preferences, and picks a WavRecorder from the .wav extension as the
 * session encoder. RecordingStarter.begin runs this prepare and then starts the encoder in append
 * mode.
 */
package unnamed;

import android.content.Context;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * Used to resume recording into an existing file.
 */
final class ExistingFileStarter extends RecordingStarter {    
    ExistingFileStarter(RecordingSession parent) {
        super(parent, true);
    }
    
    @Override
    protected final void prepare() {
        // Validate the file first
        if (!owner.hasOutputFile()) {
            // A missing or deleted output file stops the resume before anything is staged.
            // sneakyThrow lets the checked RecordingException leave prepare, which declares none.
            throw sneakyThrow(new RecordingException(owner.context.getResources().getString(R.string.could_not_resume)));
        }
        
        // True only when the file sits directly in the output directory; in that case a refresh
        // broadcast is sent at the end.
        boolean refreshFileList = owner.outputFile.getParentFile().equals(owner.prefs.getOutputDirectory());
        
        owner.prefs.setStagedFile(owner.outputFile);
            
        //determine encoder to use
        Context context = owner.context;
        WavRecorder wavRecorder = null;
        
        // Only a wav extension, in any letter case, gives an encoder; any other extension reaches
        // the exception below.
        if (AndroidUtils.getFileExtension(owner.outputFile).equalsIgnoreCase("wav")) wavRecorder = new WavRecorder(context);
        if (wavRecorder == null) {
            throw new RuntimeException("SharedUi prefs had invalid encoder saved. Please double-check.");
        }
        owner.encoder = wavRecorder;
        
        if (refreshFileList) FileListFragment.sendRefreshBroadcast(owner.context);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
