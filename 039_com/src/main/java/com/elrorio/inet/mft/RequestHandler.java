package com.elrorio.inet.mft;

import com.elrorio.util.Attachable;
import com.elrorio.util.EventContext;

public interface RequestHandler extends Attachable {

	/**
	 * Handles a request received into the application
	 * 
	 * @param request
	 *            The request received.
	 * @param context
	 *            The caller context
	 */
	void handle(ApplicationRequest request, EventContext context);
	
}
