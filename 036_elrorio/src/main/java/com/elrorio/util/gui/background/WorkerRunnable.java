package com.elrorio.util.gui.background;

public class WorkerRunnable implements Runnable {
    final BackgroundTask task;

    public WorkerRunnable(BackgroundTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        try {
            awaitProgressVisible();
            task.doInBackground();
            EdtDispatcher.invoke(new CompletionNotifier(task));
        } catch (Exception e) {
            EdtDispatcher.invoke(new ErrorNotifier(task, e));
        }
    }

    private void awaitProgressVisible() {
        boolean enabled = BackgroundTask.enabled;
        while (!task.progress.isShowing()) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                if (enabled) break;
            }
        }
    }
    
}
