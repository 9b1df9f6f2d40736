package com.elrorio.inet.mftserver.operation;

public interface ComponentOperationService extends OperationService {

}
