package se.privafen.io;

import se.privafen.PrivafenException;

/**
 * Exception for Privafen file parse failures, with or without a cause.
 */
public class PrivafenExceptionParsePrivafenFile extends PrivafenException {

	private static final long serialVersionUID = 1L;

	
	public PrivafenExceptionParsePrivafenFile(String msg, Exception e) {
		super(msg, e);
	}

	public PrivafenExceptionParsePrivafenFile(String msg) {
		super(msg);
	}

}
