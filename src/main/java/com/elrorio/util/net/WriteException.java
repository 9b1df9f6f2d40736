package com.elrorio.util.net;

public class WriteException extends ConnectionException {

    public WriteException() {}

    public WriteException(String detail) {
        super(detail);
    }

    public WriteException(String detail, Throwable cause) {
        super(detail, cause);
    }

    public WriteException(Throwable cause) {
        super(cause);
    }
}
