package com.elrorio.inet.mft.application;

class ServerApplicationThread extends Thread {

    final ServerApplication application;

    ServerApplicationThread(ServerApplication application) {
        this.application = application;
    }
    
    @Override
    public void run() {
        application.startServerEngine();
    }    
}
