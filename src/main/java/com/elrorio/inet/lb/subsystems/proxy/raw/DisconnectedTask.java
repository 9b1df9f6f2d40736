package com.elrorio.inet.lb.subsystems.proxy.raw;

class DisconnectedTask implements Runnable {

    final RawServicePresenter service;

    DisconnectedTask(RawServicePresenter service) {
        this.service = service;
    }

    public void run() {
        RawServicePresenter.runDisable(service);
    }
}
