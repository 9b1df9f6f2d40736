package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class InetException2 extends ServiceException {
	
	private static final long serialVersionUID = 230996154932735639L;

	public static InetException2 wrap(Throwable th) {
		return (InetException2) 
			(th instanceof InetException2 ? th : new InetException2(th));
	}

	public InetException2() {}

	public InetException2(String message) {
		super(message);
	}

	public InetException2(String message, Throwable cause) {
		super(message, cause);
	}

	public InetException2(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

}
