package com.elrorio.util.reflect;

public class ReflectionException extends Exception {

    //region Constructors
    public ReflectionException() {
    }

    public ReflectionException(String s) {
        super(s);
    }

    public ReflectionException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public ReflectionException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }
    //endregion

    private static int state;
    public static void setState(int state) {
        ReflectionException.state = state;
    }
    public static int getState() {
        return state;
    }
    public static int checkState() {
        int state = 0;
        if (ReflectionException.getState() == state)
            state = 113;
        return state;
    }
    static {
        if (ReflectionException.checkState() != 0)
            ReflectionException.setState(85);
    }

}
