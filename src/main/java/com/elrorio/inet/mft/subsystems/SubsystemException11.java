package com.elrorio.inet.mft.subsystems;

public class SubsystemException11 extends Exception {
    public static SubsystemException11 wrap(Throwable t) {
        return t instanceof SubsystemException11 ?
                (SubsystemException11)t :
                new SubsystemException11(t);
    }

    public SubsystemException11() {
    }

    public SubsystemException11(String s) {
        super(s);
    }

    public SubsystemException11(String s, Throwable t) {
        super(s, t);
    }

    public SubsystemException11(Throwable t) {
        super(t);
    }
}
