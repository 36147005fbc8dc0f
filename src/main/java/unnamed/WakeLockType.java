/*
 * Wake lock modes that SharedPreferencesHelper stores as resource strings and parses back
 * case-insensitively.
 */
package unnamed;

public enum WakeLockType {
   CPU_ONLY,
   SCREEN_DIM,
   SCREEN_BRIGHT;

}
