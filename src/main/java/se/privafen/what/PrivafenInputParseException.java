/*
 * Unchecked exception carrying a message, optionally with a cause, for input that fails to parse.
 */
package se.privafen.what;

public class PrivafenInputParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PrivafenInputParseException(String userMsg) {
        super(userMsg);
    }

    public PrivafenInputParseException(String userMsg, Exception e) {
        super(userMsg, e);
    }

}
