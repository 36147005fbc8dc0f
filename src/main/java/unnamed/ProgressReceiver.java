/*
 * Carries the seek controller that ProgressUpdateTask fills with duration and timing.
 */
package unnamed;

public final class ProgressReceiver
{
    public final PlaybackSeekController controller;
 
    public ProgressReceiver(PlaybackSeekController controller) {
        this.controller = controller;
    }
}
