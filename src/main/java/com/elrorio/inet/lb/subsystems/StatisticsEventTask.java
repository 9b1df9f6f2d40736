package com.elrorio.inet.lb.subsystems;

import com.elrorio.inet.lb.events.ServerStatisticsEvent;

class StatisticsEventTask implements Runnable {

    final DefaultServerStatusController controller;

    final ServerStatisticsEvent event;


    StatisticsEventTask(DefaultServerStatusController controller, ServerStatisticsEvent event) {
        this.controller = controller;
        this.event = event;
    }

    public void run() {
        DefaultServerStatusController.updateViewFrom(controller, DefaultServerStatusController.getView(controller), event.getStatistics());
    }
}
