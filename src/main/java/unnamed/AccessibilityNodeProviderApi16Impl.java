/*
 * On Jelly Bean and later, builds a platform provider bridge around the compat object by way of a
 * holder.
 */
package unnamed;

final class AccessibilityNodeProviderApi16Impl extends AccessibilityNodeProviderBaseImpl {
    @Override
    public final Object createProvider(AccessibilityNodeProviderCompat compat) {
        return new AccessibilityNodeProviderBridge(new AccessibilityNodeProviderHolder(compat));
    }
}
