package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Request;

public abstract class ServiceRequest3<T extends ServiceDescriptor, H extends Request.RequestHandler> implements Request<H> {
	private final String name;
	private final T descriptor;

	protected ServiceRequest3(String name, T descriptor) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	@Override
	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return this.name;
	}

	public T getDescriptor() {
		return this.descriptor;
	}
}
