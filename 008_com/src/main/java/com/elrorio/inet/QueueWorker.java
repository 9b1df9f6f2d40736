package com.elrorio.inet;

class QueueWorker implements Runnable {
    
    final TaskQueue taskQueue;

    QueueWorker(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public void run() {
        taskQueue.runLoop();
    }

}
