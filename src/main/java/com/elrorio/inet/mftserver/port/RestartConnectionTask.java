package com.elrorio.inet.mftserver.port;

class RestartConnectionTask implements Runnable {

    final JmsTriggerService service;

    RestartConnectionTask(JmsTriggerService service) {
        this.service = service;
    }

    public void run() {

        service.restartConnection();

    }
}
