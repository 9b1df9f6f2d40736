package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Handler of {@link AccountTemplateRequest2} requests.
 */
public interface RecordRequestHandler extends Request.RequestHandler {

    /**
     * Handles template record request.
     *
     * @param recordRequest2 template record request
     * @param context        event context
     * @throws Request.RequestException in case the request cannot be handled
     */
    void handleRecord(AccountTemplateRequest2 recordRequest2, EventContext context)
            throws Request.RequestException;

}
