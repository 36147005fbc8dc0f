/*
 * Base for the two ways of starting the encoder. Subclasses set outputFile and encoder in prepare,
 * and begin then starts recording, in append mode when the starter was built with true.
 */
package unnamed;

/**
 * Used to start recordings or resume them.
 */
abstract class RecordingStarter extends ResourceReleaser {    
    private boolean append;
    
    RecordingStarter(RecordingSession parent, boolean append) {
        super(parent);
        this.append = append;
    }
    
    protected abstract void prepare();
    
    final void begin() throws RecordingException {
        prepare();      
        
        owner.encoder.startRecording(owner.outputFile, owner.listener, owner.prefs.getInputSource(), append);
             
        // The sink is passed on and canPause is updated only under a PRO_PAID license; otherwise
        // both keep their earlier values.
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            //distribute data
            owner.encoder.setSink(owner.sink);
            
            //keep a reference to the new object
            owner.sink = owner.encoder.getSink();
            
            owner.canPause = owner.encoder.supportsPause();
        }
    }
}
