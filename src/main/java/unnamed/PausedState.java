/*
 * Session state for a paused recording. start resumes into the same output file through
 * ExistingFileStarter and switches to RecordingState. stop finishes through RecordingStopper and
 * switches to StoppedState.
 */
package unnamed;

import java.io.File;

/**
 * Recorder state while a recording is paused.
 */
final class PausedState extends RecorderState {
    private final RecordingStopper stopper;
    private final ExistingFileStarter starter;
    
    PausedState(RecordingSession parent) {
        super(parent);
        stopper = new RecordingStopper(parent);
        starter = new ExistingFileStarter(parent);
    }
    
    @Override
    public final void start() throws RecordingException {
        starter.begin();
        session.state = new RecordingState(session);
    }
    
    @Override
    public final void startWithFile(File outputFile) throws RecordingException {
        // Only the current file can be resumed; a different file needs a stop first.
        throw new RecordingException("Should stop recording before trying to resume another");
    }

    @Override
    public final void pause() {
        //do nothing
    }

    @Override
    public final void stop() {
        stopper.finish();
        session.state = new StoppedState(session);
    }

    @Override
    public final long getElapsedTime() {
        // Returns the value stored on the session, not a live reading from the encoder as
        // RecordingState does.
        return session.elapsedTime;
    }

    @Override
    public final EncoderInfo getAudioParams() {
        return session.audioParams;
    }
    
    @Override
    public final boolean supportsPause() {
        return session.canPause;
    }
}
