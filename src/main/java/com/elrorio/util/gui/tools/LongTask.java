package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

public abstract class LongTask extends AbstractTask {

    protected final LongTask$Dialog dialog;
    protected Throwable error;

    public static boolean waiting;

    protected LongTask(LongTask$Dialog dialog) {
        Assert.notNull(dialog);

        this.dialog = dialog;
        this.dialog.addWindowListener(
            new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    waiting = false;
                    dialog.removeWindowListener(this);
                }
            }
        );
    }

    protected LongTask(String name, boolean indetermined) {
        this(new LongTask$Dialog(null, name, indetermined));
    }

    protected LongTask(Frame owner, String name, boolean indertermined) {
        this(new LongTask$Dialog(owner, name, indertermined));
    }

    public LongTask$Dialog getDialog() {
        return dialog;
    }

    protected void start() {
        new Thread(this).start();
        waitUntilStarted();
        dialog.setVisible(true);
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
            } catch (InterruptedException ignore) {
                // keep waiting until the dialog is shown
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

    protected void updateDialogTask(final String taskName) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    dialog.setTaskName(taskName);
                }
            }
        );
    }

    protected void updateDialogProgress(final int progress) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    dialog.setTaskProgress(progress);
                }
            }
        );
    }

    protected void assertSuccess() throws Throwable {
        if (error != null) {
            throw error;
        }
    }

    protected void disposeDialog() {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    dialog.dispose();
                }
            }
        );
    }
}
