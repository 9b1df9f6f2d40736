package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.util.CancellationException;

public interface ClusterDescriptorEditor {

    ClusterDescriptor edit(ClusterDescriptor descriptor) throws ClusterStrategyException, CancellationException;

}
