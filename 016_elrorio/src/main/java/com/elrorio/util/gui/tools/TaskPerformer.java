package com.elrorio.util.gui.tools;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.AbstractTask$Listener;
import com.elrorio.util.task.SingleThreadedExecutor;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

public class TaskPerformer implements AbstractTask$Listener
{

    private final TaskPerformer$Dialog dialog;
    private final SingleThreadedExecutor executor;
    private final int taskCount;
    private Throwable error;

    private static final String cancelMessage = decode(toXorChars(""));

    public TaskPerformer(TaskPerformer$Dialog dialog, AbstractTask[] tasks)
    {
        Assert.notNull(dialog);
        this.dialog = dialog;
        this.dialog.addWindowListener(new WindowAdapter()
        {

            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
        executor = new SingleThreadedExecutor(true);
        for (int i = 0; i < tasks.length; i++)
        {
            tasks[i].setListener(this);
            executor.addTask(tasks[i]);
            if (UITools.singlePass!=0)
            {
                break;
            }
        }

        taskCount = tasks.length;

        if (Message.enabled)
        {
            UITools.singlePass++;
        }
    }

    public TaskPerformer(String dialogTitle, boolean indeterminate, AbstractTask[] tasks)
    {
    	this(new TaskPerformer$Dialog(null, dialogTitle, indeterminate), tasks);
    }

	public TaskPerformer(Frame owner, String dialogTitle, boolean indeterminate, AbstractTask[] tasks)
    {
        this(new TaskPerformer$Dialog(owner, dialogTitle, indeterminate), tasks);
    }

    public void start() throws TaskPerformer$ExecutionException
    {
        executor.start();
        dialog.setVisible(true);
        if (error != null)
        {
            throw new TaskPerformer$ExecutionException(error);    
        }

    }

    public void taskStarted(AbstractTask task)
    {
        while (!dialog.isVisible())
        {
            try
            {
                Thread.sleep(500);
                continue;
            }
            catch (InterruptedException e)
            {
                if (UITools.singlePass==0)
                {
                    continue;
                }
            }

            break;
        }
        updateDialogTask(task.getName());
    }

    public void taskError(AbstractTask task, Throwable error)
    {
        this.error = error;
    }

    public void taskDone(AbstractTask task)
    {
        int queuedTasks = executor.getTasksCount();
        updateDialogProgress(queuedTasks * 100 / taskCount);
        
        if (error != null || queuedTasks == 0)
        {
            executor.stop();
            disposeDialog();
        }
    }

    private void updateDialogTask(final String name)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dialog.setTaskName(name);
            }
        });
    }

    private void updateDialogProgress(final int progress)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dialog.setTaskProgress(progress);
            }
        });
    }

    private void disposeDialog()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dialog.dispose();
            }
        });
    }

    private void cancel()
    {
        executor.stop();
        error = new Exception(cancelMessage);
    }

    private static char[] toXorChars(String str)
    {
        char[] ret = str.toCharArray();
        if (ret.length < 2)
        {
            ret[0] ^= 86;
        }
        return ret;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            int xorChar;
            switch (i % 5)
            {
                case 0:
                    xorChar = 30;
                    break;
                case 1:
                    xorChar = 119;
                    break;
                case 2:
                    xorChar = 11;
                    break;
                case 3:
                    xorChar = 11;
                    break;
                default:
                    xorChar = 86;
                    break;

            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }

}
