package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class AuthenticationException extends Exception {

    public AuthenticationException() {
    }

    public AuthenticationException(String msg) {
        super(msg);
    }

    public AuthenticationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        boolean notTracking = TrackedException.isNotTracking();
        if (Message.isNotInitialized()) TrackedException.setTracking(!notTracking);
    }

    public AuthenticationException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
