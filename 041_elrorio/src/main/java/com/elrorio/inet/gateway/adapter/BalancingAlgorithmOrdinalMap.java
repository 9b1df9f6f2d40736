/*
 * Maps each BalancingAlgorithm ordinal to a fixed case number from 1 to 4, and any other constant
 * keeps the array default of 0.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.cluster.BalancingAlgorithm;

class BalancingAlgorithmOrdinalMap {
	static final int[] SWITCH_MAP = new int[BalancingAlgorithm.values().length];

	static {
		// Each constant has its own guard, so a constant absent at run time leaves only its own
		// slot at 0 and the rest of the table still fills.
		try {
			SWITCH_MAP[BalancingAlgorithm.LEAST_CONNECTIONS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			SWITCH_MAP[BalancingAlgorithm.RANDOM.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			SWITCH_MAP[BalancingAlgorithm.WEIGHTED_LEAST_CONNECTIONS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			SWITCH_MAP[BalancingAlgorithm.WEIGHTED_ROUND_ROBIN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
