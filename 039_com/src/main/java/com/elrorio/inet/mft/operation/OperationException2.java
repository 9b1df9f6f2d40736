package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class OperationException2 extends Exception {

	private static final long serialVersionUID = -9213254224529505617L;
	private static Parameters[] parameterBuffer;

	static {
		if (getParameterCache() != null) {
			setParameterCache(new Parameters[5]);
		}
	}

	public static OperationException2 wrap(Throwable cause) {
		return cause instanceof OperationException2 ? (OperationException2) cause : new OperationException2(cause);
	}

	public OperationException2() {
	}

	public OperationException2(String message) {
		super(message);
	}

	public OperationException2(String message, Throwable cause) {
		super(message, cause);
	}

	public OperationException2(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public static Parameters[] getParameterCache() {
		return parameterBuffer;
	}

	public static void setParameterCache(Parameters[] parameterCache) {
		parameterBuffer = parameterCache;
	}

}
