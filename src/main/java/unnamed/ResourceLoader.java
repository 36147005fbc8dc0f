package unnamed;

/** Copies the encoder's state into the session before releasing it. */
final class ResourceLoader extends ResourceReleaser
{
    ResourceLoader(RecordingSession owner) {
        super(owner);
    }

    /** Loads current state variables from the encoder. Then releases the
     *  encoder. */
    final void loadResources()
    {
        // Requires an encoder. Its state must be read before releaseResources() sets it to null.
        owner.elapsedTime = owner.encoder.getElapsedTime();
        owner.audioParams = owner.encoder.getEncoderInfo();
        owner.sink = owner.encoder.getSink();
        owner.canPause = owner.encoder.supportsPause();
        releaseResources();
    }
}
