package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.AbstractTask$Listener;
import com.elrorio.util.task.TaskExecutor;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class GuiTask extends AbstractTask implements AbstractTask$Listener {

    public GuiTask(GuiTask$ProgressBarDialog dialog, AbstractTask task, TaskExecutor executor) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(task);
        this.task = task;
        Assert.notNull(executor);
        this.executor = executor;
        this.dialog.addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent e) {
                if(isRunning()) {
                    task.cancel();
                    waitUntilDone();
                }
            }
        });
    }

    public GuiTask(String title, boolean undecorated, AbstractTask task, TaskExecutor executor) {
        this(new GuiTask$ProgressBarDialog(null, title, undecorated), task, executor);
    }

    public GuiTask(Frame owner, String title, boolean undecorated, AbstractTask task, TaskExecutor executor) {
        this(new GuiTask$ProgressBarDialog(owner, title, undecorated), task, executor);
    }

    public void taskStarted(AbstractTask task) {
        int flag = StringResource.loopFlag;
        do {
            if(dialog.isVisible() || task.isCanceled())
                break;
            try {
                Thread.sleep(100L);
            } catch(InterruptedException e) {
                if (flag != 0)
                    break;
            }
        } while(true);
    }

    public void taskError(AbstractTask task, Throwable e) {}

    public void taskDone(AbstractTask task) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                hideDialog();
            }

        });
    }

    public JDialog getDialog() {
        return dialog;
    }

    @Override
    protected void execute() throws Exception {
        startTask();
        showDialog();
        disposeDialog();
    }

    private void startTask() {
        GuiTask$TaskAdapter taskAdapter = new GuiTask$TaskAdapter(task);
        taskAdapter.setListener(this);
        executor.addTask(taskAdapter);
        taskAdapter.waitUntilStarted();
    }

    private void showDialog() {
        dialog.setVisible(true);
    }

    private void hideDialog() {
        dialog.setVisible(false);
    }

    private void disposeDialog() {
        dialog.dispose();
    }

    private final JDialog dialog;
    private final AbstractTask task;
    private final TaskExecutor executor;
}
