package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.BackgroundTask;
import com.elrorio.util.TaskExecutor;
import com.elrorio.util.TaskListener;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class DialogLongTask extends BackgroundTask implements TaskListener {
    private final JDialog dialog;
    final BackgroundTask task;
    private final TaskExecutor executor;

    public DialogLongTask(TaskDialog dialog, BackgroundTask task, TaskExecutor executor) {
        Assert.notNull(dialog);
        this.dialog = dialog;

        Assert.notNull(task);
        this.task = task;

        Assert.notNull(executor);
        this.executor = executor;

        this.dialog.addWindowListener(new DialogWindowListener(this));
    }

    public DialogLongTask(String title, boolean modal, BackgroundTask task, TaskExecutor executor) {
        this(new TaskDialog(null, title, modal), task, executor);
    }

    public DialogLongTask(Frame frame, String title, boolean modal, BackgroundTask task, TaskExecutor executor) {
        this(new TaskDialog(frame, title, modal), task, executor);
    }

    @Override
    public void onStart(BackgroundTask task) {
        boolean localInterruptFlag = DialogLayoutTools.interruptFlag;
        while(!dialog.isVisible() && !task.isCancelled()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                if (localInterruptFlag) {
                    break;
                }
                // NO OP
            }
        }
    }

    @Override
    public void onError(BackgroundTask task, Throwable error) {
    }

    @Override
    public void onDone(BackgroundTask task) {
        SwingUtilities.invokeLater(new HideDialogRunnable(this));
    }

    public JDialog getDialog() {
        return dialog;
    }

    @Override
    protected void execute() throws Exception {
        runTask();
        showDialog();
        disposeDialog();
    }

    private void runTask() {
        TaskRunner runner = new TaskRunner(task, null);
        runner.setListener(this);

        executor.submit(runner);
        runner.start();
    }

    private void showDialog() {
        dialog.setVisible(true);
    }

    final void hideDialog() {
        dialog.setVisible(false);
    }

    private void disposeDialog() {
        dialog.dispose();
    }
}
