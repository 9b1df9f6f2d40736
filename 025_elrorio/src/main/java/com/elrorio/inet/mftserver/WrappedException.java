package com.elrorio.inet.mftserver;

/**
 * Exception built from another throwable.
 */
class WrappedException extends Exception {

    /**
     * Constructs WrappedException with specified reason.
     *
     * @param cause reason.
     */
    public WrappedException(Throwable cause) {
        super(com.elrorio.util.ThrowableSupport.convert(cause));
    }
}
