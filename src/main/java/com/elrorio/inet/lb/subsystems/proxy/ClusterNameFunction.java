package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.util.functor.UnaryFunction;

public class ClusterNameFunction extends UnaryFunction<ClusterDescriptor, String> {

    @Override
    public String evaluate(ClusterDescriptor descriptor) {
        return descriptor.getName();
    }
}
