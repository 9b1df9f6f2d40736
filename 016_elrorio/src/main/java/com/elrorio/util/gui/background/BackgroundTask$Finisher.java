package com.elrorio.util.gui.background;

import com.elrorio.inet.Message;

public class BackgroundTask$Finisher implements Runnable {
    final BackgroundTask task;

    public BackgroundTask$Finisher(BackgroundTask receiver) {
        task = receiver;
    }

    public void run() {
        boolean oldTaskToggle = BackgroundTask.taskToggle;
        synchronized (task) {
            task.view.hide();
            if (!task.cancelled) {
                task.taskCompleted();
            }
        }
        if (Message.enabled) {
            BackgroundTask.taskToggle = !oldTaskToggle;
        }
    }
}
