/*
 * Checked exception for archive failures that can hold the underlying exception, which
 * getException returns; it stays null when only a message is given.
 */
package com.elrorio.zip;

import com.elrorio.util.ExceptionWrapper;

public class ArchiveException extends Exception implements ExceptionWrapper {
    protected Exception exception;

    public ArchiveException(String msg) {
          super(msg);
    }

    public ArchiveException(String msg, Exception exception) {
          this(msg);
          this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
