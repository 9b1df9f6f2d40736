package com.elrorio.inet.mft.operation;

public class AbortOperationException extends WrappedOperationException {

    private static final long serialVersionUID = -2062377288827018604L;
}
