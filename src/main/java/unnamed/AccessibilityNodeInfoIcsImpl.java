/*
 * Forwards each node-info call to the platform AccessibilityNodeInfo by casting the untyped
 * argument, so an argument of any other type throws ClassCastException. The methods are final, so
 * the API 16 subclass inherits them unchanged.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityNodeInfoIcsImpl extends AccessibilityNodeInfoBaseImpl {
    @Override
    public final void addAction(Object info, int action) {
        ((AccessibilityNodeInfo) info).addAction(action);
    }

    @Override
    public final void setClassName(Object info, CharSequence className) {
        ((AccessibilityNodeInfo) info).setClassName(className);
    }

    @Override
    public final void setScrollable(Object info, boolean scrollable) {
        ((AccessibilityNodeInfo) info).setScrollable(scrollable);
    }
}
