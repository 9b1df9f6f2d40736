package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.util.Parameters;

import java.io.IOException;

public class ManagementException
        extends IOException {

    private static Parameters[] parameters;

    static {
        if (getParameters() == null) {
            setParameters(new Parameters[3]);
        }
    }

    public static ManagementException wrap(Throwable th) {
        return th instanceof ManagementException ? (ManagementException) th : new ManagementException(th);
    }

    public ManagementException() {
    }

    public ManagementException(String message) {
        super(message);
    }

    public ManagementException(String message, Throwable cause) {
        super(message, cause);
    }

    public ManagementException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setParameters(Parameters[] parameters) {
        ManagementException.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
