/*
 * Adapts a java.io.Writer to Log.d: characters gather in a buffer, and each newline sends the
 * buffered text as one entry under the tag.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

/**
 * Writer that sends each completed line to the Android debug log under the given tag.
 */
public final class LogcatWriter extends Writer
{
  private StringBuilder buffer = new StringBuilder(128);
  
  private final String tag;
      
  public LogcatWriter(String tag)
  {
    this.tag = tag;
  }

  private void flushBuffer()
  {
    // Empty text is skipped, so "a\n\nb\n" logs "a" and "b" with no blank entry between them.
    if(buffer.length() > 0) {
      Log.d(tag, buffer.toString());
      buffer.delete(0, buffer.length());
    }
  }
  
  @Override
  public final void close() {
    // Nothing is released, so the writer still accepts text after close.
    flushBuffer();
  }
  
  @Override
  public final void flush() {
    flushBuffer();
  }
  
  @Override
  public final void write(char[] cbuf, int off, int len)
  {
    for(int i = 0; i < len; ++i)
    {
      char c = cbuf[off + i];

      // Newlines end a line and are not logged. Text without a trailing newline waits for flush()
      // or close().
      if(c == '\n') {
        flushBuffer();
      } else {
        buffer.append(c);
      }
    }
  }
}
