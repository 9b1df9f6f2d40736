package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.management.ServiceTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import com.elrorio.util.gui.tools.longtask.VisualCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class TaskCallable implements Callable<ServiceTask> {

    private final ServiceTask task;
    private final ProgressListener listener;

    public static ServiceTask callWithProgress(ServiceTask task,
                                         ProgressListener listener,
                                         VisualCallable.View view) throws ExecutionException,
            com.elrorio.util.CancellationException {
        return VisualCallable.call(new TaskCallable(task, listener), view);
    }

    public static ServiceTask callWithView(ServiceTask task, LongTaskView view)
            throws ExecutionException, com.elrorio.util.CancellationException {
        return callWithProgress(task, view, view);
    }

    public TaskCallable(ServiceTask task, ProgressListener listener) {
        Assert.notNull(task);
        this.task = task;
        Assert.notNull(listener);
        this.listener = listener;
    }

    public ServiceTask call() throws Exception {
        int counter = NoneAuthenticator.counter;
        listener.setProgress(0);
        task.run();
        listener.setProgress(100);
        if (task.getError() != null) {
            throw new Exception(task.getError());
        }
        ServiceTask result = task;
        if (AbstractEvent.flag) {
            counter++;
            NoneAuthenticator.counter = counter;
        }
        return result;
    }
}
