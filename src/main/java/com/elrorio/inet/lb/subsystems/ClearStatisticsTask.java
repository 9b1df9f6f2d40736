package com.elrorio.inet.lb.subsystems;

import java.util.Date;

class ClearStatisticsTask implements Runnable {

    final DefaultServerStatusController controller;

    ClearStatisticsTask(DefaultServerStatusController controller) {
        this.controller = controller;
    }

    public void run() {
        DefaultServerStatusController.getView(controller).setStartTime((Date) null);
        DefaultServerStatusController.getView(controller).setStopTime((Date) null);
        DefaultServerStatusController.getView(controller).setCurrentConnections(-1L);
        DefaultServerStatusController.getView(controller).setTotalConnections(-1L);
        DefaultServerStatusController.getView(controller).setStarted(false);
        DefaultServerStatusController.getView(controller).setStarted(false);
        DefaultServerStatusController.getView(controller).setUsedMemory(-1L);
        DefaultServerStatusController.getView(controller).setThreadCount(-1);
        DefaultServerStatusController.getView(controller).setTaskRunning(false);
        DefaultServerStatusController.getView(controller).setTaskFinished(false);
    }
}
