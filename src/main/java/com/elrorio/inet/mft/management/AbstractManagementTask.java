package com.elrorio.inet.mft.management;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.AbstractTask;

public abstract class AbstractManagementTask
        extends AbstractTask {

    public static int counter = 0;

    protected final EventContext context;
    protected Throwable error;


    protected AbstractManagementTask(EventContext context) {
        Assert.notNull(context);

        this.context = context;
    }


    public EventContext getContext() {
        return context;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSuccessful() {
        return (error == null);
    }


    @Override
    protected void onStart() {
        error = null;
    }

    @Override
    protected void onError(Throwable cause) {
        error = cause;
    }

}
