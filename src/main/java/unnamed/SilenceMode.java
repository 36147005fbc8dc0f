/*
 * Silence-handling modes; free builds always read OFF, and setSilenceMode stores nothing for them.
 */
package unnamed;

public enum SilenceMode {
   OFF,
   SILENCE,
   DROP;

}
