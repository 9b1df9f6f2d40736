package com.elrorio.util.security;

import java.util.concurrent.CountDownLatch;

final class RunnableThread extends Thread {

    final Runnable task;
    final CountDownLatch done;

    RunnableThread(String name, Runnable task, CountDownLatch latch) {
        super(name);
        this.task = task;
        this.done = latch;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            done.countDown();
        }
    }
}
