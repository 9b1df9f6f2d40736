package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class ServiceFailure extends ServiceException {


    private static final long serialVersionUID = 230996154932735639L;

    public static ServiceFailure wrap(Throwable t) {
        return t instanceof ServiceFailure ? (ServiceFailure) t : new ServiceFailure(t);
    }

    public ServiceFailure() {
        super();
    }

    public ServiceFailure(String message) {
        super(message);
    }

    public ServiceFailure(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ServiceFailure(Throwable throwable) {
        super((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
    }
}
