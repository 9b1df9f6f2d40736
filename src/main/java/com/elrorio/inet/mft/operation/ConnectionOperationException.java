package com.elrorio.inet.mft.operation;

public class ConnectionOperationException extends WrappedOperationException {

    private static final long serialVersionUID = 4567489863105948977L;
}
