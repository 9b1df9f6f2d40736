package com.elrorio.inet.gateway.operation.log;

class TaskRunnable implements Runnable {

    final LogService service;

    TaskRunnable(LogService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.drainQueue();
    }
}
