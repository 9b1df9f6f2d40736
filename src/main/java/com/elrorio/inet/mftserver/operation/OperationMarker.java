package com.elrorio.inet.mftserver.operation;

public interface OperationMarker {
}
