package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.cluster.BalancingAlgorithm;

class BalancingAlgorithmOrdinalMap {

    static final int[] byOrdinal = new int[BalancingAlgorithm.values().length];

    static {
        // Constants missing from the enum at run time are skipped.
        try {
            byOrdinal[BalancingAlgorithm.LEAST_CONNECTIONS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            byOrdinal[BalancingAlgorithm.RANDOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            byOrdinal[BalancingAlgorithm.WEIGHTED_LEAST_CONNECTIONS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            byOrdinal[BalancingAlgorithm.WEIGHTED_ROUND_ROBIN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
