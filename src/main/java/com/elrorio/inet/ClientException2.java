package com.elrorio.inet;

public class ClientException2 extends Exception {
    
    public static ClientException2 wrap(Exception e) {
        return (e instanceof ClientException2) ? (ClientException2) e : new ClientException2(e);
    }
    
    public ClientException2(String message) {
        super(message);
    }
    
    public ClientException2(String message, Throwable e) {
        super(message, e);
    }
    
    public ClientException2(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
    
}
