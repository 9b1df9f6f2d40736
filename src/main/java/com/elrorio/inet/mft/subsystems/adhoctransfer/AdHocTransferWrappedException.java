package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class AdHocTransferWrappedException extends AdHocTransferException {

    public AdHocTransferWrappedException() {
    }

    public AdHocTransferWrappedException(Throwable cause) {
        super(cause);
    }
}
