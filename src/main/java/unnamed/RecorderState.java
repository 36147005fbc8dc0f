package unnamed;

import java.io.File;

/**
 * An object that holds the state of the recorder.
 * <ol><li> {@link StoppedState}
 * <li> {@link RecordingState}
 * <li> {@link PausedState}
 * </ol>
 */
public abstract class RecorderState {
    /**
     * The session whose state field each implementation replaces on a transition.
     */
    protected final RecordingSession session;
    
    RecorderState(RecordingSession session) {
        this.session = session;
    }
    
    /**
     * Throws when the current state forbids starting; the state is left unchanged.
     */
    public abstract void start() throws RecordingException;
    
    public abstract void startWithFile(File file) throws RecordingException;

    public abstract void pause();
    
    public abstract void stop();
    
    public abstract long getElapsedTime();
    
    public abstract EncoderInfo getAudioParams();
    
    public abstract boolean supportsPause();
}
