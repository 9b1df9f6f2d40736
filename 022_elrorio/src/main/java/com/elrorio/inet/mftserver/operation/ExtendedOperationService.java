package com.elrorio.inet.mftserver.operation;

public interface ExtendedOperationService extends OperationService {
}
