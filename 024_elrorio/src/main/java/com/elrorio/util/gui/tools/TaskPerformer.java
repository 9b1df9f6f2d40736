package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.AbstractTask$Listener;
import com.elrorio.util.task.SingleThreadedExecutor;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

public class TaskPerformer implements AbstractTask$Listener {

    private final TaskPerformer$Dialog dialog;
    private final SingleThreadedExecutor executor;
    private final int taskCount;
    private Throwable error;

    private static final String cancelMessage = decodeMessage(toMessageChars(""));

    public TaskPerformer(TaskPerformer$Dialog dialog, AbstractTask[] tasks) {

        Assert.notNull(dialog);
        this.dialog = dialog;
        this.dialog.addWindowListener(
            new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    dialog.removeWindowListener(this);
                }

                public void windowClosing(WindowEvent e) {
                    cancel();
                }
            }
        );

        executor = new SingleThreadedExecutor(true);

        for (int i = 0; i < tasks.length; i++) {
            tasks[i].setListener(this);
            executor.addTask(tasks[i]);
        }
        taskCount = tasks.length;
    }

    public TaskPerformer(String name, boolean indetermined, AbstractTask[] tasks) {
        this(new TaskPerformer$Dialog(null, name, indetermined), tasks);
    }

    public TaskPerformer(Frame owner, String name, boolean indertermined, AbstractTask[] tasks) {
        this(new TaskPerformer$Dialog(owner, name, indertermined), tasks);
    }

    public void start() throws TaskPerformer$ExecutionException {
        executor.start();
        dialog.setVisible(true);
        if (error != null) {
            throw new TaskPerformer$ExecutionException(error);
        }
    }

    public void taskStarted(AbstractTask task) {
        while (!dialog.isVisible()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignore) {
                // keep waiting until the dialog is shown
            }
        }
        updateDialogTask(task.getName());
    }

    public void taskError(AbstractTask task, Throwable error) {
        this.error = error;
    }

    public void taskDone(AbstractTask task) {
        int taskLeft = executor.getTasksCount();
        updateDialogProgress(100 * taskLeft / taskCount);
        if ((error != null) || (taskLeft == 0)) {
            executor.stop();
            disposeDialog();
        }
    }

    private void updateDialogTask(final String taskName) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    dialog.setTaskName(taskName);
                }
            }
        );
    }

    private void updateDialogProgress(final int progress) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    dialog.setTaskProgress(progress);
                }
            }
        );
    }

    private void disposeDialog() {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    dialog.dispose();
                }
            }
        );
    }

    private void cancel() {
        executor.stop();
        error = new Exception(cancelMessage);
    }

    
    private static char[] toMessageChars(String s) {
        char[] messageChars;
        
        messageChars = s.toCharArray();
        
        if (messageChars.length < 2) {
            messageChars[0] ^= 2;
        }
        return messageChars;
    }

    
    private static String decodeMessage(char[] messageChars) {
        int len;
        char inventory;
        
        for (int i = 0, s = len = messageChars.length; s > i; ++i) {
            
            inventory = messageChars[i];
            
            switch (i % 5) {
                case 0:
                    inventory ^= 37;
                    break;
                case 1:
                    inventory ^= 11;
                    break;
                case 2:
                    inventory ^= 101;
                    break;
                case 3:
                    inventory ^= 89;
                    break;
                default:
                    inventory ^= 2;
                    break;
            }
            
            messageChars[i] = inventory;
        }
        return new String(messageChars).intern();
    }
}
