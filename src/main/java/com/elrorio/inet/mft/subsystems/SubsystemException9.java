package com.elrorio.inet.mft.subsystems;

public class SubsystemException9 extends Exception {

    private static final long serialVersionUID = -187618409971187018L;

    public static SubsystemException9 wrap(Throwable e) {
        return e instanceof SubsystemException9 ? (SubsystemException9) e : new SubsystemException9(e);
    }

    public SubsystemException9() {
    }

    public SubsystemException9(String message) {
        super(message);
    }

    public SubsystemException9(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException9(Throwable cause) {
        super(cause);
    }
}
