package com.elrorio.util.gui.background;

import com.elrorio.inet.Message;

public class BackgroundTask$ErrorNotifier implements Runnable {
    private final Exception error;
    final BackgroundTask task;

    public BackgroundTask$ErrorNotifier(BackgroundTask receiver, Exception exception) {
        task = receiver;
        error = exception;
    }

    public void run() {
        boolean oldTaskToggle = BackgroundTask.taskToggle;
        synchronized (task) {
            task.view.hide();
            if (!task.cancelled) {
                task.taskError(error);
            }
        }
        if (oldTaskToggle) {
            Message.enabled = !Message.enabled;
        }
    }
}
