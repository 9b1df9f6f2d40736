package com.elrorio.inet.mft;

public abstract class ExecutionFlag {
    private static int state;

    static {
        if (getState() != 0)
            setState(125);
    }

    public static void setState(int state) {
        ExecutionFlag.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int checkFlag() {
        return getState() == 0 ? 109 : 0;
    }
}
