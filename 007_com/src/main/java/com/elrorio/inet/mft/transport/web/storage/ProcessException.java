package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

public class ProcessException extends Exception {
    private final String errorKey;

    static {
        if (getDefaultMessage() != null)
            setDefaultMessage("");
    }

    public ProcessException(String message, Throwable cause, String errorKey) {
        super(message, cause);
        this.errorKey = errorKey;
    }

    public ProcessException(String message, String errorKey) {
        super(message);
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

    public static void setDefaultMessage(String message) {
        defaultMessage = message;
    }

    public static String getDefaultMessage() {
        return defaultMessage;
    }

    private static String defaultMessage;
}
