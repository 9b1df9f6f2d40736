package com.elrorio.inet.scp;

import java.io.IOException;

public class ScpException extends IOException {
    public static boolean enabled;
    private static final long serialVersionUID = 247645381719326691L;

    public ScpException() {
    }

    public ScpException(String str) {
        super(str);
    }

    public ScpException(String str, Throwable th) {
        super(str, th);
    }

    public ScpException(Throwable th) {
        super(th.getMessage() != null ? th.getMessage() : th.toString(), th);
    }
}
