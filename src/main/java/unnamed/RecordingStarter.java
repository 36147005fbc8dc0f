package unnamed;

/**
 * Used to start recordings or resume them.
 */
abstract class RecordingStarter extends ResourceReleaser {    
    /**
     * Passed through to startRecording. False for new recordings and true when resuming an
     * existing file.
     */
    private boolean monitoring;
    
    RecordingStarter(RecordingSession parent, boolean monitoring) {
        super(parent);
        this.monitoring = monitoring;
    }
    
    protected abstract void prepare();
    
    /**
     * prepare must set owner.encoder and owner.outputFile, because startRecording reads both right
     * after.
     */
    final void begin() throws RecordingException {
        prepare();      
        
        owner.encoder.startRecording(owner.outputFile, owner.config, owner.prefs.getInputSource(), monitoring);
             
        // Only the PRO_PAID license hands over the sink and updates canPause. Otherwise canPause
        // keeps its previous value.
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            //distribute data
            owner.encoder.setSink(owner.encodedInfo);
            
            //keep a reference to the new object
            owner.encodedInfo = owner.encoder.getSink();
            
            owner.canPause = owner.encoder.isFinished();
        }
    }
}
