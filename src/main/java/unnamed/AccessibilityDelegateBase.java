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

    public Object getBridge()
    {
        return null;
    }

    public void sendAccessibilityEvent2(Object info, View host, int eventType)
    {
    }

    public boolean performAccessibilityAction(Object info, View host, int action, Bundle args)
    {
        // False reports the action as not handled.
        return false;
    }

    public void onInitializeAccessibilityNodeInfo2(Object info, View host, AccessibilityNodeInfoCompat infoCompat)
    {
    }

    public boolean onPopulateAccessibilityEvent2(Object info, View host, AccessibilityEvent event)
    {
        return false;
    }

    public boolean onRequestSendAccessibilityEvent2(Object info, ViewGroup host, View child, AccessibilityEvent event)
    {
        // True lets the child's event go on being sent.
        return true;
    }

    public void onInitializeAccessibilityEvent2(Object info, View host, AccessibilityEvent event)
    {
    }

    public void onAccessibilityEventSent(Object info, View host, AccessibilityEvent event)
    {
    }

    public void dispatchPopulateAccessibilityEvent2(Object info, View host, AccessibilityEvent event)
    {
    }

    /**
     * Null means no node provider is supplied.
     */
    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object info, View host)
    {
        return null;
    }

    public Object createProvider(AccessibilityHelper helper)
    {
        return null;
    }
}
