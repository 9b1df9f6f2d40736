package com.elrorio.inet.mftserver.operation;

public class OperationAbortException extends Exception {
}
