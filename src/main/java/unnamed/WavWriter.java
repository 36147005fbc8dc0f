package unnamed;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A simple WAV writer.
 */
public final class WavWriter extends WavReader {
  public WavWriter(FileChannel channel) {
    super(channel);
  }

  /** Write the WAV header */
  public final void writeHeader(int sampleRate, boolean sixteenBit) throws IOException {
    /* Header chunk */

    int bytesPerSample = (sixteenBit) ? 2 : 1;
    // Writes 44 bytes at the current channel position, so a new file must still be at offset 0.
    // Both size fields stay zero until finalizeHeader.
    ensureCapacity(44);

    // chunk id: "RIFF"
    buffer.put((byte) 'R');
    buffer.put((byte) 'I');
    buffer.put((byte) 'F');
    buffer.put((byte) 'F');

    // chunk size, filled in by finalizeHeader()
    buffer.put((byte) 0);
    buffer.put((byte) 0);
    buffer.put((byte) 0);
    buffer.put((byte) 0);

    buffer.put((byte) 'W'); // Wave format string
    buffer.put((byte) 'A');
    buffer.put((byte) 'V');
    buffer.put((byte) 'E');

    /* Format chunk */

    buffer.put((byte) 'f'); // Format chunk id: "fmt " String
    buffer.put((byte) 'm');
    buffer.put((byte) 't');
    buffer.put((byte) ' ');

    /* First subchunk begins here */
    // format chunk size (4 bytes)
    buffer.putInt(16); // 16 bytes of information below this

    // compression type audio format (2 bytes)
    // no compression, using 1
    buffer.putShort((short) 1);

    // channel count (2 bytes), always mono
    buffer.putShort((short) 1);

    // sample rate (4 bytes)
    buffer.putInt(sampleRate);

    // data rate (sample rate * bytes per sample) (4 bytes)
    buffer.putInt(sampleRate * bytesPerSample);

    // block align (bytes per sample) (2 bytes)
    buffer.putShort((short) bytesPerSample);

    // bits per sample (2 bytes)
    int bitDepth = 8;
    // 8 bits per byte of a sample, giving 8 or 16.
    buffer.putShort((short) (bytesPerSample * bitDepth));

    /* Data Chunk */

    buffer.put((byte) 'd'); // chunk data category indicator "data" String
    buffer.put((byte) 'a');
    buffer.put((byte) 't');
    buffer.put((byte) 'a');

    // data chunk size (total size of bytes in the data chunk)
    buffer.put((byte) 0);
    buffer.put((byte) 0);
    buffer.put((byte) 0);
    buffer.put((byte) 0);

    buffer.position(0);
    buffer.limit(44);

    channel.write(buffer);
  }

  /** Write a number of bytes from the array to the file */
  public final void writeBytes(byte[] values, int numberBytes) throws IOException {
    // Resets the position to 0 and grows the buffer if needed; the limit then bounds the write to
    // numberBytes.
    ensureCapacity(numberBytes);
    buffer.put(values, 0, numberBytes);
    buffer.position(0);
    buffer.limit(numberBytes);
    channel.write(buffer);
  }

  /** Write a number of shorts from the array to the file */
  public final void writeShorts(short[] values, int numberShorts) throws IOException {
    // Each short takes two bytes.
    ensureCapacity(numberShorts << 1);
    // The view inherits little-endian order but keeps its own position, so the byte buffer's limit
    // is set by hand.
    buffer.asShortBuffer().put(values, 0, numberShorts);
    buffer.position(0);
    buffer.limit(numberShorts << 1);
    channel.write(buffer);
  }

  /**
   * Updates the WAV header with the correct chunk sizes for the current file size.
   *
   * Here's a breakdown of the WAV header:
   *  0.. 3:  ASCII: 'RIFF'
   *  4.. 7:  Size of chunk (file - (sizeof(uint) * 2))
   *  8..11:  ASCII: 'WAVE'
   * 12..15:  ASCII: 'fmt '
   * 16..19:  Size of Next Chunk
   * 20..21:  Compression Type
   * 22..23:  Channels (1, 2)
   * 24..27:  Sample Rate (samples/sec)
   * 28..31:  Data Rate (bytes/sec)
   * 32..33:  Block Align (bytes per block)
   * 34..35:  Bits per Sample
   * 36..39:  ASCII: 'data'
   * 40..43:  Size of Next Chunk
   * 44..  :  Sample Data
   */
  public final void finalizeHeader() throws IOException {
    ensureCapacity(4);

    /* Chunk Size */
    // bytes 4..7:  size in bytes of the rest of the file after this number
    // in other words, it's the file size - 8 bytes
    final int fileSizeBytes = (int) (channel.size() - 8);
    buffer.putInt(fileSizeBytes);
    channel.position(4);
    buffer.position(0);
    buffer.limit(4);
    channel.write(buffer);

    /* Data Size */
    // bytes 40..43:  size of the 'data' chunk (which has the actual audio data)
    // this is the total file size - 44 based on the offsets listed
    int dataSize = (int) (channel.size() - 44);
    buffer.position(0);
    buffer.putInt(dataSize);
    channel.position(40);
    buffer.position(0);
    buffer.limit(4);
    // This leaves the channel at offset 44, so later writes need seekToEnd first.
    channel.write(buffer);
  }

  /** Seek to the end of the file */
  public final void seekToEnd() throws IOException {
    channel.position(channel.size());
  }
}
