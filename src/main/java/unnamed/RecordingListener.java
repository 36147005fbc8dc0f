package unnamed;

/**
 * Recording callbacks. AudioRecordThread invokes both from its own capture thread.
 */
public interface RecordingListener
{
    void onError(final String message);
    
    /**
     * AudioRecordThread calls this when leading silence exceeds one second of samples.
     */
    void onRecordingSilenceDetected();
}
