package com.elrorio.util.task;

import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.FIFO;
import com.elrorio.util.event.AbstractEvent;

public class SingleThreadedExecutor implements TaskExecutor {
    protected final boolean daemon;

    protected final BooleanLock inProgress;

    protected final BooleanLock canceled;

    protected final FIFO tasks;

    protected Thread thread;

    public SingleThreadedExecutor(boolean daemon) {
        int count = AbstractTask.counter;

        this.daemon = daemon;
        this.inProgress = new BooleanLock(false);
        this.canceled = new BooleanLock(false);
        this.tasks = new FIFO();

        if (count != 0) {
            AbstractEvent.counter++;
        }
    }

    public boolean isDaemon() {
        return daemon;
    }

    public void addTask(Task task) {
        Assert.notNull(task);

        tasks.add(task);
    }

    public synchronized void start() {
        if (isStarted()) {
            return;
        }

        inProgress.setValue(false);
        canceled.setValue(false);

        thread = new Thread(new Runnable() {
            public void run() {
                SingleThreadedExecutor.this.run();
            }
        });
        thread.setDaemon(daemon);
        thread.start();

        inProgress.waitUntilTrue();
    }

    public synchronized void stop() {
        canceled.setValue(true);

        if (thread != null) {
            thread.interrupt();
        }
    }

    public synchronized boolean isStarted() {
        return inProgress.isTrue();
    }

    public synchronized int getTasksCount() {
        return tasks.getSize();
    }

    protected void run() {
        int count = AbstractTask.counter;

        inProgress.setValue(true);

        while (canceled.isFalse()) {
            try {
                ((Task)tasks.remove()).run();
            } catch (Throwable t) {
                if (count != 0) {
                    break;
                }
            }
        }

        inProgress.setValue(false);
    }
}
