/*
 * Fixes the license level when the class loads and shows a toast when a free build finds one
 * particular other package installed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public final class ProUpgradeHelper {
   public static final LicenseType licenseType;

   static {
      licenseType = LicenseType.FREE;
   }

   public static void warnIfProInstalled(Context context) {
      // Skipped for paid builds and when this app is that package itself; otherwise the lookup
      // below decides.
      if(licenseType == LicenseType.FREE && !context.getPackageName().equals("com.brinevan.easyvoicerecorder.pro")) {
         try {
            // Throws NameNotFoundException when the package is absent, which ends the method
            // quietly; only a found package reaches the toast.
            context.getPackageManager().getApplicationInfo("com.brinevan.easyvoicerecorder.pro", 0);
            Logger.makeToast(context, context.getText(2131427640)).show();
            return;
         } catch (NameNotFoundException e) {
            return;
         }
      }

   }
}
