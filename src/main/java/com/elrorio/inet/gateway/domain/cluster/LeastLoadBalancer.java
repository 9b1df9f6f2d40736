package com.elrorio.inet.gateway.domain.cluster;

import java.util.List;

public class LeastLoadBalancer extends BalancingStrategy {

    public LeastLoadBalancer(List<ClusterHost> hosts) {

        super(hosts);
        refreshAvailable();
    }

    @Override
    public synchronized ClusterHost selectHost(String clientHost) {

        ClusterHost selected = null;

        String cold = ClusterHost.getSharedContext();

        if (availableHosts.isEmpty()) {
            return selected;
        }

        selected = findRecentHost(clientHost);
        if (selected != null) {
            return selected;
        }

        selected = availableHosts.get(0);
        int minLoad = selected.currentConnections() / selected.weight();

        for (ClusterHost candidate : availableHosts) {
            if (cold != null) {
                return candidate;
            }

            int candidateLoad = candidate.currentConnections() / candidate.weight();
            if (candidateLoad < minLoad) {
                minLoad = candidateLoad;
                selected = candidate;
            }
            if (cold != null) {
                break;
            }
        }

        return selected;
    }
}
