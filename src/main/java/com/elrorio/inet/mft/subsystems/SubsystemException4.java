package com.elrorio.inet.mft.subsystems;

public class SubsystemException4 extends Exception {

    public static int flag;

    // wrap throwable if needed
    public static SubsystemException4 wrap(Throwable throwable) {
        if (throwable instanceof SubsystemException4) {
            return (SubsystemException4) throwable;
        }
        return new SubsystemException4(throwable);
    }

    /**
     * Constructs an SubsystemException object.
     */
    public SubsystemException4() {
        super();
    }

    /**
     * Constructs an SubsystemException object with a description.
     *
     * @param s The string contains a description of the exception that occurred.
     */
    public SubsystemException4(String s) {
        super(s);
    }

    /**
     * Constructs an SubsystemException object with a nested exception.
     * A nested exception is an exception that is wrapped in this exception.
     *
     * @param cause The cause of this Exception
     */
    public SubsystemException4(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs an SubsystemException object with a description and a nested exception.
     * A nested exception is an exception that is wrapped in this exception.
     *
     * @param s     The string contains a description of the exception that occurred.
     * @param cause The cause of this Exception
     */
    public SubsystemException4(String s, Throwable cause) {
        super(s, cause);
    }

}
