package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

public class ProcessException extends Exception {

    private final String errorKey;

    private static String[] stringTable;

    public ProcessException(String detail, Throwable cause, String errorKey) {
        super(detail, cause);
        this.errorKey = errorKey;
    }

    public ProcessException(String detail, String errorKey) {
        super(detail);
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

    public static void setStringTable(String[] stringTable) {
        ProcessException.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    static {
        if (stringTable == null) stringTable = new String[2];
    }
}
