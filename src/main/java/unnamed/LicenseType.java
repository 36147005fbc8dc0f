/*
 * License levels; ProUpgradeHelper fixes the running one, and many SharedPreferencesHelper getters
 * branch on it.
 */
package unnamed;

public enum LicenseType {
   FREE,
   PRO_PAID;

}
