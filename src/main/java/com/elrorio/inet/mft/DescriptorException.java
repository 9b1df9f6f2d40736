package com.elrorio.inet.mft;

public class DescriptorException extends Exception {

    public DescriptorException() {
        super();
    }

    public DescriptorException(String message) {
        super(message);
    }

    public DescriptorException(String message, java.lang.Throwable cause) {
        super(message, cause);
    }

    public DescriptorException(java.lang.Throwable cause) {
        super(cause.getMessage() != null? cause.getMessage() : cause.toString(), cause);
    }

}
