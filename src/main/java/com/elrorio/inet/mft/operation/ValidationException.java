package com.elrorio.inet.mft.operation;

public class ValidationException extends BaseOperationException {
}
