package com.elrorio.inet.mft.operation;

public class AftpTransferException extends AftpOperationException {
    private static final long serialVersionUID = -3114291659815300659L;
}
