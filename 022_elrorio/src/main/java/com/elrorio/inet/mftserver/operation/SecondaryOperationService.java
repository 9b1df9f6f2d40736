package com.elrorio.inet.mftserver.operation;

public interface SecondaryOperationService extends OperationService {
}
