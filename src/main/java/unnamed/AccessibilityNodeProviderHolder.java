/*
 * Carries the compat provider from AccessibilityNodeProviderApi16Impl into the bridge it
 * constructs.
 */
package unnamed;

final class AccessibilityNodeProviderHolder {
    final AccessibilityNodeProviderCompat provider;

    AccessibilityNodeProviderHolder(AccessibilityNodeProviderCompat provider) {
        this.provider = provider;
    }
}
