package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.AbstractManagementTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.LongTask;

public class ManagementTask<R extends AbstractManagementTask> extends LongTask {

    public ManagementTask(EventContext eventContext, R request) {
        super(Registry.getFrame());
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(request);
        this.request = request;
    }

    public R startAndAwait() throws Throwable {
        start();
        assertSuccess();
        return request;
    }

    @Override
    protected void execute() throws Exception {
        request.run();
    }

    protected final EventContext eventContext;
    protected final R request;
}
