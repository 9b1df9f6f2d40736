package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;

public class DefaultedIOException extends IOException {

    private static final long serialVersionUID = -545311934264872884L;

    public static void setDefaults(Parameters[] defaults) {
        DefaultedIOException.defaults = defaults;
    }

    public static Parameters[] getDefaults() {
        return defaults;
    }

    private static Parameters[] defaults;

    public DefaultedIOException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    static {
        if (defaults != null) {
            setDefaults(new Parameters[5]);
        }
    }
}
