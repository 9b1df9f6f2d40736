package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.inet.loadbalancer.ServerStatistics;

public interface StatisticsListener {

    void onHeartBeat(HeartbeatService heartbeatService, ServerStatistics statistics);

    void onError(HeartbeatService heartbeatService, Exception lastException);
}
