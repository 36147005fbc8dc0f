package unnamed;

/**
 * Derived by PlaybackThread.getPlaybackState from the player and its released flag.
 */
public enum PlaybackState
{
    /** There is no player, or it has been released. */
    STOPPED,
    
    /** A player exists but is not playing. */
    PAUSED,
    
    /** A file is being played. */
    PLAYING;
}
