package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class InetRuntimeException extends ServiceException {

	private static final long serialVersionUID = 4093673472668150553L;

	// static

	private static String defaultMessage;

	static {
		if (getDefaultMessage() != null) {
			setDefaultMessage("");
		}
	}

	public static InetRuntimeException wrap(Throwable t) {
		return (t instanceof InetRuntimeException) ? (InetRuntimeException) t : new InetRuntimeException(t);
	}

	// constructors

	public InetRuntimeException() {
	}

	public InetRuntimeException(String s) {
		super(s);
	}

	public InetRuntimeException(String s, Throwable t) {
		super(s, t);
	}

	public InetRuntimeException(Throwable t) {
		super((t.getMessage() != null) ? t.getMessage() : t.toString(), t);
	}

	// accessors

	public static void setDefaultMessage(String defaultMessage) {
		InetRuntimeException.defaultMessage = defaultMessage;
	}

	public static String getDefaultMessage() {
		return defaultMessage;
	}
}
