package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Keep;

import java.io.IOException;

@Keep
public class FormatException extends IOException {

    private static String defaultMessage;

    static {
        if (getDefaultMessage() == null) setDefaultMessage("");
    }

    public static void setDefaultMessage(String defaultMessage) {
        FormatException.defaultMessage = defaultMessage;
    }

    public static String getDefaultMessage() { return FormatException.defaultMessage; }

    public FormatException() {

    }

    public FormatException(String message) {
        super(message);
    }

    public FormatException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(),
                cause);
    }

    public FormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
