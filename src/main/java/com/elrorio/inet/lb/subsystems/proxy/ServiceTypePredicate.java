package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

public class ServiceTypePredicate extends UnaryPredicate<ClusterDescriptor> {

    private final String serviceType;

    public ServiceTypePredicate(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public boolean evaluate(ClusterDescriptor obj) {
        return obj.getServiceType().equalsIgnoreCase(serviceType);
    }
}
