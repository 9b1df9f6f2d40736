package com.elrorio.inet.mftserver.operation;

public class MftOperationChildException extends MftBaseOperationException {

    final OperationContext outer;

    public MftOperationChildException(OperationContext outer, String message) {
        super(message);
        this.outer = outer;
    }
}
