package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

@Internal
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
        if(strategyDescriptor instanceof RegularStrategyDescriptor) {
            return new ConnectionDescriptor(((RegularStrategyDescriptor) strategyDescriptor).getRemoteAddress(), 30000L);
        } else {
            return null;
        }
    }

    protected String cluster() {
        if(strategyDescriptor instanceof ClusterStrategyDescriptor) {
            return ((ClusterStrategyDescriptor) strategyDescriptor).getClusterName();
        } else {
            return null;
        }
    }
}
