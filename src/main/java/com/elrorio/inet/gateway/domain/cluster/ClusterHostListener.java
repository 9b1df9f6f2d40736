package com.elrorio.inet.gateway.domain.cluster;

import com.elrorio.util.net.TransportAddress;

public interface ClusterHostListener {

    void hostConnected(ClusterHost clusterHost, TransportAddress address);

    void hostConnectFailed(ClusterHost clusterHost, TransportAddress address, Exception e);
}
