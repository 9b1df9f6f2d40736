package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public abstract class ProxyServiceDescriptor {

    protected TransportAddress address;
    protected ConnectionStrategyDescriptor strategyDescriptor;

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Preconditions.checkNotNull(address);
        this.address = address;
    }

    public ConnectionStrategyDescriptor getStrategyDescriptor() {
        return strategyDescriptor;
    }

    public void setStrategyDescriptor(ConnectionStrategyDescriptor strategyDescriptor) {
        Preconditions.checkNotNull(strategyDescriptor);
        this.strategyDescriptor = strategyDescriptor;
    }

    public abstract ProxyServiceData asServiceDescriptor();

    protected ConnectionDescriptor connectionDescriptor() {
        return this.strategyDescriptor instanceof RegularStrategyDescriptor ? new ConnectionDescriptor(((RegularStrategyDescriptor) this.strategyDescriptor).getRemoteAddress(), 30000L) : null;
    }

    protected String cluster() {
        return this.strategyDescriptor instanceof ClusterStrategyDescriptor ? ((ClusterStrategyDescriptor) this.strategyDescriptor).getClusterName() : null;
    }
}
