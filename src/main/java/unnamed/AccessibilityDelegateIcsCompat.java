/*
 * Adapts AccessibilityDelegateBase's calls to the framework View.AccessibilityDelegate, which
 * AccessibilityHelper chooses on SDK 14 and 15. newDefaultDelegate builds the framework delegate.
 * Each forwarding override casts the Object it receives back to that type and passes its other
 * arguments through unchanged, so those overrides must only be given an object made by
 * newDefaultDelegate.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityDelegateIcsCompat extends AccessibilityDelegateBase {

    @Override
    public final Object newDefaultDelegate() {
        return new View.AccessibilityDelegate();
    }

    @Override
    public Object newBridge(final AccessibilityHelper helper) {
        // Wraps the helper in an AccessibilityHost and then in an AccessibilityDelegateBridge;
        // AccessibilityHelper keeps the result per instance as its bridge.
        return new AccessibilityDelegateBridge(new AccessibilityHost(helper));
    }

    @Override
    public final void sendAccessibilityEvent(Object delegate, View host, int eventType) {
        ((View.AccessibilityDelegate)delegate).sendAccessibilityEvent(host, eventType);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info) {
        // The compat node info is unwrapped to the framework AccessibilityNodeInfo it holds,
        // because the framework delegate accepts only that type.
        Object nodeInfo = info.getInfo();
        ((View.AccessibilityDelegate)delegate).onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo)nodeInfo);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate)delegate).dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate)delegate).onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public final void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate)delegate).onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public final void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
        ((View.AccessibilityDelegate)delegate).onPopulateAccessibilityEvent(view, event);
    }

    @Override
    public final void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate)delegate).sendAccessibilityEventUnchecked(host, event);
    }
}
