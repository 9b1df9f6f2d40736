package com.elrorio.util.task;

import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.FIFO;
import com.elrorio.util.event.AbstractEvent;

/**
 * <code>SingleThreadedExecutor</code> is the single threaded task executor.
 */
public class SingleThreadedExecutor implements TaskExecutor {

    protected final boolean daemon;
    protected final BooleanLock inProgress;
    protected final BooleanLock canceled;
    protected final FIFO tasks;

    protected Thread thread;

    /**
     * Creates a new single thread task executor.
     *
     * @param daemon Daemon thread flag.
     */
    public SingleThreadedExecutor(boolean daemon) {
        final boolean s = AbstractTask.syncFlag;
        this.daemon = daemon;
        this.inProgress = new BooleanLock(false);
        this.canceled = new BooleanLock(false);
        this.tasks = new FIFO();
        if (s) AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
    }

    public boolean isDaemon() {
        return daemon;
    }

    public void addTask(Task task) {
        Assert.notNull(task);

        tasks.add(task);
    }

    public synchronized void start() {
        if (isStarted()) return;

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
        final boolean s = AbstractTask.syncFlag;
        inProgress.setValue(true);

        while (canceled.isFalse())
            try {
                Task task = (Task) tasks.remove();
                task.run();
            } catch (Throwable t) {
                if (s) {
                    break;
                }
            }

        inProgress.setValue(false);
    }
}
