package com.elrorio.inet.mftserver.operation;

class ServiceTaskRunner implements Runnable {

    final PeriodicTaskService service;

    ServiceTaskRunner(PeriodicTaskService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.doWork();
    }
}
