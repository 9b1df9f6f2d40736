package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface GroupRequestHandler extends RequestHandler {

	
	public boolean handleGroupRequest(GroupRequest evt, EventContext context) throws RequestException;
	
}
