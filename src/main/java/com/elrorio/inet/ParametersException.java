package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.service.ServiceException;

public class ParametersException extends ServiceException {

    private static final long serialVersionUID = -9149541538451418754L;

    private static Parameters[] defaults;
    static {
        if (getDefaults() != null) {
            setDefaults(new Parameters[5]);
        }
    }

    public static ParametersException wrap(Throwable t) {
        return t instanceof ParametersException ? (ParametersException) t : new ParametersException(t);
    }

    public ParametersException() {
        super();
    }

    public ParametersException(String message) {
        super(message);
    }

    public ParametersException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ParametersException(Throwable throwable) {
        super((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void setDefaults(Parameters[] defaults) {
        ParametersException.defaults = defaults;
    }

    public static Parameters[] getDefaults() {
        return defaults;
    }
}
