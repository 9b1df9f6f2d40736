package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.ReplaceServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import com.elrorio.util.gui.tools.longtask.VisualCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class ReplaceServiceTask implements Callable<ReplaceServiceRequest> {
    private final ProgressListener listener;
    private ReplaceServiceRequest request;

    public ReplaceServiceTask(ReplaceServiceRequest replaceServiceRequest, ProgressListener progressListener) {
        Assert.notNull(replaceServiceRequest);
        this.request = replaceServiceRequest;
        Assert.notNull(progressListener);
        this.listener = progressListener;
    }

    @Override
    public ReplaceServiceRequest call() throws Exception {
        this.listener.setProgress(0);
        this.request.run();
        this.listener.setProgress(100);
        if (this.request.getError() != null) {
            throw new Exception(this.request.getError());
        }
        return this.request;
    }

    public static ReplaceServiceRequest run(ReplaceServiceRequest replaceServiceRequest, ProgressListener progressListener, VisualCallable.View view) throws ExecutionException, CancellationException {
        return VisualCallable.call(new ReplaceServiceTask(replaceServiceRequest, progressListener), view);
    }

    public static ReplaceServiceRequest run(ReplaceServiceRequest replaceServiceRequest, LongTaskView longTaskView) throws ExecutionException, CancellationException {
        return ReplaceServiceTask.run(replaceServiceRequest, longTaskView, longTaskView);
    }
}
