package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;

import java.util.concurrent.Callable;

public class WaitingCallable<T> implements Callable<T> {
    private final Callable<T> task;
    private final ExecutionListener listener;

    public WaitingCallable(Callable<T> task, ExecutionListener listener) {
        Assert.notNull(task);
        this.task = task;

        Assert.notNull(listener);
        this.listener = listener;
    }

    @Override
    public T call() throws Exception {
        awaitReady();
        try {
            return task.call();
        } finally {
            listener.onFinish();
        }
    }

    private void awaitReady() {
        boolean localNested = ExecutorTask.nested;
        while (!listener.isReady()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                if (localNested) {
                    break;
                }
                // NO OP
            }
        }
    }

}
