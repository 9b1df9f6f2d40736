package com.elrorio.filetransfer;

public class FileTransferProtocolException extends FileTransferException {
    private static final long serialVersionUID = -1966067337007399923L;

}
