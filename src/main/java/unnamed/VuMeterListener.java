/*
 * A single callback with no arguments that signals a new level and returns nothing.
 */
package unnamed;

/**
 * Told by CircularBuffer after every write, on the writing thread.
 */
public interface VuMeterListener {
    void onLevelChanged();
}
