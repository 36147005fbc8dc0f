/*
 * Gives views one entry point for accessibility delegate calls on every Android version. The
 * static initializer picks the implementation and creates the default delegate before any method
 * or constructor can run. The instance methods forward to that same implementation with that same
 * delegate, not with the instance's bridge.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Static methods forward to a version-chosen implementation and always pass the one shared
 * delegate from its newDefaultDelegate. Each instance keeps its own bridge from newBridge.
 */
public class AccessibilityHelper {

	private static AccessibilityDelegateBase impl;
	private static final Object defaultDelegate;
	private Object bridge;

	public static AccessibilityNodeProviderCompat getNodeProvider(View view) {
		return AccessibilityHelper.impl.getAccessibilityNodeProvider(AccessibilityHelper.defaultDelegate, view);
	}

	public static void sendAccessibilityEvent(View view, int eventType) {
		AccessibilityHelper.impl.sendAccessibilityEvent(AccessibilityHelper.defaultDelegate, view, eventType);
	}

	public static void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
		AccessibilityHelper.impl.sendAccessibilityEventUnchecked(AccessibilityHelper.defaultDelegate, view, event);
	}

	public static boolean onRequestSendAccessibilityEvent(ViewGroup viewgroup, View view, AccessibilityEvent event) {
		return AccessibilityHelper.impl.onRequestSendAccessibilityEvent(AccessibilityHelper.defaultDelegate, viewgroup, view, event);
	}

	public static boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
		return AccessibilityHelper.impl.dispatchPopulateAccessibilityEvent(AccessibilityHelper.defaultDelegate, view, event);
	}

	public static void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
		AccessibilityHelper.impl.onPopulateAccessibilityEvent(AccessibilityHelper.defaultDelegate, host, event);
	}

	/**
	 * Package-private accessor for the bridge built in the constructor.
	 */
	final Object getBridge() {
		return this.bridge;
	}

	public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
		AccessibilityHelper.impl.onInitializeAccessibilityNodeInfo(AccessibilityHelper.defaultDelegate, host, info);
	}

	public boolean performAccessibilityAction(View host, int action, Bundle args) {
		return AccessibilityHelper.impl.performAccessibilityAction(AccessibilityHelper.defaultDelegate, host, action, args);
	}

	public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
		AccessibilityHelper.impl.onInitializeAccessibilityEvent(AccessibilityHelper.defaultDelegate, host, event);
	}
	static {
		// SDK 16 and up gets the Jelly Bean implementation, 14 and 15 the ICS one, and older
		// versions the base class. For example, SDK 15 fails the first test and passes the second.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    impl = new AccessibilityDelegateJellyBeanCompat();
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    impl = new AccessibilityDelegateIcsCompat();
		} else {
		    impl = new AccessibilityDelegateBase();
		}

		// Has to come after impl is chosen, because the default delegate is made by whichever
		// implementation was picked.
		defaultDelegate = AccessibilityHelper.impl.newDefaultDelegate();
	}

	public AccessibilityHelper() {
		// Passes this instance to newBridge, so each helper's bridge is built around that helper.
		bridge = AccessibilityHelper.impl.newBridge(AccessibilityHelper.this);
	}
}
