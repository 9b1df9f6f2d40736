package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.HashMap;
import java.util.Map;

public class DomainRequest implements Request<DomainRequestHandler2> {

	private final Domain domain;
	private Map properties;

	public DomainRequest(Domain domain) {
		Assert.notNull(domain);
		this.domain = domain;
	}

	public boolean accept(DomainRequestHandler2 handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public Domain getDomain() {
		return domain;
	}

	public Map getProperties() {
		return properties != null ? properties : new HashMap();
	}

	public void setProperties(Map properties) {
		Assert.notNull(properties);
		this.properties = properties;
	}
}
