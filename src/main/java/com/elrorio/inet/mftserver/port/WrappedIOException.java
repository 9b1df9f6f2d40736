package com.elrorio.inet.mftserver.port;

import java.io.IOException;

public class WrappedIOException
  extends IOException
{
	public WrappedIOException() {
	}
	
	public WrappedIOException(String message) {
		super(message);
	}
	
	public WrappedIOException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public WrappedIOException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
	
	public static WrappedIOException wrap(Throwable e) {
		return (e instanceof WrappedIOException) ? (WrappedIOException) e : new WrappedIOException(e);
	}
}
