package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class TransferException extends ServiceException {
	
	private static final long serialVersionUID = -9149541538451418754L;

	public static TransferException wrap(Throwable th) {
		return (TransferException) 
			(th instanceof TransferException ? th : new TransferException(th));
	}

	public TransferException() {}

	public TransferException(String message) {
		super(message);
	}

	public TransferException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransferException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

}
