package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class ServiceStateException extends ServiceException {
	
	private static final long serialVersionUID = 4093673472668150553L;

	public static ServiceStateException wrap(Throwable th) {
		return (ServiceStateException) 
			(th instanceof ServiceStateException ? th : new ServiceStateException(th));
	}

	public ServiceStateException() {}

	public ServiceStateException(String message) {
		super(message);
	}

	public ServiceStateException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceStateException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}



	static {
		if (!isDisabled()) {
			setEnabled(true);
		}
	}

	private static boolean enabled;

	public static void setEnabled(boolean e) {
		enabled = e;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		return !isEnabled();
	}

}
