package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface TemplateEventHandler extends RequestHandler {

	/**
	 * Handles DomainListQueryEvent.
	 *
	 * @param event - Request event to handle
	 * @param context - Context of event
	 */
	public void handleEvent(DomainListQueryEvent event, EventContext context);
}
