package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

class ProxyRequestException extends Exception {
	public final ProxyServiceDescriptor descriptor;

	private ProxyRequestException(ProxyServiceDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	ProxyRequestException(ProxyServiceDescriptor descriptor, ProxyConnectedTask task) {
		this(descriptor);
	}
}
