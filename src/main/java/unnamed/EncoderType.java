/*
 * Output encoders; createStagingFile maps WAVE, AMR and AAC to the wav, 3gp and mp4 extensions.
 */
package unnamed;

public enum EncoderType {
   WAVE,
   AMR,
   AAC;

}
