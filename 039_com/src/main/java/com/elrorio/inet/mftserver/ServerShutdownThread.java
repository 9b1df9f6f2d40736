package com.elrorio.inet.mftserver;

class ServerShutdownThread extends Thread {

    final ServerApplication application;

    ServerShutdownThread(ServerApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.dispose();
    }
}
