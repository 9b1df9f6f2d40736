package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.net.TransportAddress;

public class AddressMatchPredicate extends UnaryPredicate<ProxyServiceDescriptor> {

    private final TransportAddress address;

    public AddressMatchPredicate(TransportAddress address) {
        this.address = address;
    }

    @Override
    public boolean evaluate(ProxyServiceDescriptor descriptor) {
        return descriptor.getAddress().equals(address);
    }
}
