/*
 * Contract for a capture backend: start writing to a file, query state and elapsed time, attach a
 * level-bar sink, then stop and release.
 */
package unnamed;

import java.io.File;

public interface Recorder
{
    EncoderInfo getEncoderInfo();
    
    boolean isRunning();
    
    long getElapsedTime();
    
    void setSink(final CircularBuffer sink);
    
    CircularBuffer getSink();
    
    void release();
    
    void stop();
    
    boolean supportsPause();
    
    void startRecording(final File file, final RecordingListener rec, final AudioSource source, final boolean append) throws RecordingException;
}
