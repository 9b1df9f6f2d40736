package com.elrorio.util.task;

import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.FIFO;
import com.elrorio.util.event.AbstractEvent;

public class SingleThreadedExecutor implements TaskExecutor {

    //region Fields

    protected final boolean       daemon;
    protected final BooleanLock   inProgress;
    protected final BooleanLock   canceled;
    protected final FIFO tasks;
    protected       Thread        thread;

    //endregion

    //region Constructors

    public SingleThreadedExecutor(boolean daemon) {
        int i = AbstractTask.runCount;

        this.daemon = daemon;
        inProgress = new BooleanLock(false);
        canceled = new BooleanLock(false);
        tasks = new FIFO();
        if (i != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    //endregion

    //region Public methods

    @SuppressWarnings("UnusedDeclaration")
    public boolean isDaemon() {
        return daemon;
    }

    public void addTask(Task task) {
        Assert.notNull(task);
        tasks.add(task);
    }

    public synchronized void start() {
        if (!isStarted()) {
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

    //endregion

    protected void run() {
        int i = AbstractTask.runCount;

        inProgress.setValue(true);

        while (canceled.isFalse()) {
            try {
                ((Task) tasks.remove()).run();
                continue;
            } catch (Throwable t) {
                if (i == 0) {
                    continue;
                }
            }

            break;
        }

        inProgress.setValue(false);
    }
}
