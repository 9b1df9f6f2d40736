package com.elrorio.util.lifecycle;

public class LifecycleException extends Exception {

    private static final long serialVersionUID = 8191870657063840710L;

    static {
        if (getGuard() == 0) {
            setGuard(55);
        }
    }

    public LifecycleException() {
        super();
    }

    public LifecycleException(String message) {
        super(message);
    }

    public LifecycleException(String message, Throwable cause) {
        super(message, cause);
    }

    public static LifecycleException wrap(Throwable e) {
        if (checkGuard() == 0
                && !(e instanceof LifecycleException)) {
            return new LifecycleException(e);
        }
        return (LifecycleException) e;
    }

    public LifecycleException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    public static void setGuard(int guard) {
        LifecycleException.guard = guard;
    }

    public static int getGuard() {
        return guard;
    }

    public static int checkGuard() {
        if (getGuard() != 0) {
            return 0;
        } else {
            return 106;
        }
    }

    private static int guard;
}
