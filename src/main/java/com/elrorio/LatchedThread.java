package com.elrorio;

import java.util.concurrent.CountDownLatch;

final class LatchedThread extends Thread {

    final Runnable task;

    final CountDownLatch latch;

    LatchedThread(String name, Runnable task, CountDownLatch latch) {
        super(name);
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            latch.countDown();
        }
    }
}
