package com.elrorio.inet.mftserver;

/**
 * Thread that disposes the server application when run.
 */
class ServerShutdownThread extends Thread {

    final ServerApplication server;

    ServerShutdownThread(ServerApplication application) {
        this.server = application;
    }

    @Override
    public void run() {
        server.dispose();
    }
}
