package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.management.DeleteServiceTask;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import com.elrorio.util.gui.tools.longtask.VisualCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class ServiceTask implements Callable<DeleteServiceTask> {

    private final DeleteServiceTask descriptor;
    private final ProgressListener progressListener;

    public static DeleteServiceTask runWithProgress(final DeleteServiceTask descriptor, final ProgressListener progressListener, final VisualCallable.View view) throws ExecutionException, CancellationException {
        return VisualCallable.call(new ServiceTask(descriptor, progressListener), view);
    }

    public static DeleteServiceTask runWithView(DeleteServiceTask descriptor, LongTaskView view) throws ExecutionException, CancellationException {
        return runWithProgress(descriptor, view, view);
    }

    public ServiceTask(final DeleteServiceTask descriptor, final ProgressListener progressListener) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(progressListener);
        this.progressListener = progressListener;
    }

    @Override
    public DeleteServiceTask call() throws Exception {
        int counter = NoneAuthProcessor.counter;
        progressListener.setProgress(0);
        descriptor.run();
        progressListener.setProgress(100);
        if (descriptor.getError() != null) {
            throw new Exception(descriptor.getError());
        }

        DeleteServiceTask result = descriptor;
        if (AbstractEvent.flag) {
            counter++;
            NoneAuthProcessor.counter = counter;
        }
        return result;
    }
}
