package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

public interface ProxyServiceItem {

	public String getLabel();

	public void register() throws ProxyRegistrationException;

	public boolean matches(ProxyServiceDescriptor descriptor);

	public void setState(ProxyServiceDescriptor descriptor, boolean flag);

	public ProxyServiceDescriptor createDescriptor()
			throws ProxyRegistrationException;
}
