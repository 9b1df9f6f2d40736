package com.elrorio.inet;

import java.io.IOException;

public class ChainedIOException extends IOException{

    public static ChainedIOException wrap(Throwable cause){
        return cause instanceof ChainedIOException ?
                (ChainedIOException)cause :
                new ChainedIOException(cause);
    }

    public ChainedIOException() {
    }
    
    public ChainedIOException(String s) {
        super(s);
    }
    
    public ChainedIOException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public ChainedIOException(Throwable cause){
        super(cause);
    }

}
