/*
 * Implemented by the host activity; the upgrade dialog's buttons call it after either choice.
 */
package unnamed;

public interface UpgradeCallback {
    void onUpgradeDeclined();
}
