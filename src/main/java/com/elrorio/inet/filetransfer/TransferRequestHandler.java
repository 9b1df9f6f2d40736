package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Handler of {@link AccountRequest3} requests.
 */
public interface TransferRequestHandler extends Request.RequestHandler {

    void handle(AccountRequest3 accountRequest3, EventContext context);

}
