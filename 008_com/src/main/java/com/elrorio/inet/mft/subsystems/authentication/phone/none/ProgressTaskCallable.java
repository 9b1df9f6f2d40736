package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.management.ManagementTask;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import com.elrorio.util.gui.tools.longtask.VisualCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class ProgressTaskCallable implements Callable<ManagementTask> {

    private final ManagementTask task;
    private final ProgressListener listener;

    public static ManagementTask runTask(ManagementTask task, ProgressListener view, VisualCallable.View contextView)
      throws ExecutionException, CancellationException {
        return VisualCallable.call(new ProgressTaskCallable(task, view), contextView);
    }

    public static ManagementTask runTaskWithView(ManagementTask task, LongTaskView view)
      throws ExecutionException, CancellationException {
        return runTask(task, view, view);
    }

    public ProgressTaskCallable(ManagementTask task, ProgressListener listener) {
        Assert.notNull(task);
        this.task = task;
        Assert.notNull(listener);
        this.listener = listener;
    }

    public ManagementTask call() throws Exception {
        boolean guard = DefaultNoneAuthController.guard;

        listener.setProgress(0);
        task.run();
        listener.setProgress(100);

        if (task.getError() != null) {
            throw new Exception(task.getError());
        }

        ManagementTask result = task;
        if (AbstractEvent.counter != 0) {
            DefaultNoneAuthController.guard = !guard;
        }
        return result;
    }
}
