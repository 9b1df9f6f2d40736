package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.util.CancellationException;

public interface ClusterSelector
{

    public abstract ClusterDescriptor selectCluster(ClusterDescriptor clusters[])
        throws ClusterException, CancellationException;
}
