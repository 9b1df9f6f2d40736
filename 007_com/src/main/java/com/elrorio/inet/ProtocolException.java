package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class ProtocolException extends ServiceException {
	
	private static final long serialVersionUID = -7574375862666750310L;

	public static ProtocolException wrap(Throwable th) {
		return (ProtocolException) 
			(th instanceof ProtocolException ? th : new ProtocolException(th));
	}

	public ProtocolException() {}

	public ProtocolException(String message) {
		super(message);
	}

	public ProtocolException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProtocolException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

}
