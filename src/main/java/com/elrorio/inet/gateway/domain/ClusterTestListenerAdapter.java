package com.elrorio.inet.gateway.domain;

import com.elrorio.inet.gateway.domain.cluster.ClusterHost;
import com.elrorio.inet.gateway.domain.cluster.ClusterHostListener;
import com.elrorio.util.net.TransportAddress;

class ClusterTestListenerAdapter implements ClusterHostListener {

    final ClusterTestListener listener;
    final Cluster cluster;

    ClusterTestListenerAdapter(Cluster cluster, ClusterTestListener listener) {

        this.cluster = cluster;
        this.listener = listener;
    }

    @Override
    public void hostConnected(ClusterHost host, TransportAddress address) {

        listener.onTestSucceeded(cluster, address);
    }

    @Override
    public void hostConnectFailed(ClusterHost host, TransportAddress address, Exception error) {

        listener.onTestFailed(cluster, address, error);
    }
}
