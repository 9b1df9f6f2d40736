/*
 * Request failure for transfers; it hands the request and the detail text to RequestException.
 */
package com.elrorio.inet;

import com.elrorio.util.event.Request;

public class TransferRequestException extends Request.RequestException {

    public TransferRequestException(Request request, String details) {
        super(request, details);
    }
}
