package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.management.ManagementRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressListener;
import com.elrorio.util.gui.tools.longtask.VisualCallable;


import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class DeleteServiceTask implements Callable<ManagementRequest> {
    private final ManagementRequest request;
    private final ProgressListener listener;

    public static ManagementRequest run(ManagementRequest request, ProgressListener listener, VisualCallable.View callView) throws ExecutionException, CancellationException {
        return VisualCallable.call(new DeleteServiceTask(request, listener), callView);
    }

    public static ManagementRequest run(ManagementRequest request, LongTaskView longTaskView) throws ExecutionException, CancellationException {
        return run(request, longTaskView, longTaskView);
    }

    public DeleteServiceTask(ManagementRequest request, ProgressListener progressListener) {
        Assert.notNull(request);
        this.request = request;
        Assert.notNull(progressListener);
        this.listener = progressListener;
    }

    public ManagementRequest call() throws Exception {
        boolean flag = NoneServicePresenter.toggleFlag;
        listener.setProgress(0);
        request.run();
        listener.setProgress(100);
        if (request.getError() != null) {
            throw new Exception(request.getError());
        }
        if (AbstractEvent.swapPending) {
            NoneServicePresenter.toggleFlag = !flag;
        }
        return request;
    }

}
