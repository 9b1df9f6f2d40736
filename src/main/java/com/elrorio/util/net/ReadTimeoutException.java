package com.elrorio.util.net;

public class ReadTimeoutException extends ConnectionException {

    public ReadTimeoutException() {}

    public ReadTimeoutException(String detail) {
        super(detail);
    }

    public ReadTimeoutException(String detail, Throwable cause) {
        super(detail, cause);
    }

    public ReadTimeoutException(Throwable cause) {
        super(cause);
    }
}
