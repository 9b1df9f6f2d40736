package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.inet.loadbalancer.ServerStatistics;

public class StatisticsListenerAdapter implements StatisticsListener {

    public void onHeartBeat(HeartbeatService heartbeatService, ServerStatistics statistics) {}

    public void onError(HeartbeatService heartbeatService, Exception e) {}
}
