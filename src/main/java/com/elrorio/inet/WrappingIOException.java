package com.elrorio.inet;

import java.io.IOException;

public class WrappingIOException extends IOException {

    public static WrappingIOException wrap(Throwable cause){
        return cause instanceof WrappingIOException ?
                (WrappingIOException)cause :
                new WrappingIOException(cause);
    }

    public WrappingIOException() {
    }
    
    public WrappingIOException(String message) {
        super(message);
    }
    
    public WrappingIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappingIOException(Throwable source) {
        super(source);
    }

}
