package com.elrorio.util.gui.background;

import com.elrorio.util.Diagnostics;

public class SuccessHandler implements Runnable
{
    final AbstractBackgroundTask task;

    public SuccessHandler(AbstractBackgroundTask backgroundTask)
    {
        task = backgroundTask;
    }

    public void run()
    {
        boolean bl = AbstractBackgroundTask.toggled;
        synchronized (task)
        {
            task.view.hide();
            if (!task.running)
            {
                task.onSuccess();
            }
        }
        if (bl)
        {
            ++Diagnostics.counter;
        }
    }
}
