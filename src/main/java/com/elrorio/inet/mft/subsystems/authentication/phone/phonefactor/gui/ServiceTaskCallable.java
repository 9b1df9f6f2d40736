package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.ServiceUpdateTask2;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import com.elrorio.util.gui.tools.longtask.VisualCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class ServiceTaskCallable implements Callable<ServiceUpdateTask2> {

    public static ServiceUpdateTask2 callWithProgress(ServiceUpdateTask2 callable, ProgressListener listener,
            VisualCallable.View view) throws ExecutionException, CancellationException {
        return VisualCallable.call(new ServiceTaskCallable(callable, listener), view);
    }

    public static ServiceUpdateTask2 runTask(ServiceUpdateTask2 callable, LongTaskView view)
            throws ExecutionException, CancellationException {
        return callWithProgress(callable, view, view);
    }

    private final ProgressListener listener;
    private ServiceUpdateTask2 task;

    public ServiceTaskCallable(ServiceUpdateTask2 task, ProgressListener listener) {
        Assert.notNull(task);
        this.task = task;

        Assert.notNull(listener);
        this.listener = listener;
    }

    public ServiceUpdateTask2 call() throws Exception {
        listener.setProgress(0);
        task.run();
        listener.setProgress(100);

        if (task.getError() != null) {
            throw new Exception(task.getError());
        }

        return task;
    }
}
