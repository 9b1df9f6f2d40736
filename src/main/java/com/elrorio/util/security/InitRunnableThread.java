package com.elrorio.util.security;

import java.util.concurrent.CountDownLatch;

final class InitRunnableThread extends Thread {
    
    final Runnable task;
    final CountDownLatch done;

    InitRunnableThread(String name, Runnable task, CountDownLatch latch) {
        super(name);
        this.task = task;
        this.done = latch;
    }

    @Override
    public void run() {
        SecurityHelper.activate();
        try {
            task.run();
        } finally {
            done.countDown();
        }
    }
}
