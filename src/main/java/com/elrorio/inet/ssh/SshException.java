package com.elrorio.inet.ssh;

import com.elrorio.util.ApiMarker;

@ApiMarker
public class SshException extends Exception {

    private static final long serialVersionUID = 7563401463035256135L;

    public static SshException wrap(Throwable e) {
        return e instanceof SshException ? (SshException) e : new SshException(e);
    }

    public SshException() {}

    public SshException(String s) {
        super(s);
    }

    public SshException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SshException(Throwable t) {
        super(t.getMessage() != null ? t.getMessage() : t.toString(), t);
    }
}
