package com.elrorio.filetransfer;

public class TransferCancelledException extends TransferException {

    private static final long serialVersionUID = -1966067337007399923L;
}
