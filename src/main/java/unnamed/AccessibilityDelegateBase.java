package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * No-op defaults for subclasses to override. The constructor is package-private, so subclasses
 * must live in this package.
 */
public class AccessibilityDelegateBase
{
    AccessibilityDelegateBase()
    {
    }

    public Object newDefaultDelegate()
    {
        return null;
    }

    public void sendAccessibilityEvent(Object info, View host, int eventType)
    {
    }

    public boolean performAccessibilityAction(Object info, View host, int action, Bundle args)
    {
        // False reports the action as not handled.
        return false;
    }

    public void onInitializeAccessibilityNodeInfo(Object info, View host, AccessibilityNodeInfoCompat infoCompat)
    {
    }

    public boolean dispatchPopulateAccessibilityEvent(Object info, View host, AccessibilityEvent event)
    {
        return false;
    }

    public boolean onRequestSendAccessibilityEvent(Object info, ViewGroup host, View child, AccessibilityEvent event)
    {
        // True lets the child's event go on being sent.
        return true;
    }

    public void onInitializeAccessibilityEvent(Object info, View host, AccessibilityEvent event)
    {
    }

    public void onPopulateAccessibilityEvent(Object info, View host, AccessibilityEvent event)
    {
    }

    public void sendAccessibilityEventUnchecked(Object info, View host, AccessibilityEvent event)
    {
    }

    /**
     * Null means no node provider is supplied.
     */
    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object info, View host)
    {
        return null;
    }

    public Object newBridge(AccessibilityHelper helper)
    {
        return null;
    }
}
