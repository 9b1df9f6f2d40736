/*
 * Request failure for list operations; it passes the request and the details to RequestException.
 */
package com.elrorio.inet;

import com.elrorio.util.event.Request;

public class ListRequestException extends Request.RequestException {

    public ListRequestException(Request request, String details) {
        super(request, details);
    }
}
