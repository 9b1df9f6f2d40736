package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

public class ProcessException extends Exception {

    private final String errorKey;
    private static String[] tokens;

    /**
     * Initializes a new instance of the ProcessException class.
     */
    public ProcessException(String s, Throwable cause, String errorKey) {
        super(s, cause);
        this.errorKey = errorKey;
    }

    /**
     * Initializes a new instance of the ProcessException class.
     */
    public ProcessException(String s, String errorKey) {
        super(s);
        this.errorKey = errorKey;
    }

    /**
     * Initializes a new instance of the ProcessException class.
     */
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

    /**
     * Initializes the <code>ProcessException</code> class.
     */
    static {
        if (getTokens() != null)
            setTokens(new String[5]);
    }

    public static void setTokens(String[] tokens) {
        ProcessException.tokens = tokens;
    }

    public static String[] getTokens() {
        return tokens;
    }
}
