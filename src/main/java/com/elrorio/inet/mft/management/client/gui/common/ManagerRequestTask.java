/*
 * Base for tasks that run one manager request as a LongTask. execute runs the request and copies
 * its error into the task, and onDone posts a connected status message only when no error was
 * recorded. The subclasses in this package call start and then assertSuccess.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.requests.ManagerRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

public abstract class ManagerRequestTask extends LongTask
{
    private static final String CONNECTED_MSG = "ManagerRequestTask.CONNECTED_MSG";

    protected final EventContext context;
    protected final ManagerRequest request;

    protected ManagerRequestTask(EventContext context, String title, boolean cancellable,
                                    ManagerRequest request)
    {
        super(title, cancellable);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(request);
        this.request = request;
    }

    /**
     * Same as the other constructor, with cancellable set to true.
     */
    protected ManagerRequestTask(EventContext context, String title, ManagerRequest request)
    {
        super(title, true);
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(request);
        this.request = request;
    }

    public void cancel()
    {
        super.cancel();
    }

    /**
     * The error the request records, not a thrown exception, decides what onDone sees; an
     * exception from run leaves execute instead.
     */
    protected void execute() throws Exception
    {
        request.run();
        error = request.getError();
    }

    protected void onDone()
    {
        super.onDone();
        if (error == null)
        {
            new StatusEvent(context, new StringResource(context, CONNECTED_MSG).toString()).fire();
        }
    }

    /**
     * Context of the request itself, which subclasses use to reach the manager session.
     */
    protected EventContext getRequestContext()
    {
        return request.getContext();
    }
}
