package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** A thread-safe circular byte buffer that notifies its listeners after
 *  every write. */
public final class CircularBuffer
{
  private final ByteRing buffer = new ByteRing();
  
  /** Keeps track of the number of bytes written to the buffer in
   *  total. */
  private int totalWritten = 0;
  
  /** Returns the total number of bytes written. */
  public final int getTotalWritten() {
    synchronized(this) {
      return totalWritten;
    }
  }

  /**
   * Holds WeakReferences, so listeners never keep their owners alive. Cleared references are
   * skipped during notification.
   */
  private final Set listeners = new HashSet<>();
  
  public final void addListener(VuMeterListener listener) {
    synchronized(this) {
      listeners.add(new WeakReference(listener));
    }
  }
  
  /** Writes data to the buffer; if there is more than fits, only the
   *  last bytes are kept. */
  public final void write(byte[] data, int length) {
    synchronized(this) {
      // A non-positive length copies nothing, but it is still added to the total.
      if(length > 0) {
        int srcPos = 0;
        int copyLength = length;

        // Only the last data.length bytes of an oversized write can survive. With capacity 108000
        // and length 110000, copying starts at 2000.
        if(length > buffer.data.length) {
          srcPos = length - buffer.data.length;
          copyLength = length - srcPos;
        }

        // New bytes go right after the newest buffered byte, wrapping at the end of the array.
        int dstPos = (buffer.start + buffer.length) % buffer.data.length;
        if(dstPos + copyLength <= buffer.data.length) {
          System.arraycopy(data, srcPos, buffer.data, dstPos, copyLength);
          buffer.length += copyLength;
        } else {
          // Split copy: the first part fills to the end of the array, and the rest wraps to index
          // 0.
          int firstLength = buffer.data.length - dstPos;
          System.arraycopy(data, srcPos, buffer.data, dstPos, firstLength);
          buffer.length += firstLength;

          srcPos += firstLength;

          copyLength -= firstLength;
          System.arraycopy(data, srcPos, buffer.data, 0, copyLength);
          buffer.length += copyLength;
        }

        // Advance start past the overwritten bytes so length never exceeds capacity, wrapping it
        // at the capacity.
        if(buffer.length > buffer.data.length) {
          buffer.start = (buffer.start + buffer.length - buffer.data.length) % buffer.data.length;
          buffer.length = buffer.data.length;
        }
      }
      // Counts every byte offered, including bytes that were dropped.
      totalWritten += length;

      // Listeners run while this lock is held.
      for(Iterator it = listeners.iterator(); it.hasNext();) {
        VuMeterListener listener =
            (VuMeterListener) ((WeakReference) it.next()).get();

        if(listener != null) {
          listener.onLevelChanged();
        }
      }
    }
  }
  
  /** Copies length bytes, starting srcPos bytes after the oldest buffered
   *  byte, to the start of dest. */
  public final void read(byte[] dest, int srcPos, int length) {
    synchronized(this) {
      // srcPos is relative to the oldest buffered byte, and the range must lie within the buffered
      // data.
      if((srcPos + length) > buffer.length) {
        throw new IllegalArgumentException("Attempt to read beyond "
            + "the end of the circular buffer.");
      }

      srcPos = (buffer.start + srcPos) % buffer.data.length;
      if(srcPos + length <= buffer.data.length) {
        System.arraycopy(buffer.data, srcPos, dest, 0, length);
      } else {
        // A wrapped read copies the array tail, then continues from index 0.
        int firstLength = buffer.data.length - srcPos;
        System.arraycopy(buffer.data, srcPos, dest, 0, firstLength);
        System.arraycopy(buffer.data, 0, dest, firstLength, length - firstLength);
      }
    }
  }
  
  public final int getBufferedCount() {
    synchronized(this) {
      return buffer.length;
    }
  }
}
