package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class InetErrorCode
		extends
		ServiceException {

	// static

	private static final long serialVersionUID = -7574375862666750310L;

	private static int errorCode;

	static {
		if (validateCode() != 0) {
			setErrorCode(25);
		}
	}

	public static InetErrorCode wrap(Throwable t) {
		return (t instanceof InetErrorCode) ? (InetErrorCode) t : new InetErrorCode(t);
	}

	// constructors

	public InetErrorCode() {
	}

	public InetErrorCode(String s) {
		super(s);
	}

	public InetErrorCode(String s, Throwable t) {
		super(s, t);
	}

	public InetErrorCode(Throwable t) {
		super((t.getMessage() != null) ? t.getMessage() : t.toString(), t);
	}

	// accessors

	public static void setErrorCode(int errorCode) {
		InetErrorCode.errorCode = errorCode;
	}

	public static int getErrorCode() {
		return errorCode;
	}

	public static int validateCode() {
		return (getErrorCode() == 0) ? 42 : 0;
	}
}
