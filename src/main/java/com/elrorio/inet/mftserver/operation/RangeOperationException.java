package com.elrorio.inet.mftserver.operation;

public class RangeOperationException extends FaultException {

    public final int minValue;
    public final int maxValue;

    public RangeOperationException(String message, int minValue, int maxValue) {
        super(message);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
