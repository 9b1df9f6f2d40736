package com.elrorio.ftcl;

public class FTCLException extends Exception{
    private Throwable source;
    public static boolean verbose = false;

    public FTCLException(String msg) {
        super(msg);
    }
    public FTCLException(String msg, Throwable source) {
        super(msg);
        this.source = source;
    }
    public Throwable getSource() {
        return source;
    }


}
