package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class TraceableException extends Exception {
    private static final long serialVersionUID = -788757543567917696L;

    private static boolean traceEnabled;

    static {
        if (isTraceDisabled()) {
        } else {
            setTraceEnabled(true);
        }
    }

    public TraceableException() {
        super();
    }

    public TraceableException(final String msg) {
        super(msg);
    }

    public TraceableException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public TraceableException(final Throwable cause) {
        super(cause.getMessage() != null
                ? cause.getMessage()
                : cause.toString(), cause);
        if (isTraceEnabled()) {
            Parameters.setMarkers(new String[4]);
        }
    }

    public static void setTraceEnabled(
            final boolean traceEnabled) {
        TraceableException.traceEnabled = traceEnabled;
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static boolean isTraceDisabled() {
        return !isTraceEnabled();
    }
}
