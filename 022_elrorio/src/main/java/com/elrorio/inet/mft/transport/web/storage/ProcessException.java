package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.Parameters;

public class ProcessException extends Exception {
    private final String errorKey;
    private static Parameters[] parameters;

    static {
        Parameters[] current = parameters();
        if (current == null) {
            current = new Parameters[1];
            setParameters(current);
        }
    }

    public ProcessException(String message, Throwable t, String errorKey) {
        super(message, t);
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
        return this.errorKey;
    }

    public void setupResult(ResponseResult result) {
        if (this.errorKey != null) {
            result.setErrorKey(this.errorKey);
        }
    }

    public static void setParameters(Parameters[] parameters) {
        ProcessException.parameters = parameters;
    }

    public static Parameters[] parameters() {
        return parameters;
    }
}
