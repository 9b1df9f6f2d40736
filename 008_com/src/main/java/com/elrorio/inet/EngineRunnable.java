package com.elrorio.inet;

class EngineRunnable implements Runnable {
    final ThreadedConnection connection;

    EngineRunnable(ThreadedConnection connection) {
        this.connection = connection;
    }

    public void run() {
        connection.readLoop();
    }
}
