package unnamed;

/** Base for tasks that clean up the encoder of a recording session. */
abstract class ResourceReleaser
{
    protected final RecordingSession owner;

    ResourceReleaser(RecordingSession owner) {
        this.owner = owner;
    }

    /** Stops and releases the encoder, if there is one. */
    protected final void releaseResources()
    {
        // Stop only if running, then release. Clearing the field makes a second call do nothing.
        if(owner.encoder != null) {
            if(owner.encoder.isRunning()) {
                owner.encoder.stop();
            }
            owner.encoder.release();
            owner.encoder = null;
        }
    }
}
