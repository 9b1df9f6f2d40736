package com.elrorio.inet.transfer;

public class RangeException extends Exception {

    public RangeException(int start, int end) {
        super(String.format(MESSAGE, start, end));
    }

    private static final long serialVersionUID = -200427962276303971L;

    private static final String MESSAGE = "";

}
