package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Encoder for writing WAV Files.
 * */
public final class WavFileEncoder extends AudioEncoder {
  private final WavWriter writer;
  private final EncoderInfo encoderInfo;

  /**
   * Creates a new {@code WavFileEncoder} for an output file with the specified sample rate and
   * sample size.
   *
   * @param file  The output file
   * @param sampleRate  The sample rate to be used
   * @param sixteenBit If true, save 16-bit samples, if false, 8-bit samples
   */
  public WavFileEncoder(Context ctx, File file, int sampleRate, boolean sixteenBit) throws FileNotFoundException {
    // No header is written here; writeHeader must be called before any samples.
    super(file, sampleRate, sixteenBit);
    this.writer = new WavWriter(channel);
    this.encoderInfo = new WavEncoderInfo(ctx, sampleRate, sixteenBit);
  }

  /**
   * Creates a new {@code WavFileEncoder} for the existing input file specified. The constructor
   * reads the sample rate and data rate from the file's header.
   *
   * @param file  The input file
   * @throws IOException If the operation fails, will throw an {@code IOException}
   * @throws IllegalArgumentException If the file contents do not match specifications, this will
   *          throw an {@code IllegalArgumentException}
   */
  public WavFileEncoder(Context ctx, File file) throws IOException {
    // Zero and mono are placeholders that are replaced from the header below.
    super(file, 0, false);
    // Reading the header moves the channel position, so seekToEnd must come before any appended
    // samples.
    this.writer = new WavWriter(channel);

    // read sample rate and data rate; their ratio must be 1 or 2
    int dataRate;
    try {
      sampleRate = writer.readSampleRate();
      dataRate = writer.readDataRate();
    } catch (IOException e) {
      channel.close();
      throw e;
    }
    // The value at offset 28 is the data rate, so this ratio is bytes per sample: 16000 B/s at 8000
    // Hz gives 2, which is read as 16-bit.
    int bytesPerSample = dataRate / sampleRate;
    // Rates above 44100 Hz and any other ratio are rejected.
    if (sampleRate <= 44100 && (bytesPerSample == 1 || bytesPerSample == 2)) {
      sixteenBit = (bytesPerSample == 2);
      this.encoderInfo = new WavEncoderInfo(ctx, sampleRate, sixteenBit);
    }
    else {
      channel.close();
      throw new IllegalArgumentException("file " + file + " not supported.");
    }
  }

  @Override
  public void writeHeader() throws IOException {
    writer.writeHeader(sampleRate, sixteenBit);
  }

  @Override
  public void writeBytes(byte[] data, int len) throws IOException {
    writer.writeBytes(data, len);
  }

  @Override
  public void writeShorts(short[] data, int len) throws IOException {
    writer.writeShorts(data, len);
  }

  @Override
  public void finishWriting() throws IOException {
    // Patches both size fields from the current file size, so it belongs after the last write.
    writer.finalizeHeader();
  }

  @Override
  protected boolean hasData() {
    return writer.hasData();
  }

  @Override
  public void seekToEnd() throws IOException {
    writer.seekToEnd();
  }

  @Override
  public long getDuration() throws IOException {
    return writer.getDuration();
  }

  @Override
  public EncoderInfo getEncoderInfo() {
    return encoderInfo;
  }
}
