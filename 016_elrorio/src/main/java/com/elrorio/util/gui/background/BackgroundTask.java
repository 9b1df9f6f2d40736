package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;

public abstract class BackgroundTask implements BackgroundTaskView$Listener {
    protected final BackgroundTaskView view;
    protected volatile boolean cancelled;
    public static boolean taskToggle;

    public BackgroundTask(BackgroundTaskView view) {
        Assert.notNull(view);
        this.view = view;
    }

    public synchronized void onCancel(BackgroundTaskView view) {
        if (!cancelled) {
            cancelled = true;
            this.view.setCancelling();
            taskCancelled();
        }
    }

    protected void start() {
        cancelled = false;
        new Thread(new BackgroundTask$Worker(this)).start();
        EDT.post(new BackgroundTask$Starter(this));
    }

    protected abstract void run() throws Exception;

    protected void taskStarted() {
        view.show(this);
    }

    protected abstract void taskCompleted();

    protected abstract void taskCancelled();

    protected abstract void taskError(Exception error);
}
