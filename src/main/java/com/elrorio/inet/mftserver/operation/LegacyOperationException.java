package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class LegacyOperationException
        extends Exception {
    private static final long serialVersionUID = -788757543567917696L;
    private static int guardState;

    static {
        if (computeGuardValue() != 0) {
            setGuardState(3);
        }
    }

    public LegacyOperationException() {
    }

    public LegacyOperationException(String message) {
        super(message);
    }

    public LegacyOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public LegacyOperationException(Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
        if (getGuardState() == 0) {
            int v = Parameters.getCounter();
            ++v;
            Parameters.setCounter(v);
        }
    }

    public static void setGuardState(int state) {
        guardState = state;
    }

    public static int getGuardState() {
        return guardState;
    }

    public static int computeGuardValue() {
        if (getGuardState() == 0) {
            return 22;
        }
        return 0;
    }
}
