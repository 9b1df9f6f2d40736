package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.cluster.ClusterHostData;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;

@Internal
public class HostDescriptor {

    private ConnectionDescriptor descriptor;
    private boolean enabled;

    public ConnectionDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ConnectionDescriptor descriptor) {
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ClusterHostData asClusterHost() {
        return new ClusterHostData(descriptor, 1, enabled);
    }
}
