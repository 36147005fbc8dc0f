/*
 * Supplies a do-nothing implementation of every accessibility delegate operation. Each method
 * ignores its arguments and returns a fixed default: null from the factory and provider methods,
 * false from the two boolean action and dispatch hooks, and true from
 * onRequestSendAccessibilityEvent. The delegate is passed as a plain Object, so one shared
 * instance can serve any host view, and subclasses override only the operations they support.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityDelegateBase
{
    /**
     * Package-private, so only classes in this package can create or subclass it.
     */
    AccessibilityDelegateBase()
    {
    }

    public Object newDefaultDelegate()
    {
        return null;
    }

    public void sendAccessibilityEvent(Object delegate, View host, int eventType)
    {
    }

    public boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args)
    {
        return false;
    }

    public void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat infoCompat)
    {
    }

    public boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event)
    {
        return false;
    }

    public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event)
    {
        // Returning true lets the event go on being sent, unlike the false defaults of the other
        // hooks.
        return true;
    }

    public void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event)
    {
    }

    public void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event)
    {
    }

    public void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event)
    {
    }

    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View host)
    {
        return null;
    }

    public Object newBridge(AccessibilityHelper helper)
    {
        return null;
    }
}
