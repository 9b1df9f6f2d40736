package com.elrorio.util.gui.tools;

import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.BackgroundTaskView$Listener;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.task.AbstractTask;

import java.awt.Component;

import javax.swing.SwingUtilities;

public abstract class LongTask extends AbstractTask implements BackgroundTaskView$Listener {

    protected final BusyDialog dialog;
    protected Throwable error;

    protected LongTask(Component parent) {
        this.dialog = new BusyDialog(parent);
    }

    public void onCancel(BackgroundTaskView view) {
    }

    protected void start() {
        new Thread(this).start();
        waitUntilStarted();
        dialog.show(this);
    }

    @Override
    public void cancel() {
        super.cancel();
        disposeDialog();
    }

    @Override
    protected void onStart() {
        error = null;
        while (!dialog.isVisible() && canceled.isFalse()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                if (UITools.singlePass != 0) break;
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
        disposeDialog();
    }

    protected void assertSuccess() throws Throwable {
        if (error != null) throw error;
    }

    protected void disposeDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.hide();
            }
        });
    }

}
