/*
 * Keeps the exception most recently reported by an XML encoder or decoder, overwriting any earlier
 * one, so a caller can check getError once the work ends.
 */
package com.elrorio.util.serialization.xml;

import java.beans.ExceptionListener;

public class XMLExceptionListener implements ExceptionListener {

    private Throwable error;

    public Throwable getError() {
        return error;
    }

    public void exceptionThrown(Exception e) {
        error = e;
    }
}
