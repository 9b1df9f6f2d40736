package com.elrorio.inet.lb.subsystems.strategies.regular;

import com.elrorio.inet.loadbalancer.StrategySettings;
import com.elrorio.util.Assert;

class RegularStrategyInfo implements StrategySettings {

    private final RegularStrategyDescriptor descriptor;

    public RegularStrategyInfo(RegularStrategyDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return descriptor.getRemoteAddress().getHost();
    }

    public Integer getTimeout() {
        return descriptor.getRemoteAddress().getPort();
    }

    public String getDescription() {
        return null;
    }
}
