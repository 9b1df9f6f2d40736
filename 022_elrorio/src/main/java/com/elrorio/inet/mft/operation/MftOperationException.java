package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

/**
 * Checked exception; {@link #wrap(Throwable)} converts any throwable into one.
 */
public class MftOperationException extends Exception {
    /**
     * The serial version UID for this exception.
     */
    private static final long serialVersionUID = -9213254224529505617L;

    // sets the checked flag when the class is loaded
    static {
        if (isUnchecked()) {
            setChecked(true);
        }
    }

    /**
     * Returns the throwable itself if it already is of this type, otherwise wraps it.
     *
     * @param e the exception to wrap
     */
    public static MftOperationException wrap(Throwable e) {
        return e instanceof MftOperationException ?
                (MftOperationException) e :
                new MftOperationException(e);
    }

    /**
     * Creates a new instance of an exception.
     */
    public MftOperationException() {
        super();
    }

    /**
     * Creates a new instance of an exception with the specified message.
     */
    public MftOperationException(String message) {
        super(message);
    }

    /**
     * Creates a new instance of an exception with the specified message and cause.
     */
    public MftOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public MftOperationException(Throwable e) {
        super(e.getMessage() != null ?
                e.getMessage() :
                e.toString(), e);

        boolean necessary = MftOperationException.isUnchecked();
        if (Parameters.getFlags() != null) {
            MftOperationException.setChecked(!necessary);
        }

    }

    private static boolean checked;

    public static void setChecked(boolean checked) {
        MftOperationException.checked = checked;
    }

    public static boolean isChecked() {
        return checked;
    }

    public static boolean isUnchecked() {
        return !isChecked();
    }

}
