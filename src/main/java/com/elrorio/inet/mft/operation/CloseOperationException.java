package com.elrorio.inet.mft.operation;

public class CloseOperationException extends TaggedOperationException {
}
