package com.elrorio.inet.mft.management.common;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class GetIdRequest extends AbstractEvent {

	private Long id;
	public static boolean flag;
	
	public GetIdRequest(Session session) {	
		super(session);
	}
	
	public long getId() {
		return id.longValue();
	}

	public void setId(long id) {
		this.id = new Long(id);
		setHandled();
	}

	public GetIdRequest fire() {
		iterateHandlers();
        assertHandled();
		return this;
	}
	
	protected void accept(EventHandler handler) {
		Handler getIdRequestHandler = (Handler) handler;
		getIdRequestHandler.handle(this);
	}

	public interface Handler extends EventHandler {
		void handle(GetIdRequest event);
	}
}
