package com.elrorio.util.n;

public class ServiceException
    extends Exception
{

    private static final long serialVersionUID = 8191870657063840710L;

    public static ServiceException wrap(Throwable cause) {
        return (cause instanceof ServiceException) ? (ServiceException)cause : new ServiceException(cause);
    }

    
    public ServiceException() {
    }

    /**
     * Creates a service exception

*/
    public ServiceException(String message) {
        super(message);
    }

    /**
     * Creates a service exception

*/
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a service exception

*/
    public ServiceException(Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }

}
