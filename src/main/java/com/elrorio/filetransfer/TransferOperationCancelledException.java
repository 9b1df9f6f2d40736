package com.elrorio.filetransfer;

public class TransferOperationCancelledException extends FileTransferException {

    public TransferOperationCancelledException() {
        super();
    }

}
