package com.elrorio.inet;

public class StatusCodeException extends InetException3 {

    private static final long serialVersionUID = -6864244221375287213L;

    public final int code;

    public StatusCodeException(int code) {
        this.code = code;
    }
}
