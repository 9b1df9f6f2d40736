package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AdHocTransferAdviceRequestHandler 
extends Request.RequestHandler {
	
	boolean handle(AdHocTransferAdviceRequest request, EventContext context);

}
