package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.inet.gateway.domain.Cluster;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.net.TransportAddress;

class MonitorClusterTestListener implements com.elrorio.inet.gateway.domain.ClusterTestListener {

    final String clusterName;
    final Protocol protocol;
    final long testTime;
    final MonitorService monitorService;

    MonitorClusterTestListener(MonitorService monitorService, String clusterName, Protocol protocol, long testTime) {
        this.monitorService = monitorService;
        this.clusterName = clusterName;
        this.protocol = protocol;
        this.testTime = testTime;
    }

    @Override
    public void onTestSucceeded(Cluster cluster, TransportAddress transportAddress) {
        monitorService.removeAttempt(transportAddress, clusterName);
    }

    @Override
    public void onTestFailed(Cluster cluster, TransportAddress transportAddress, Exception e) {
        monitorService.handleConnectionFailure(transportAddress, protocol, clusterName, testTime, e);
    }
}
