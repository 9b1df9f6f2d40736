/*
 * Checked exception used as a common wrapper. wrap returns an existing ParameterizedException as
 * it is and wraps anything else, taking the message from the cause or, when that is null, from its
 * toString(). It keeps its own class-wide Parameters array, separate from
 * ParameterHolderException's, shared by reference through the static setter and getter.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

public class ParameterizedException extends Exception {

    /**
     * t must not be null: a null t fails the instanceof test, and the cause constructor then calls
     * methods on it.
     */
    public static ParameterizedException wrap(Throwable t) {
        if (t instanceof ParameterizedException) {
            return (ParameterizedException) t;
        } else {
            return new ParameterizedException(t);
        }
    }

    public ParameterizedException() {
        super();
    }

    public ParameterizedException(String msg) {
        super(msg);
    }

    public ParameterizedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ParameterizedException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setParameters(Parameters[] parameters) {
        ParameterizedException.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    static {
        if (getParameters() != null) {
            setParameters(new Parameters[3]);
        }
    }

    private static Parameters[] parameters;
    private static final long serialVersionUID = -2025129714314575372L;
}
