package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileTransferRequestHandler extends Request.RequestHandler {
	void handle(FileTransferRequest filetransferrequest, EventContext eventcontext) throws Request.RequestException;
}
