/*
 * Shared state of one recorder: the current RecorderState plus the output file, encoder, elapsed
 * time, sink and pause flag. The state, starter and stopper classes read and write these fields
 * directly. It begins in StoppedState, and each state replaces session.state on a transition.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class RecordingSession {
    public final Context context;
    final RecordingListener listener;
    final SharedPreferencesHelper prefs;
    public final ErrorReporter errorReporter;
    public final RecorderServiceHolder notifier;
    
    /**
     * Volatile, so a write is seen by other threads that read the field without locking.
     */
    public volatile File outputFile;
    long elapsedTime;    
    Recorder encoder;
    EncoderInfo audioParams;
    public CircularBuffer sink;
    boolean canPause;
    public RecorderState state;
    
    public RecordingSession(Context context, RecordingListener listener, ErrorReporter errorReporter, RecorderServiceHolder notifier) {
        this.context = context;
        this.listener = listener;
        this.prefs = new SharedPreferencesHelper(context);
        this.errorReporter = errorReporter;
        this.notifier = notifier;
                
        //initial state
        state = new StoppedState(this);
    }    
    
    /**
     * Maps the class of the state object to the status enum; any other class reports STOPPED.
     */
    public final RecorderStatus getState() {
        if (state instanceof RecordingState)
            return RecorderStatus.RECORDING;
        if (state instanceof PausedState) 
            return RecorderStatus.PAUSED;
        return RecorderStatus.STOPPED;
    }
    
    public final String getOutputFileName() {
        if (outputFile == null) return null;
        return outputFile.getName();
    }
    
    public final boolean hasOutputFile() {
        return outputFile != null && outputFile.exists();
    }
}
