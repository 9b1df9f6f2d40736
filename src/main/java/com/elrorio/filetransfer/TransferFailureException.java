package com.elrorio.filetransfer;

public class TransferFailureException extends TransferException {

    private static final long serialVersionUID = -8957253218348848090L;
    

    public TransferFailureException() {
        super();
    }

    public TransferFailureException(final String message) {
        super(message);
    }
    
    public TransferFailureException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public TransferFailureException(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
    
}
