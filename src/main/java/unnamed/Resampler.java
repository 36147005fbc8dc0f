/*
 * Converts 16-bit samples to unsigned bytes or to lower rates; resample() keeps its partial sum
 * and boundary offset in fields so consecutive blocks join up.
 */
package unnamed;

public final class Resampler {
  private int carry = 0;
  private double fraction = 0f;

  public static void toUnsignedBytes(short[] shorts, int count, byte[] bytes) {
    for (int i = 0; i < count; i++) {
      // Adding 32768 maps -32768..32767 onto 0..65535 and the high byte is kept: 0 becomes 128.
      int value = shorts[i] + 32768;
      bytes[i] = (byte) (value >>> 8);
    }
  }

  /**
   * Averages each run of downFactor inputs: factor 2 turns 10, 20, 30, 50 into 15, 40.
   */
  public static void downsample(short[] in, int count, short[] out, int downFactor) {
    int outPosition = 0;
    int inPosition = 0;
    int value = 0;

    while (inPosition < count) {
      for (int i = 0; i < downFactor; i++, inPosition++) {
        value += in[inPosition];
      }
      out[outPosition++] = (short) (value / downFactor);
      value = 0;
    }
  }

  @SuppressWarnings("NumericCastThatLosesPrecision")
  public int resample(short[] in, int count, short[] out, double ratio) {
    int outputPosition = 0;
    double expectedSamplePosition = ratio;

    // Each output sample averages ratio input samples; the input sample on a boundary is
    // split between the two output samples by its fractional position, and what is left over
    // is carried into the next call.
    if(fraction != 0) {
        expectedSamplePosition -= fraction;
    }
    int retainedSamples = carry;
    for (int i = 0; i < count; i++) {
        if(i == (int) expectedSamplePosition) {
            final float leftPercent = (float) (expectedSamplePosition - (int)expectedSamplePosition);
            retainedSamples += leftPercent * in[i];
            out[outputPosition++] = (short) (retainedSamples / ratio);
            expectedSamplePosition += ratio;
            retainedSamples = (int)((1 - leftPercent) * in[i]);
        }
        else {
            retainedSamples += in[i];
        }
    }
    if (expectedSamplePosition == count) {
       out[outputPosition++] = (short) (retainedSamples / ratio);
       retainedSamples = 0;
       expectedSamplePosition += ratio;
    }
    // With ratio 2.5 and count 4, expected ends at 5.0, so fraction is 2.5 - 1 = 1.5 and the next
    // call's first boundary is its index 1, completing the carried half of in2 plus in3.
    fraction = expectedSamplePosition - count;
    fraction = ratio - fraction;
    carry = retainedSamples;

    return outputPosition;
  }
}
