package com.elrorio.inet.synchronizer.operation.statistics;

import java.util.TimerTask;

class SamplingTask extends TimerTask {

    final ServerStatisticsCollector collector;

    SamplingTask(ServerStatisticsCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        collector.sample();
    }

}
