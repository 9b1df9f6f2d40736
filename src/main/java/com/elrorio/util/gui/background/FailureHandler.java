package com.elrorio.util.gui.background;

import com.elrorio.util.Diagnostics;

public class FailureHandler implements Runnable
{
    private final Exception error;
    final AbstractBackgroundTask task;

    public FailureHandler(AbstractBackgroundTask backgroundTask, Exception error)
    {
        task = backgroundTask;
        this.error = error;
    }

    public void run()
    {
        boolean bl = AbstractBackgroundTask.toggled;
        synchronized (task)
        {
            task.view.hide();
            if (!task.running)
            {
                task.onError(error);
            }
        }
        if (Diagnostics.counter != 0)
        {
            AbstractBackgroundTask.toggled = bl ? false : true;
        }
    }
}
