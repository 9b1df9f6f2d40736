/*
 * Exception carrying a static integer state that is set to 57 at class load if still zero.
 * checkState returns 118 while the state is zero and 0 otherwise.
 */
package com.elrorio.inet.mftserver.adapter;

public class StatusException extends Exception {

    static {
        // The field declaration has no initializer, so the 57 set here is not overwritten when the
        // declaration is reached.
        if (getInitState() == 0)
            setInitState(57);
    }

    private static int initState;

    public StatusException() {
        super();
    }

    public StatusException(String message) {
        super(message);
    }

    public StatusException(String message, Throwable cause) {
        super(message, cause);
    }

    public StatusException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setInitState(int initState) {
        StatusException.initState = initState;
    }

    public static int getInitState() {
        return StatusException.initState;
    }

    public static int checkState() {
        return getInitState() == 0 ? '\u0076' : 0;
    }
}
