/*
 * Strategy whose methods ignore their arguments; AccessibilityNodeInfoCompat uses it below Ice
 * Cream Sandwich.
 */
package unnamed;

class AccessibilityNodeInfoBaseImpl {
    public void addAction(Object info, int action) {
    }

    public void setClassName(Object info, CharSequence className) {
    }

    public void setScrollable(Object info, boolean scrollable) {
    }
}
