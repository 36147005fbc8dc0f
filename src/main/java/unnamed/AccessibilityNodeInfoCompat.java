/*
 * Wraps an untyped node-info object and forwards each setter to a strategy chosen once per process
 * from the running SDK level. The static block picks one of three implementations. The wrapped
 * object stays untyped, so the wrapper can hold anything on old releases, and only the
 * ICS-or-later strategies cast it to AccessibilityNodeInfo. Equality and hashing depend only on
 * the wrapped object.
 */
package unnamed;

import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

public final class AccessibilityNodeInfoCompat {
   /**
    * Shared by every instance and set in the static initializer, which runs before any constructor
    * or setter can use it.
    */
   private static AccessibilityNodeInfoBaseImpl IMPL;
   private final Object info;

   static {
      // Checked from newest to oldest so the most capable strategy wins; the API 16 subclass
      // behaves exactly like the ICS one.
      if(VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
         IMPL = new AccessibilityNodeInfoApi16Impl();
      } else if(VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
         IMPL = new AccessibilityNodeInfoIcsImpl();
      } else {
         IMPL = new AccessibilityNodeInfoBaseImpl();
      }

   }

   public AccessibilityNodeInfoCompat(Object info) {
      this.info = info;
   }

   public final Object getInfo() {
      return this.info;
   }

   public final void addAction(int action) {
      IMPL.addAction(this.info, action);
   }

   public final void setClassName(CharSequence className) {
      IMPL.setClassName(this.info, className);
   }

   public final void setScrollable(boolean scrollable) {
      IMPL.setScrollable(this.info, scrollable);
   }

   @Override
   public final boolean equals(Object obj) {
      // The same reference is equal at once. Otherwise null, another class or a different wrapped
      // object makes them unequal, and two wrappers of null are equal.
      if(this != obj) {
         if(obj == null) {
            return false;
         }

         if(this.getClass() != obj.getClass()) {
            return false;
         }

         AccessibilityNodeInfoCompat other = (AccessibilityNodeInfoCompat)obj;
         if(this.info == null) {
            if(other.info != null) {
               return false;
            }
         } else if(!this.info.equals(other.info)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Consistent with equals: a null wrap hashes to 0, otherwise to the wrapped object's hash.
      return this.info == null?0:this.info.hashCode();
   }
}
