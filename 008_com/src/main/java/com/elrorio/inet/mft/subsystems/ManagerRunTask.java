package com.elrorio.inet.mft.subsystems;

class ManagerRunTask implements Runnable {

    final MonitorRunner monitorRunner;

    ManagerRunTask(MonitorRunner monitorRunner) {
        this.monitorRunner = monitorRunner;
    }

    public void run() {
        monitorRunner.poll();
    }
}
