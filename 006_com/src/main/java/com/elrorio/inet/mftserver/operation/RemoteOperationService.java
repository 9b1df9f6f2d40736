package com.elrorio.inet.mftserver.operation;

public interface RemoteOperationService extends OperationService {

}
