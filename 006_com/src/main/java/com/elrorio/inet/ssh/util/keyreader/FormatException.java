package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.ApplicationMarker;

import java.io.IOException;

@ApplicationMarker
public class FormatException extends IOException {
    private static boolean flag = false;

    public FormatException() {
    }

    public FormatException(String s) {
        super(s);
    }

    public FormatException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    public FormatException(String s, Throwable e) {
        super(s, e);
    }

    public static void setFlag(boolean flag) {
        FormatException.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        return !getFlag();
    }

    static {
        if (!getFlag()) {
            setFlag(true);
        }

    }
}
