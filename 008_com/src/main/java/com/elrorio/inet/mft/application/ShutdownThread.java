package com.elrorio.inet.mft.application;

class ShutdownThread extends Thread {
    final ServerApplication application;

    ShutdownThread(ServerApplication sl) {
        super();
        application = sl;
    }

    @Override
    public void run() {
        application.dispose();
    }
}
