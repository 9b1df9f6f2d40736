package com.elrorio.inet.mft.operation;

public class AftpLoginException extends AftpOperationException {
    private static final long serialVersionUID = 7930266306915765280L;
}
