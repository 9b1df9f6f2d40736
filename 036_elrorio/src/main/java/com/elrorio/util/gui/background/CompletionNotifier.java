package com.elrorio.util.gui.background;

import com.elrorio.util.Counter;

public class CompletionNotifier implements Runnable {

    public CompletionNotifier(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        boolean enabled = BackgroundTask.enabled;
        synchronized (task) {
            task.progress.hide();

            if (!task.running) {
                task.onComplete();                
            }
        }
        if (Counter.count != 0) {
            BackgroundTask.enabled = !enabled;
        }
    }

    final BackgroundTask task;
    
}
