package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class AdHocTransferCauseException extends AdHocTransferException {

    public AdHocTransferCauseException() {
        super();
    }

    public AdHocTransferCauseException(Throwable cause) {
        super(cause);
    }
}
