/*
 * Adds nothing to the ICS node-info strategy; AccessibilityNodeInfoCompat uses it on Jelly Bean
 * and later.
 */
package unnamed;

final class AccessibilityNodeInfoApi16Impl extends AccessibilityNodeInfoIcsImpl {
}
