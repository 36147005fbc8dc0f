/*
 * Quality levels that getSampleRate and getBitRate map to 16000/22050/44100 Hz and
 * 24000/32000/48000 bps.
 */
package unnamed;

public enum SampleQuality {
   LOW,
   MEDIUM,
   HIGH;

}
