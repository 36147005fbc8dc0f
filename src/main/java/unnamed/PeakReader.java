package unnamed;

/** Computes the peak sample value of the data written to a CircularBuffer
 *  since the previous call. */
public final class PeakReader
{
  private final byte[] chunk = new byte[4096];
  private final CircularBuffer source;

  /** Keeps track of how many bytes have been read from the sampling buffer
   *  thus far. */
  private int readPosition = 0;

  public PeakReader(CircularBuffer source)
  {
    this.source = source;
    // Starting at the current total means only data written after construction is measured.
    this.readPosition = source.getTotalWritten();
  }

  private int fillChunk()
  {
    int totalWritten;
    int bufferedCount;
    
    // Read both counters under one lock so they match each other.
    synchronized(source) {
      totalWritten = source.getTotalWritten();
      bufferedCount = source.getBufferedCount();
    }  

    // If the reader fell behind the oldest buffered byte, skip ahead.
    if(totalWritten - readPosition > bufferedCount) {
      readPosition = totalWritten - bufferedCount;
    }

    int readLength = chunk.length;
    // Position of the first unread byte, counted from the oldest buffered byte.
    int offset = bufferedCount - (totalWritten - readPosition);

    // At most one chunk is read per call, and 0 once the reader has caught up.
    if(bufferedCount - offset <= chunk.length) {
      readLength = bufferedCount - offset;
    }

    source.read(chunk, offset, readLength);
    readPosition += readLength;

    return readLength;
  }

  /** Returns the peak of the unread samples scaled to [0, 1), or NaN if
   *  there was nothing to read. */
  public final float getPeak()
  {
    // Callers are serialized because they share chunk and readPosition.
    synchronized(this) {
      // Samples are compared as signed bytes.
      byte maxSample = -128;

      int readLength = 0;
      boolean everReadData = false;
      do
      {
        readLength = fillChunk();
        if(readLength > 0) {
          everReadData = true;
        }

        for(int i = 0; i < readLength; ++i)
        {
          byte sample = chunk[i];
          if(maxSample < sample) {
            maxSample = sample;
          }
        }
      }
      while(readLength > 0);

      // Maps -128..127 onto 0..255/256. A maximum of 127 gives 255/256, about 0.996.
      return everReadData ? (maxSample + 128) / 256f : Float.NaN;
    }
  }
}
