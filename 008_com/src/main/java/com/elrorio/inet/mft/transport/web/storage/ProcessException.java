package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

public class ProcessException extends Exception {

    private final String errorKey;

    public ProcessException(String msg, Throwable cause, String errorKey) {
        super(msg, cause);

        this.errorKey = errorKey;
    }

    public ProcessException(String msg, String errorKey) {
        super(msg);
        this.errorKey = errorKey;
    }

    public ProcessException(String errorKey) {
        this.errorKey = errorKey;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setupResult(ResponseResult result) {
        if (errorKey != null) {
            result.setErrorKey(errorKey);
        }
    }
}
