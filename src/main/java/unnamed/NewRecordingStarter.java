package unnamed;

import android.content.Context;

/**
 * Used to start new recordings into a staging file.
 */
final class NewRecordingStarter extends RecordingStarter {
    NewRecordingStarter(RecordingSession parent) {
        super(parent, false);
    }
    
    @Override
    protected final void prepare() {        
        // Determine new file
        owner.outputFile = owner.prefs.createStagingFile();
        owner.prefs.setStagedFile(owner.outputFile);
        
        //determine encoder to use
        Context context = owner.context;
        
        //use .wav if selected
        WavRecorder wavRecorder = null;
        if (new SharedPreferencesHelper(context).getEncoder() == EncoderType.WAVE) 
            wavRecorder = new WavRecorder(context);
        Recorder recorder = wavRecorder;
        
        // Only reached when WAVE is not selected. AMR and AAC are handled here; any other value
        // leaves recorder null.
        if (recorder == null) {
            SharedPreferencesHelper prefs = new SharedPreferencesHelper(context);
            EncoderType encoder = prefs.getEncoder();
            if (encoder == EncoderType.AMR) {
                //try .amr
                recorder = new AmrRecorder(context);
            } else if (encoder == EncoderType.AAC) {
                //try AAC
                recorder = new AacRecorder(context, prefs.getSampleRate(), prefs.getBitRate());
            }
        }
        // An unknown encoder fails here, before startRecording runs.
        if (recorder == null) {
            throw new RuntimeException("SharedUi prefs had invalid encoder saved. Please double-check.");
        }
        
        owner.encoder = recorder;
    }
}
