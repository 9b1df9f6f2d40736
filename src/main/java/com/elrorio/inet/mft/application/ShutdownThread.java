package com.elrorio.inet.mft.application;

class ShutdownThread extends Thread {

    final ServerApplication application;

    ShutdownThread(ServerApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void run() {
        application.dispose();
    }
}
