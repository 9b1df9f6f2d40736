/*
 * AdapterException built only from a non-null cause, taking its message or, failing that, its
 * toString().
 */
package com.elrorio.inet.mftserver.adapter;

public class CauseAdapterException extends AdapterException {

    public CauseAdapterException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
