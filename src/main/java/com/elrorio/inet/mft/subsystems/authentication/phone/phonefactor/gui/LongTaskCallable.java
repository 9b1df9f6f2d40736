package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.ServiceUpdateTask;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import com.elrorio.util.gui.tools.longtask.VisualCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class LongTaskCallable implements Callable<ServiceUpdateTask> {

    private ServiceUpdateTask task;
    private final ProgressListener listener;

    public static ServiceUpdateTask execute(ServiceUpdateTask task, ProgressListener listener,
                                            VisualCallable.View dialog) throws ExecutionException,
          CancellationException {
        return VisualCallable.call(new LongTaskCallable(task, listener), dialog);
    }

    public static ServiceUpdateTask execute(ServiceUpdateTask task, LongTaskView dialog) throws ExecutionException,
          CancellationException {
        return execute(task, dialog, dialog);
    }

    public LongTaskCallable(ServiceUpdateTask task, ProgressListener listener) {
        Assert.notNull(task);
        this.task = task;
        Assert.notNull(listener);
        this.listener = listener;
    }

    public ServiceUpdateTask call() throws Exception {
        listener.setProgress(0);
        task.run();
        listener.setProgress(100);
        if (task.getError() != null) {
            throw new Exception(task.getError());
        }
        return task;
    }
}
