package com.elrorio.filetransfer;

public class FTCLException extends Exception {
    private Exception source;
    public static boolean verbose;

    public FTCLException(String message) {
        super(message);
    }

    public FTCLException(String message, Exception source) {
        super(message);
        this.source = source;
    }

    public Exception getSource() {
        return this.source;
    }
}
