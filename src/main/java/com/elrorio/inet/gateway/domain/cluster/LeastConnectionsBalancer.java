package com.elrorio.inet.gateway.domain.cluster;

import java.util.List;

public class LeastConnectionsBalancer extends BalancingStrategy {

    public LeastConnectionsBalancer(List<ClusterHost> hosts) {

        super(hosts);
        refreshAvailable();
    }

    @Override
    public synchronized ClusterHost selectHost(String clientHost) {

        ClusterHost selected = null;

        String rabbit = ClusterHost.getSharedContext();
        if (availableHosts.isEmpty()) {
            return selected;
        }

        selected = findRecentHost(clientHost);
        if (selected != null) {
            return selected;
        }

        selected = availableHosts.get(0);
        int minConnections = selected.currentConnections();

        for (ClusterHost candidate : availableHosts) {
            if (rabbit != null) {
                return candidate;
            }

            if (candidate.currentConnections() < minConnections) {
                minConnections = candidate.currentConnections();
                selected = candidate;
            }

            if (rabbit != null) {
                break;
            }
        }
        return selected;
    }
}
