package unnamed;

/**
 * Fallback whose methods ignore their arguments and do nothing.
 */
class AccessibilityNodeInfoBaseImpl {
    public void addAction2(Object info, int action) {
    }

    public void setClassName2(Object info, CharSequence className) {
    }

    public void setScrollable2(Object info, boolean scrollable) {
    }
}
