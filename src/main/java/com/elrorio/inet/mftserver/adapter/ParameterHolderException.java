/*
 * Checked exception that also carries a class-wide Parameters array, reached through the static
 * setParameters and getParameters. The setter stores the given reference and the getter returns
 * that same array, so a change to a slot is seen by every caller. The cause-only constructor falls
 * back to toString() for a null message.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

public class ParameterHolderException extends Exception {

    public ParameterHolderException() {
        super();
    }

    public ParameterHolderException(String msg) {
        super(msg);
    }

    public ParameterHolderException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ParameterHolderException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setParameters(Parameters[] parameters) {
        ParameterHolderException.parameters = parameters;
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
}
