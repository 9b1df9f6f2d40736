package com.elrorio.inet.imap;

import com.elrorio.util.NestedException;

public class ImapException extends Exception implements NestedException {

	private Exception cause;

	public ImapException(String reason) {
		super(reason);
	}

	public ImapException(String reason, Exception ex) {
		this(reason);
		cause = ex;
	}

	@Override
	public Exception getException() {
		return cause;
	}
}
