package com.elrorio.inet.mft.operation;

public class AftpProtocolException extends AftpOperationException {
}
