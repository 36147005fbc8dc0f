/*
 * Session state while the encoder runs. Both start calls fail. pause calls loadResources on its
 * ResourceLoader and switches to PausedState, and stop finishes through RecordingStopper and
 * switches to StoppedState.
 */
package unnamed;

import java.io.File;

/**
 * Recorder state while recording.
 */
final class RecordingState extends RecorderState {    
    private final ResourceLoader pauser;
    private final RecordingStopper stopper;
    
    RecordingState(RecordingSession parent) {
        super(parent);
        this.pauser = new ResourceLoader(parent);
        this.stopper = new RecordingStopper(parent);
    }
    
    @Override
    public final void start() throws RecordingException {
        //not possible
        throw new RecordingException("Already recording");
    }
    
    @Override
    public final void startWithFile(File outputFile) throws RecordingException {
        //not possible
        throw new RecordingException("Already recording");
    }

    @Override
    public final void pause() {
        pauser.loadResources();
        // The state changes only after loadResources returns, so an exception there leaves the
        // session recording.
        session.state = new PausedState(session);
    }

    @Override
    public final void stop() {
        stopper.finish();
        session.state = new StoppedState(session);
    }
    
    @Override
    public final long getElapsedTime() {
        // Queried live from the encoder, unlike PausedState, which reads the copy stored on the
        // session.
        return session.encoder.getElapsedTime();
    }

    @Override
    public final EncoderInfo getAudioParams() {
        return session.encoder.getEncoderInfo();
    }
    
    @Override
    public final boolean supportsPause() {
        return session.encoder.supportsPause();
    }
}
