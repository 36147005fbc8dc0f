/*
 * One callback with no arguments, for when the welcome dialog goes away.
 */
package unnamed;

/**
 * Implemented by the host activity of the welcome dialog; both of its buttons call it.
 */
public interface WelcomeListener {
    void onWelcomeDismissed();
}
