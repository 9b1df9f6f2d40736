package com.elrorio.inet.gateway.domain.cluster;

import java.util.List;
import java.util.Random;

public class RandomBalancer extends BalancingStrategy {

    private final Random random;

    public RandomBalancer(List<ClusterHost> hosts) {
        super(hosts);
        refreshAvailable();
        this.random = new Random();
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

        selected = availableHosts.get(random.nextInt(availableHosts.size()));
        return selected;
    }
}
