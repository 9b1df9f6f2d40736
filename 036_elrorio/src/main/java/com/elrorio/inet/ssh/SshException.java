package com.elrorio.inet.ssh;

import com.elrorio.util.NestedException;

public class SshException extends Exception implements NestedException {

	private static final long serialVersionUID = 7563401463035256135L;

	public static SshException wrap(Throwable e) {
		return e instanceof SshException ? (SshException) e : new SshException(e);
	}// wrap

	public SshException() {
	}// ctor

	public SshException(String message) {
		super(message);
	}// ctor

	public SshException(String message, Throwable cause) {
		super(message, cause);
	}// ctor

    public SshException(Throwable cause) {
		super(cause);
	}// ctor

	@Override
	public Throwable getException() {
		return getCause();
	}// getException

}// SshException
