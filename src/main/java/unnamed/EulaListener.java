/*
 * Two callbacks with no arguments, one for accepting the EULA and one for declining it.
 */
package unnamed;

/**
 * Implemented by the host activity of the EULA dialog.
 */
public interface EulaListener {
    void onEulaAccepted();

    void onEulaDeclined();
}
