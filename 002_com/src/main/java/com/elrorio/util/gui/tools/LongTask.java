/*
 * Runs a long job on its own thread while a modal progress dialog blocks the caller. start
 * launches the thread, waits for it to start and then shows the dialog. onStart holds the worker
 * until the dialog is visible. onDone and cancel post a dispose to the event thread, which closes
 * the dialog and lets start return. Closing the window cancels the task. onError records the
 * failure, and the caller can rethrow it with assertSuccess after start returns.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public abstract class LongTask extends AbstractTask {

    protected final Dialog dialog;

    protected Throwable error;

    /**
     * Closing the window cancels the task, and cancel also disposes the dialog. The dialog itself
     * ignores the close button because it uses DO_NOTHING_ON_CLOSE.
     */
    protected LongTask(Dialog dialog) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        this.dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                LongTask.this.cancel();
            }
        });
    }

    protected LongTask(String title, boolean indeterminate) {
        this(new Dialog(title, indeterminate));
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The dialog is modal, so setVisible blocks here until disposeDialog hides it. start therefore
     * returns only after the task is done or canceled.
     */
    protected void start() {
        new Thread(this).start();
        waitUntilStarted();
        dialog.setVisible(true);
    }

    public void cancel() {
        super.cancel();
        disposeDialog();
    }

    protected void onStart() {
        // Cleared so that an error from an earlier run is not reported for this one.
        error = null;
        // Holds the calling thread, polling every 500 ms, until the dialog is visible or the task
        // is canceled. This keeps a dispose from being posted before the dialog appears. An
        // interrupt only ends the current sleep.
        while (!dialog.isVisible() && canceled.isFalse()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    protected void onDone() {
        super.onDone();
        disposeDialog();
    }

    /**
     * Both dialog updates go through invokeLater, so code on the worker thread never touches the
     * progress bar directly.
     */
    protected void updateDialogTask(final String task) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setTaskName(task);
            }
        });
    }

    protected void updateDialogProgress(final int progress) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setTaskProgress(progress);
            }
        });
    }

    /**
     * Rethrows the error recorded by onError, or returns normally when none was recorded.
     */
    protected void assertSuccess() throws Throwable {
        if (error != null) throw error;
    }

    protected void disposeDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
    }

    /**
     * A modal, fixed-size, screen-centered dialog holding one progress bar. Its close button does
     * nothing by itself and leaves closing to the listener that the task adds.
     */
    public static class Dialog extends JDialog {

        /**
         * Preferred bar size of 300 by 20 pixels; pack sizes the dialog around it.
         */
        private static final Dimension BAR_SIZE = new Dimension(300, 20);

        private final JProgressBar bar;

        public Dialog(String title, boolean indeterminate) {
            super((Frame) null, title);
            bar = createProgressBar(indeterminate);
            setContentPane(createContentPanel());
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setResizable(false);
            setModal(true);
            pack();
            setLocationRelativeTo(null);
        }

        public void setTaskName(String name) {
            bar.setString(name);
        }

        public void setTaskProgress(int progress) {
            bar.setValue(progress);
        }

        private JProgressBar createProgressBar(boolean indeterminate) {
            JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(indeterminate);
            // String painting is on so the text from setTaskName shows on the bar; the text starts
            // empty.
            bar.setStringPainted(true);
            bar.setPreferredSize(BAR_SIZE);
            bar.setString("");
            return bar;
        }

        private JPanel createContentPanel() {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            panel.add(bar);
            return panel;
        }
    }
}
