/*
 * Checked exception whose cause-only constructor uses the cause's message or, failing that, its
 * toString.
 */
package com.elrorio.inet.mftserver.adapter;

public class ServiceException extends Exception {

    private static final long serialVersionUID = -2025129714314575372L;

    /**
     * Returns a ServiceException, subtypes included, as the same instance, and wraps anything else
     * so its message follows the cause-only constructor's rule.
     */
    public static ServiceException wrap(Throwable e) {
        return e instanceof ServiceException ? (ServiceException)e : new ServiceException(e);
    }

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
