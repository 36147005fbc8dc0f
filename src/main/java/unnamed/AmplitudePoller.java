package unnamed;

import android.os.SystemClock;

/** Simulate emitting amplitude data using the {@code recorder.getMaxAmplitude()} method */
final class AmplitudePoller implements Runnable {
  private final byte[] byteArray;
  private MediaRecorderWrapper owner;

  /**
   * Construct an {@code AmplitudePoller} for the given {@code MediaRecorderWrapper}
   * @param owner The owner of the {@code AmplitudePoller}.
   */
  AmplitudePoller( MediaRecorderWrapper owner ) {
    this.owner = owner;
    byteArray = new byte[1];
  }
  
  @Override
  public void run() {
    // The poll is not rescheduled once the owner stops, which ends the loop.
    if (owner.recorder != null && owner.isRunning()) {
      /* Pass the current amplitude to the sink as a single byte sample */
      long uptime = SystemClock.uptimeMillis();
      int amplitude = owner.recorder.getMaxAmplitude();

      // Maps amplitudes up to 32767 onto 0..255, then shifts them to signed: 32767 becomes 127 and
      // 0 becomes -128.
      int adjusted = amplitude / 128;
      int signedLevel = adjusted - 128;
      
      if ( owner.sink != null ) {
        byteArray[0] = (byte) signedLevel;
        owner.sink.write(byteArray, 1);
      }
      
      if ( owner.monitoring ) {
        if ( amplitude == 0 ) {
          // Sound never resets silentCount, so the 11th zero poll in total triggers a single
          // onRecordingSilenceDetected call and ends monitoring.
          owner.silentCount += 1;
        }
        if ( owner.silentCount > 10 ) {
          owner.callback.onRecordingSilenceDetected();
          owner.silentCount = 0;
          owner.monitoring = false;
        }
      }
      // Scheduled from the poll's start time, so polls stay about 100 ms apart.
      owner.handler.postAtTime(this, uptime + 100);
    }
  }
}
