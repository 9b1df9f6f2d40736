package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;

public abstract class BackgroundTask implements Task {

    protected final ProgressView view;
    protected volatile boolean started;

    public BackgroundTask(ProgressView view) {
        Assert.notNull(view);

        this.view = view;
    }


    public synchronized void start2(ProgressView view) {
        if (!started) {
            BackgroundTask.this.started = true;
            this.view.reset();
            onStarted();
        }
    }

    protected void launch() {
        started = false;
        new Thread(new TaskRunner(this)).start();
        UiExecutor.execute(new ViewShower(this));
    }

    protected abstract void doInBackground() throws Exception;


    protected void showView() {
        view.show(BackgroundTask.this);
    }

    protected abstract void onComplete();

    protected abstract void onStarted();

    protected abstract void onError(Exception e);

}
