package unnamed;

/** Storage of a circular byte buffer. */
public final class ByteRing
{
  /**
   * Fixed capacity of 108000 bytes. start and length are maintained by CircularBuffer.
   */
  final byte[] data;

  /** An index describing the position that data should be read from. */
  int start = 0;
  
  /** Number of bytes currently held in the buffer. */
  int length = 0;

  public ByteRing() {
    data = new byte[108000];
  }        
}
