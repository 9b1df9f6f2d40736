package com.elrorio.inet.mftserver.operation;

public interface LocalOperationService extends OperationService {
}
