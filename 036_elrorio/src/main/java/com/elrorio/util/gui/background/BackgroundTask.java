package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;

public abstract class BackgroundTask implements BackgroundJob {

    protected final ProgressIndicator progress;
    protected volatile boolean running;

    public BackgroundTask(ProgressIndicator progress) {
        Assert.notNull(progress);
        this.progress = progress;
    }

    @Override
    public synchronized void start(ProgressIndicator progress) {
        if (running) {
            return;
        }
        running = true;
        this.progress.prepare();
        onStart();
    }

    protected void execute() {
        running = false;
        new Thread(new WorkerRunnable(this)).start();
        EdtDispatcher.invoke(new ShowProgressTask(this));
    }

    protected abstract void doInBackground() throws Exception;

    protected void showProgress() {
        progress.start(this);
    }

    protected abstract void onComplete();

    protected abstract void onStart();

    protected abstract void onError(Exception e);
    
    public static boolean enabled;
    
}
