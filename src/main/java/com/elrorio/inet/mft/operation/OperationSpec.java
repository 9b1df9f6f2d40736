package com.elrorio.inet.mft.operation;

public interface OperationSpec {
}
