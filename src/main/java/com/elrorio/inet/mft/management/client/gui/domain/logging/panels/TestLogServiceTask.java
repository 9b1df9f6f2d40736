package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.TestLogServiceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Task for testing a log service.
 *
 */
final class TestLogServiceTask extends ManagerRequestTask
{
    private static final String TITLE = "title.testing";

    /**
     * Constructor for TestLogServiceTask.
     * @param context EventContext
     * @param descriptor ServiceDescriptor
     */
    public TestLogServiceTask(EventContext context, ServiceDescriptor descriptor)
    {
        // The progress title is resolved from string resources once, when the task is built.
        super(context, new StringResource(context, TITLE).toString(),
              new TestLogServiceRequest(context, descriptor));
    }

    /**
     * Performs the task: sends the request.
     * @throws Throwable
     */
    public void perform() throws Throwable
    {
       start();
       // This check runs only after start() has sent the request, and anything it throws
       // propagates to TestLogServiceAction.
       assertSuccess();
    }
}
