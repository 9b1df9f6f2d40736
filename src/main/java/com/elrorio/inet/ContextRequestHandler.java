/*
 * Request handler that receives the EventContext along with each AccountRequest.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContextRequestHandler extends Request.RequestHandler {

    boolean handle(AccountRequest command, EventContext context) throws Request.RequestException;

}
