package com.elrorio.inet.mftserver.operation;

public class OperationSignalException extends Exception {
}
