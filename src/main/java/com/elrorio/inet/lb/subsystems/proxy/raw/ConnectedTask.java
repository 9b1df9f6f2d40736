package com.elrorio.inet.lb.subsystems.proxy.raw;

class ConnectedTask implements Runnable {

    final RawServicePresenter service;

    ConnectedTask(RawServicePresenter service) {
        this.service = service;
    }

    public void run() {
        RawServicePresenter.runLoad(service);
    }
}
