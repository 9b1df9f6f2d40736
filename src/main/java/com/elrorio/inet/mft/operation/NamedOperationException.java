package com.elrorio.inet.mft.operation;

public class NamedOperationException extends WrappedOperationException {

    private static final long serialVersionUID = 1753014063774049799L;
    public final String name;

    public NamedOperationException(final String name) {
        this.name = name;
    }
}
