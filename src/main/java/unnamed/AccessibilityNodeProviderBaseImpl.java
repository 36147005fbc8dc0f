/*
 * Strategy below Jelly Bean; createProvider returns null, leaving the compat provider empty.
 */
package unnamed;

class AccessibilityNodeProviderBaseImpl {
    public Object createProvider(AccessibilityNodeProviderCompat compat) {
        return null;
    }
}
