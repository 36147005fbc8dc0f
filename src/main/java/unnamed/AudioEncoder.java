/*
 * Keeps one output file open read-write and hands subclasses its FileChannel, through which each
 * format writes its header, samples and final sizes; close() flushes and closes the file and
 * removes it when the subclass reports no data.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * This class is a wrapper for an audio file encoder. It is abstract because each
 * file format is handled differently.
 */
public abstract class AudioEncoder  {
  protected final FileChannel channel;
  protected boolean sixteenBit;
  protected int sampleRate;

  private final RandomAccessFile randomAccessFile;
  private final File file;

  public AudioEncoder(File file, int sampleRate, boolean sixteenBit) throws FileNotFoundException {
    this.file = file;
    this.randomAccessFile = new RandomAccessFile(file, "rw");
    this.channel = randomAccessFile.getChannel();
    this.sampleRate = sampleRate;
    this.sixteenBit = sixteenBit;
  }

  public abstract void writeHeader() throws IOException;
  public abstract void writeBytes(byte[] data, int len) throws IOException;
  public abstract void writeShorts(short[] data, int len) throws IOException;
  public abstract void finishWriting() throws IOException;
  public final void close() {
    // hasData() is asked before closing because a subclass may read the channel size, which cannot
    // be read once the file is closed.
    boolean delete = !hasData();
    try {
      try {
        // force(true) writes content and metadata to the device before closing; the inner finally
        // closes the file even if this fails.
        channel.force(true);
      } finally {
        randomAccessFile.close();
      }
    } catch(IOException ex) {
      Logger.debug("Encoder", "Unable to close file " + randomAccessFile, ex);
    }
    if (delete) {
      Logger.debug("Encoder", "Deleting file " + file);
      file.delete();
    }
  }
  protected abstract boolean hasData();

  public final int getSampleRate() { return sampleRate; }
  public final boolean isSixteenBit() { return sixteenBit; }

  public abstract void seekToEnd() throws IOException;
  public abstract long getDuration() throws IOException;
  public abstract EncoderInfo getEncoderInfo();
}
