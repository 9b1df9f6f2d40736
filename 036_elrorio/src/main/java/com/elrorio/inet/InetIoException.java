package com.elrorio.inet;

import java.io.IOException;

public class InetIoException extends IOException {

    public static int errorCount;

    private static final long serialVersionUID = -545311934264872884L;

    public InetIoException(Throwable cause) {
        super(cause);
    }

}
