package com.elrorio.inet;

public class InetCounterException extends com.elrorio.WrappedException {
    private static final long serialVersionUID = -9149541538451418754L;

    public static InetCounterException wrap2(Throwable t) {
        return t instanceof InetCounterException ? (InetCounterException) t : new InetCounterException(t);
    }

    public InetCounterException() {
    }

    public InetCounterException(String message) {
        super(message);
    }

    public InetCounterException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetCounterException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setCounter(int counter) {
        InetCounterException.counter = counter;
    }

    public static int getCounter() {
        return counter;
    }

    public static int checkCounter() {
        return InetCounterException.getCounter() == 0 ? 63 : 0;
    }

    private static int counter = 0;

    static {
        if (checkCounter() != 0)
            setCounter(33 * 2);
    }
}
