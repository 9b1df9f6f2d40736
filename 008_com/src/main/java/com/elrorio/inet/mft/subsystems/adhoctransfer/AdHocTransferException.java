package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class AdHocTransferException extends Exception {

    public static AdHocTransferException wrap(Throwable t) {
        return t instanceof AdHocTransferException ? (AdHocTransferException) t : new AdHocTransferException(t);
    }

    public AdHocTransferException() {
        super();
    }

    public AdHocTransferException(String message) {
        super(message);
    }

    public AdHocTransferException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdHocTransferException(Throwable cause) {
        super(cause);
    }
}
