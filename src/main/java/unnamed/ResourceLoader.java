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
        owner.startTime = owner.encoder.getStartTime();
        owner.audioParams = owner.encoder.getAudioParams();
        owner.encodedInfo = owner.encoder.getEncodedInfo();
        owner.canPause = owner.encoder.canPause();
        releaseResources();
    }
}
