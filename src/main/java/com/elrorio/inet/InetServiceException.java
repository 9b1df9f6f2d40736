package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class InetServiceException extends ServiceException {

	private static final long serialVersionUID = -9149541538451418754L;

	public static InetServiceException wrap(Throwable t) {
		return t instanceof InetServiceException ?
			   (InetServiceException) t :
			   new InetServiceException(t);
	}

	public InetServiceException() {
	}

	public InetServiceException(String s) {
		super(s);
	}

	public InetServiceException(String s, Throwable t) {
		super(s, t);
	}
	
	public InetServiceException(Throwable t) {
		super(t.getMessage() != null ? t.getMessage() : t.toString(), t);
	}

}
