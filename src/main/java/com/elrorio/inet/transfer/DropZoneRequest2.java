package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DropZoneRequest2 implements Request<DropZoneRequestHandler> {

	private final String name;
	private DropZoneDescriptor dropZone;

	public DropZoneRequest2(String name) {
		Assert.isValidString(name);
		this.name = name;
	}

	public boolean accept(DropZoneRequestHandler handler, EventContext context) throws RequestException {
		handler.handleDropZoneRequest(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public DropZoneDescriptor getDropZone() {
		return dropZone;
	}

	public void setDropZone(DropZoneDescriptor dropZone) {
		Assert.notNull(dropZone);
		this.dropZone = dropZone;
	}
}
