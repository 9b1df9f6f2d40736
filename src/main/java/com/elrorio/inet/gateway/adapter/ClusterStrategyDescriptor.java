package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Internal;

import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class ClusterStrategyDescriptor implements ConnectionStrategyDescriptor {

    private String clusterName;

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        checkNotNull(clusterName);
        this.clusterName = clusterName;
    }
}
