package com.elrorio.util;

class WorkerLoop implements Runnable {

    final SerialTaskExecutor serialTaskExecutor;

    WorkerLoop(SerialTaskExecutor serialTaskExecutor) {
        this.serialTaskExecutor = serialTaskExecutor;
    }

    @Override
    public void run() {
        serialTaskExecutor.workerLoop();
    }
}
