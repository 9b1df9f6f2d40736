package com.elrorio;

/**
 * Represents a protocol code.
 */
public class ProtocolCode {

    /**
     * the protocol code
     */
    private int code;
    private static final String prefix = "";

    /**Create a protocol code
     * @param code the protocl code
     */
    public ProtocolCode(int code) {
        this.code = code;
    }

    /**
     * @return the protocol code
     */
    public int getCode() {
        return code;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return prefix + code;
    }
    

}
