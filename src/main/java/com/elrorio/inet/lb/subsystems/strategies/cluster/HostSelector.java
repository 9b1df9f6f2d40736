package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.util.CancellationException;

public interface HostSelector
{

    public abstract HostDescriptor selectHost(int i, HostDescriptor hosts[])
        throws CancellationException;
}
