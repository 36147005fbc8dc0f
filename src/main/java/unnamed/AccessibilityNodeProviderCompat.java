/*
 * Holds an untyped platform provider. The no-argument constructor creates it through a strategy
 * chosen once from the SDK level: a bridge pointing back at this instance on Jelly Bean and later,
 * null below that. The static hooks are what the bridge calls, and as shown they return null or
 * false.
 */
package unnamed;

import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import java.util.List;

public final class AccessibilityNodeProviderCompat {
   private static AccessibilityNodeProviderBaseImpl IMPL;
   private final Object provider;

   static {
      Object impl;
      if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
         impl = new AccessibilityNodeProviderApi16Impl();
      } else {
         impl = new AccessibilityNodeProviderBaseImpl();
      }

      // Both branches create a subclass of the base strategy, so this cast always succeeds.
      IMPL = (AccessibilityNodeProviderBaseImpl)impl;
   }

   public AccessibilityNodeProviderCompat() {
      // Passes this before the constructor finishes; the holder and bridge constructors only store
      // the reference, so no field is read early.
      this.provider = IMPL.createProvider(this);
   }

   /**
    * Wraps an existing provider without consulting the strategy; null is stored as is.
    */
   public AccessibilityNodeProviderCompat(Object provider) {
      this.provider = provider;
   }

   public static AccessibilityNodeInfoCompat createAccessibilityNodeInfo() {
      return null;
   }

   public static boolean performAction() {
      return false;
   }

   public static List findAccessibilityNodeInfosByText() {
      return null;
   }

   public final Object getProvider() {
      return this.provider;
   }
}
