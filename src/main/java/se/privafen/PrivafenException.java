/*
 * Unchecked exception carrying a message and, optionally, the underlying exception that caused the
 * failure.
 */
package se.privafen;

public class PrivafenException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PrivafenException(String msg) {
        super(msg);
    }
    
    public PrivafenException(String msg, Exception e) {
        super(msg, e);
    }
}
