package com.elrorio.util.gui.background;

import com.elrorio.util.Counter;

public class ErrorNotifier implements Runnable {
    private final Exception error;

    public ErrorNotifier(BackgroundTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        boolean enabled = BackgroundTask.enabled;
        synchronized (task) {
            task.progress.hide();

            if (!task.running) {
                task.onError(error);
            }
        }
        if (enabled) {
            Counter.count++;
        }
    }

    final BackgroundTask task;
    
}
