package com.elrorio;

class ServiceRunnable implements Runnable {
    final ConnectTask connectTask;

    ServiceRunnable(ConnectTask connectTask) {
        this.connectTask = connectTask;
    }

    @Override
    public void run() {
        connectTask.doConnect();
    }
}
