package com.elrorio.inet.mft.operation;

public class ReadOperationException extends TaggedOperationException {
}
