package com.elrorio;

class TaskRunner implements Runnable {
    final ServerListener listener;

    TaskRunner(ServerListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.acceptLoop();
    }

}
