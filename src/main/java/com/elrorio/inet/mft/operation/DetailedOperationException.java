package com.elrorio.inet.mft.operation;

public class DetailedOperationException extends TaggedOperationException {

    public final String detail;

    /**
     * Creates a new instance with the given detail.
     *
     * @param detail detail of the error
     */
    public DetailedOperationException(String detail) {
        super();
        this.detail = detail;
    }
}
