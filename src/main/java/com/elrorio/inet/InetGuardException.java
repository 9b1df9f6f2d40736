package com.elrorio.inet;

public class InetGuardException extends com.elrorio.WrappedException {
    private static final long serialVersionUID = 4093673472668150553L;

    public static InetGuardException wrap2(Throwable t) {
        return t instanceof InetGuardException ? (InetGuardException) t : new InetGuardException(t);
    }

    public InetGuardException() {
    }
   
    public InetGuardException(String message) {
        super(message);
    }

    public InetGuardException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetGuardException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setDisabled(boolean disabled) {
        InetGuardException.disabled = disabled;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isEnabled() { return !disabled;  }
    private static boolean disabled = false;

    static {
        if (!isEnabled())
            setDisabled(true);

    }
}
