package com.elrorio;

import java.io.IOException;

public class ChannelException extends IOException {

    public ChannelException() {
    }

    public ChannelException(String s) {
        super(s);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelException(Throwable cause) {
        super(cause.getMessage()!=null ? cause.getMessage() : cause.toString(), cause);
    }
}
