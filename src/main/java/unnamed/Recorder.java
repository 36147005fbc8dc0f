package unnamed;

import java.io.File;

/**
 * Contract for a recording engine: lifecycle control, elapsed time and the level-meter sink.
 */
public interface Recorder
{
    EncoderInfo getStorage();
    
    boolean isRunning();
    
    long getElapsedTime();
    
    void setSink(final CircularBuffer sink);
    
    CircularBuffer getSink();
    
    void pause();
    
    void stop();
    
    boolean isFinished();
    
    void startRecording(final File file, final RecordingListener rec, final AudioSource source, final boolean fallback) throws RecordingException;
}
