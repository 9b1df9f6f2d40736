package com.elrorio.inet.mftserver.operation;

public class CancelException extends Exception {
}
