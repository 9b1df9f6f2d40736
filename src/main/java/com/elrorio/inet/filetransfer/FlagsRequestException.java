package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.Request;

public class FlagsRequestException extends Request.RequestException {

    private final Integer code;
    private final boolean retryable;
    private final boolean fatal;
    private final boolean closed;
    private final boolean persistent;

    public FlagsRequestException(Request targetRequest, Integer code, boolean retryable, boolean fatal, boolean closed, boolean persistent) {
        super(targetRequest);
        this.code = code;
        this.retryable = retryable;
        this.fatal = fatal;
        this.closed = closed;
        this.persistent = persistent;
    }

    public Integer getCode() {
        return code;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isFatal() {
        return fatal;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
