package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class DropZoneRequest implements Request<ValidationHandler> {

	private Collection<DropZoneDescriptor> dropZones;

	public boolean accept(ValidationHandler actionHandler, EventContext eventContext) throws RequestException {
		actionHandler.handle(this, eventContext);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public Collection<DropZoneDescriptor> getDropZones() {
		return dropZones;
	}

	public void setDropZones(Collection<DropZoneDescriptor> dropZones) {
		Assert.notNull(dropZones);
		this.dropZones = dropZones;
	}
}
