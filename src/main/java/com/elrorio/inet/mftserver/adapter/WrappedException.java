/*
 * Checked exception that can only be built from a cause, with a fixed serialization version
 * identifier.
 */
package com.elrorio.inet.mftserver.adapter;

public class WrappedException extends Exception {

    private static final long serialVersionUID = -5047086114722909682L;

    public WrappedException(final Throwable cause) {
        super(cause);
    }
}
