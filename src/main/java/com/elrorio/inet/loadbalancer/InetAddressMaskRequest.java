package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class InetAddressMaskRequest implements Request<ServerStatusRequestHandler> {

	private InetAddressMask[] masks;

	public InetAddressMask[] getMasks() {
		return masks;
	}

	public void setMasks(InetAddressMask[] masks) {
		Assert.notNull(masks);
		this.masks = masks;
	}

	public boolean accept(ServerStatusRequestHandler handler, EventContext context) throws RequestException {
		try {
			return handler.handle(this, context);
		} catch (Exception e) {
			throw new RequestException(this, e);
		}
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
}
