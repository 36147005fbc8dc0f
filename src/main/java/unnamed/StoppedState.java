/*
 * Initial session state. start records into a new staging file through NewRecordingStarter, and
 * startWithFile resumes a given file through ExistingFileStarter. Either one switches to
 * RecordingState when it succeeds.
 */
package unnamed;

import java.io.File;

/**
 * Recorder state while nothing is being recorded. Recordings are started
 * from this state.
 */
final class StoppedState extends RecorderState {
    private final NewRecordingStarter newStarter;
    private final ExistingFileStarter existingStarter;
    
    StoppedState(RecordingSession parent) {
        super(parent);
        this.newStarter = new NewRecordingStarter(parent);
        this.existingStarter = new ExistingFileStarter(parent);
    }
    
    @Override
    public final void start() throws RecordingException {
        newStarter.begin();
        // Reached only if begin did not throw, so a failed start leaves the session stopped.
        session.state = new RecordingState(session);
    }
    
    @Override
    public final void startWithFile(File outputFile) throws RecordingException {
        // Set before begin because the prepare step of ExistingFileStarter checks and stages
        // session.outputFile.
        session.outputFile = outputFile;
        existingStarter.begin();
        session.state = new RecordingState(session);
    }

    @Override
    public final void pause() {
        //do nothing        
    }

    @Override
    public final void stop() {
        //do nothing        
    }

    @Override
    public final long getElapsedTime() {
        return 0L;
    }

    @Override
    public final EncoderInfo getAudioParams() {
        // Reports the configured parameters, since no encoder is running.
        return RecorderUtils.getConfiguredAudioParams(session.context);
    }

    @Override
    public final boolean supportsPause() {
        // Answers from the saved encoder choice: before a recording starts, only WAVE counts as
        // pausable.
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(session.context);
        EncoderType encoder = prefs.getEncoder();
        boolean isWave = false;
        if (encoder == EncoderType.WAVE) isWave = true;
        return isWave;
    }
}
