package com.elrorio.inet.mft.subsystems.searching;

public class SearchingException extends Exception {

    public static int flag;

    public SearchingException() {
    }

    public SearchingException(String s) {
        super(s);
    }

    public SearchingException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SearchingException(Throwable throwable) {
        super(throwable);
    }
}
