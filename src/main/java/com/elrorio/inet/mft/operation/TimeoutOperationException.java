package com.elrorio.inet.mft.operation;

public class TimeoutOperationException extends WrappedOperationException {

    private static final long serialVersionUID = 3622488507823531326L;
}
