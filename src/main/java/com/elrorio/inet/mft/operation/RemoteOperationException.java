package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class RemoteOperationException extends OperationException2 {

    public RemoteOperationException() {
    }

    public RemoteOperationException(String s) {
        super(s);
    }

    public RemoteOperationException(String s, Throwable cause) {
        super(s, cause);
    }

    public RemoteOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    private static Parameters[] cachedParameters;

    static {
        if (getCachedParameters() != null) {
            setCachedParameters(new Parameters[1]);
        }
    }

    public static void setCachedParameters(Parameters[] v) {
        cachedParameters = v;
    }

    public static Parameters[] getCachedParameters() {
        return cachedParameters;
    }
}
