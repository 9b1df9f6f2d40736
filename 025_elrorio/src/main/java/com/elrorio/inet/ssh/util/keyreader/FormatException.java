package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.ApplicationMarker;

import java.io.IOException;

@ApplicationMarker
public class FormatException extends IOException {

    private static int flag;

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    public static int checkFlag() {
        return getFlag() == 0 ? 32 : 0;
    }

    public FormatException() {
    }

    public FormatException(String message) {
        super(message);
    }

    public FormatException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public FormatException(String message, Throwable cause) {
        super(message, cause);
    }

    static {
        if (checkFlag() == 0) {
            setFlag(48);
        }
    }
}
