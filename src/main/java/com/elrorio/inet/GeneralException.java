package com.elrorio.inet;

public class GeneralException
        extends Exception {
    public GeneralException() {}
    
    public GeneralException(String message) {
        super(message);
    }
    
    public GeneralException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public GeneralException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
    
    public GeneralException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }
}
