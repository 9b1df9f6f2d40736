package com.elrorio.util.gui.tools;

import com.elrorio.util.BackgroundTask;
import com.elrorio.util.gui.background.ProgressEvent;
import com.elrorio.util.gui.background.ProgressListener;
import com.elrorio.util.gui.background.swing.GlassPaneProgress;

import java.awt.Component;

import javax.swing.SwingUtilities;

public abstract class ComponentBackgroundTask  extends BackgroundTask implements ProgressListener {
    protected final GlassPaneProgress swingRunner;
    protected Throwable error;

    protected ComponentBackgroundTask(Component component) {
        swingRunner = new GlassPaneProgress(component);
    }

    @Override
    public void onProgress(ProgressEvent event) {
    }

    protected void startTask() {
        new Thread(this).start();
        markStarted();
        swingRunner.attach(this);
    }

    @Override
    public void cancel() {
        super.cancel();
        notifyFinished();
    }

    @Override
    protected void waitForRunner() {
        boolean localInterruptFlag = DialogLayoutTools.interruptFlag;
        error = null;
        while (!swingRunner.isRunning() && state.isActive()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                if (localInterruptFlag) {
                    break;
                }
                // NO OP
            }
        }
    }

    @Override
    protected void onError(Throwable error) {
        this.error = error;
    }

    @Override
    protected void onDone() {
        super.onDone();
        notifyFinished();
    }

    protected void rethrowError() throws Throwable {
        if (error != null) {
            throw error;
        }
    }

    protected void notifyFinished() {
        SwingUtilities.invokeLater(new FinishNotifier(this));
    }
}
