package com.elrorio.inet.mft.operation;

public class WriteOperationException extends TaggedOperationException {
}
