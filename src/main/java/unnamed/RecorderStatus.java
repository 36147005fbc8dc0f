/*
 * Coarse recorder status that RecordingSession.getState reports from its current state object.
 */
package unnamed;

public enum RecorderStatus {
    RECORDING, PAUSED, STOPPED;
}
