package com.elrorio.inet.mftserver.operation;

public interface ComponentService extends OperationService {
}
