package com.elrorio.inet.mft.subsystems;

/**
 * Exception that wraps another throwable as its cause.
 */
class WrappedLicenseException extends Exception {

    private WrappedLicenseException(Throwable cause) {
        super(cause);
    }
}
