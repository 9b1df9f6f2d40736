/*
 * Request failure for authentication; it passes the failed request and a detail message to
 * RequestException.
 */
package com.elrorio.inet;

import com.elrorio.util.event.Request;

public class AuthenticationRequestException extends Request.RequestException {

    public AuthenticationRequestException(Request request, String details) {
        super(request, details);
    }
}
