package com.elrorio.inet;

class FlushTask implements Runnable {

    private final ThreadedConnection connection;

    FlushTask(ThreadedConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.writeLoop();
    }

}
