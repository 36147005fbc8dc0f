/*
 * The reference is final and set once, so a host always forwards to the same helper.
 */
package unnamed;

/**
 * Holds the helper that AccessibilityDelegateBridge forwards each platform callback to.
 */
final class AccessibilityHost {
    final AccessibilityHelper handler;

    AccessibilityHost(AccessibilityHelper handler) {
        this.handler = handler;
    }
}
