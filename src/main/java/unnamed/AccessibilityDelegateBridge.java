/*
 * Forwards each accessibility callback it overrides to the handler reached through the
 * AccessibilityHost given at construction, returning the handler's answer where the callback
 * returns one. Events and views pass through unchanged, while node info is first wrapped in
 * AccessibilityNodeInfoCompat. The handler is looked up through host on every call rather than
 * stored here, and every override is final so no subclass can bypass the forwarding.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityDelegateBridge extends View.AccessibilityDelegate {

    // Keep a reference to needed information for delegate callbacks.
    private AccessibilityHost host;

    // Construct the delegate.
    public AccessibilityDelegateBridge(AccessibilityHost host) {
        super();
        // A null host is accepted here but makes every callback below throw NullPointerException,
        // since each one dereferences host.handler.
        this.host = host;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                              Delegate Callbacks                            //
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View v, AccessibilityEvent event) {
        // The boolean result is the handler's own; this class adds no default when the handler
        // declines.
        return host.handler.dispatchPopulateAccessibilityEvent(v, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onInitializeAccessibilityEvent(View v, AccessibilityEvent event) {
        host.handler.onInitializeAccessibilityEvent(v, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
        // The handler gets a new AccessibilityNodeInfoCompat around info on every call, never the
        // raw node info.
        host.handler.onInitializeAccessibilityNodeInfo(v, new AccessibilityNodeInfoCompat(info));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPopulateAccessibilityEvent(View v, AccessibilityEvent event) {
        host.handler.onPopulateAccessibilityEvent(v, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                         AccessibilityEvent event) {
        // The parameter named host shadows the field, so this.host is needed to reach the handler;
        // the ViewGroup host is what gets forwarded.
        return this.host.handler.onRequestSendAccessibilityEvent(host, child, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void sendAccessibilityEvent(View host, int eventType) {
        // this.host again refers to the field, because the View parameter shares its name.
        this.host.handler.sendAccessibilityEvent(host, eventType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.host.handler.sendAccessibilityEventUnchecked(host, event);
    }
}
