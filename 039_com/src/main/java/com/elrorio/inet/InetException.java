package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class InetException extends ServiceException {

	private static final long serialVersionUID = 4093673472668150553L;

	private static int state = 0;
	static {
		if (0 == getState())
			setState(90);
	}

	public static InetException wrap(Throwable t) {
		return t instanceof InetException
				? (InetException) t
				: new InetException(t);
	}

	public InetException() {
		super();
	}

	public InetException(String message) {
		super(message);
	}

	public InetException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public InetException(Throwable throwable) {
		super((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
	}

	public static void setState(int state) {
		InetException.state = state;
	}

	public static int getState() {
		return state;
	}

	public static int getCode() {
		return (0 == getState())
				? 67
				: 0;
	}
}
