package com.elrorio.inet.mftserver.operation;

public interface AftpOperationService extends OperationService {
}
