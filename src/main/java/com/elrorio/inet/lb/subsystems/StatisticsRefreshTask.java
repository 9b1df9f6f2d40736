package com.elrorio.inet.lb.subsystems;

import com.elrorio.inet.loadbalancer.ServerStatisticsRequest;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.longtask.VisualRequest;

class StatisticsRefreshTask implements Runnable {

    final DefaultServerStatusController controller;

    StatisticsRefreshTask(DefaultServerStatusController controller) {
        this.controller = controller;
    }

    public void run() {
        try {
            ServerStatisticsRequest request = new ServerStatisticsRequest();
            request = VisualRequest.post(DefaultServerStatusController.getEventContext(controller), request, DefaultServerStatusController.getView(controller).getRefreshTaskView());
            DefaultServerStatusController.updateViewFrom(controller, DefaultServerStatusController.getView(controller), request.getStatistics());
            DefaultServerStatusController.getView(controller).setTaskRunning(true);
            DefaultServerStatusController.getView(controller).setTaskFinished(true);
        } catch (CancellationException e) {
        } catch (Exception e) {
            DefaultServerStatusController.getView(controller).onRefreshError(e);
        }
    }
}
