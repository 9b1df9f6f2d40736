package com.elrorio.inet.gateway.domain;

import com.elrorio.util.net.TransportAddress;

/**
 * Represents entity that can receive notifications on cluster test.
 */
public interface ClusterTestListener {

    void onTestSucceeded(Cluster cluster, TransportAddress address);

    void onTestFailed(Cluster cluster, TransportAddress address, Exception error);
}
