/*
 * A checked exception that carries an optional error key along with the usual message and cause.
 * It can copy that key onto a ResponseResult so that the response reports it.
 */
package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.Parameters;

public class ProcessException extends Exception {
    /**
     * This is null when a constructor is given null, and setupResult then leaves the result alone.
     */
    private final String errorKey;

    private static Parameters[] parameterPool;

    static {
        final Parameters[] settings = getParameterPool();
        if (settings != null) {
            setParameterPool(new Parameters[2]);
        }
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

    /**
     * Only a non-null key is written, so an error key already on the result is kept when this
     * exception has none.
     */
    public void setupResult(ResponseResult result) {
        if (errorKey != null) {
            result.setErrorKey(errorKey);
        }
    }

    public static void setParameterPool(Parameters[] parameters) {
        parameterPool = parameters;
    }

    public static Parameters[] getParameterPool() {
        return parameterPool;
    }
}
