/*
 * Checked exception for SSH errors that can carry an inner exception, returned by getException.
 * That inner exception is not passed on as the standard cause.
 */
package com.elrorio.inet.ssh;

import com.elrorio.util.ExceptionWrapper;

public class SshException extends Exception implements ExceptionWrapper {
    private Exception _exception;

    public SshException(String err) {
        super(err);
    }


    public SshException(String err, Exception e) {
        this(err);

        _exception = e;
    }
    
    @Override
    public Exception getException() {
    	return _exception;
    }
    
}
