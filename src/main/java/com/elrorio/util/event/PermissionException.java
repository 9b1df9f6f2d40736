package com.elrorio.util.event;

/**
 * To throw from handler of the {@link PermissionRequest}.
 *
 * @see PermissionRequest#setDenied(com.elrorio.util.event.PermissionException)
 */
public class PermissionException extends Exception {

    /**
     * Checked exception, so callers of assertNotDenied must handle or declare a denial.
     */
    public PermissionException() {
        super();
    }

    public PermissionException(String s) {
        super(s);
    }

    public PermissionException(Throwable cause) {
        super(cause);
    }

    public PermissionException(String message, Throwable cause) {
        super(message, cause);
    }
}
