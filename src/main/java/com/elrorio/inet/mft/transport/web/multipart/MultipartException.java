package com.elrorio.inet.mft.transport.web.multipart;

import javax.servlet.ServletException;

/**
 * Servlet exception for a multipart request that can't be parsed, optionally carrying the
 * underlying cause.
 */
public class MultipartException extends ServletException {

    public MultipartException(String message) {
        super(message);
    }

    public MultipartException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

}
