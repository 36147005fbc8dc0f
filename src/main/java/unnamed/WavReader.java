package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/** Reads values from the header of a WAV file through a little-endian buffer. */
public abstract class WavReader {
  protected final FileChannel channel;
  protected ByteBuffer buffer;

  WavReader(FileChannel channel) {
    this.channel = channel;
    ensureCapacity(1024);
  }

  protected final void ensureCapacity(int newCapacity) {
    if ((buffer == null) || (buffer.capacity() < newCapacity)) {
      // ByteBuffer defaults to big-endian, but WAV fields are little-endian.
      buffer = ByteBuffer.allocate(newCapacity);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
    }
    if (buffer.limit() < newCapacity) {
      buffer.limit(newCapacity);
    }
    // Capacity and limit only ever grow; callers then fill the buffer from position 0.
    buffer.position(0);
  }

  /** Determine if the file has data (has more than just the headers written) */
  public final boolean hasData() {
    try {
      long size = channel.size();
      // 44 bytes is the header alone.
      return (size > 44);
    }
    catch (IOException ex) {
      // A failed size check counts as data, so close keeps the file.
      return true;
    }
  }

  /** Gets the sample rate of the WAV file */
  public final int readSampleRate() throws IOException {
    channel.position(24);
    buffer.limit(4);
    buffer.position(0);
    channel.read(buffer);
    buffer.position(0);
    return buffer.getInt();
  }

  /** Gets the data rate (bytes per second) of the WAV file. */
  public final int readDataRate() throws IOException {
    channel.position(28);
    buffer.limit(4);
    buffer.position(0);
    channel.read(buffer);
    buffer.position(0);

    return buffer.getInt();
  }

  /**
   * Get the duration of the recording in milliseconds, computed from the file size and the
   * data rate.
   */
  public final long getDuration() throws IOException {
    // Example: a 16044-byte file at 8000 bytes/s gives 2000 ms.
    return (long) (1000 * ((float) (channel.size() - 44) / readDataRate()));
  }
}
