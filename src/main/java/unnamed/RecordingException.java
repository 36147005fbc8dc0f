/*
 * Checked exception for recording failures; its constructors pass a message, a cause, or both to
 * Exception.
 */
package unnamed;

public final class RecordingException extends Exception
{
    public RecordingException(final String message) {
        super(message);
    }
    
    public RecordingException(final String message, final Throwable cause) {
        super(message, cause);
    }
    
    public RecordingException(final Throwable cause) {
        super(cause);
    }
}
