/*
 * Input sources SharedPreferencesHelper.getInputSource maps stored strings onto; free builds
 * always get MIC.
 */
package unnamed;

public enum AudioSource {
   CAMCORDER,
   MIC,
   SYSTEM_DEFAULT,
   VOICE_COMMUNICATIONS,
   VOICE_RECOGNITION;

}
