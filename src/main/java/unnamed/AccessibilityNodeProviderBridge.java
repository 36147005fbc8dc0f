/*
 * Platform AccessibilityNodeProvider subclass that delegates to the static hooks of
 * AccessibilityNodeProviderCompat and unwraps compat node infos into platform ones. It is built by
 * AccessibilityNodeProviderApi16Impl with a holder that points back at the compat object. With the
 * hooks as shown, node creation yields null, text searches yield an empty list and every action
 * reports false.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public final class AccessibilityNodeProviderBridge extends AccessibilityNodeProvider {
    private AccessibilityNodeProviderHolder holder;

    public AccessibilityNodeProviderBridge(AccessibilityNodeProviderHolder holder) {
        this.holder = holder;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeProviderCompat.createAccessibilityNodeInfo();
        return null;
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // A null result from the hook counts as size 0, so the method returns an empty list rather
        // than null.
        List childInfos = AccessibilityNodeProviderCompat.findAccessibilityNodeInfosByText();
        List infos = new ArrayList();
        int size = childInfos == null ? 0 : childInfos.size();

        for (int index = 0; index < size; ++index) {
            // Each element must be an AccessibilityNodeInfoCompat, otherwise the cast throws;
            // getInfo unwraps it to the platform object the returned list carries.
            infos.add(((AccessibilityNodeInfoCompat) childInfos.get(index)).getInfo());
        }

        return infos;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // Always false, because performAction never returns true.
        return AccessibilityNodeProviderCompat.performAction();
    }
}
