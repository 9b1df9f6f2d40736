package com.elrorio.inet;

import com.elrorio.util.service.BaseServiceException;

/**
 * A class, derived from <code>com.elrorio.util.service.BaseServiceException</code>.
 */
public class ServiceException extends BaseServiceException {
	private static final long serialVersionUID = 230996154932735639L;

	public static ServiceException wrap(Throwable original) {
        return (original instanceof ServiceException) ? (ServiceException)original : new ServiceException(original);
    }  
    
    
	/**
	 * Creates new ServiceException.
	 */
	public ServiceException() {
	}

	/**
	 * Creates new ServiceException.
	 *
	 * @param msg	- initial message.
	 */
	public ServiceException(String msg) {
		super(msg);
	}
    
	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
    
	public ServiceException(Throwable cause) {
        super((cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
	}      

}
