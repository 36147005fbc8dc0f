package unnamed;

/**
 * Carries the seek controller that ProgressUpdateTask updates on the UI handler.
 */
public final class ProgressReceiver
{
    public final PlaybackSeekController receiver;
 
    public ProgressReceiver(PlaybackSeekController receiver) {
        this.receiver = receiver;
    }
}
