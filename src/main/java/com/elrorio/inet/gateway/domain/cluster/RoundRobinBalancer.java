package com.elrorio.inet.gateway.domain.cluster;

import java.util.List;

public class RoundRobinBalancer extends BalancingStrategy {

    private int nextIndex;

    public RoundRobinBalancer(List<ClusterHost> hosts) {
        super(hosts);
        refreshAvailable();
    }

    @Override
    public synchronized ClusterHost selectHost(String clientHost) {

        ClusterHost selected = null;
        if (availableHosts.isEmpty()) {
            return selected;
        }

        selected = findRecentHost(clientHost);
        if (selected != null) {
            return selected;
        }

        selected = availableHosts.get(nextIndex++);
        if (nextIndex >= availableHosts.size()) {
            nextIndex = 0;
        }
        return selected;
    }

    @Override
    protected synchronized void refreshAvailable() {

        super.refreshAvailable();
        nextIndex = 0;
    }
}
