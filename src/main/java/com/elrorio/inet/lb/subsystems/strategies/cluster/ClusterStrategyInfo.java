package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.util.Assert;

class ClusterStrategyInfo implements com.elrorio.inet.loadbalancer.StrategySettings {

    public ClusterStrategyInfo(ClusterStrategyDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return null;
    }

    public Integer getTimeout() {
        return null;
    }

    public String getDescription() {
        return descriptor.getClusterName();
    }

    private final ClusterStrategyDescriptor descriptor;
}
