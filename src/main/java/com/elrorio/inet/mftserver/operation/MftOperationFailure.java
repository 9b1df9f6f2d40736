package com.elrorio.inet.mftserver.operation;

public class MftOperationFailure extends Exception {
}
