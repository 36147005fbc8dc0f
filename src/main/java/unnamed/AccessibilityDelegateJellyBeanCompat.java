package unnamed;

/**
 * AccessibilityHelper picks this for API 16 and up. It adds nothing, so those versions behave
 * exactly like the ICS impl.
 */
final class AccessibilityDelegateJellyBeanCompat extends AccessibilityDelegateIcsCompat {
}
