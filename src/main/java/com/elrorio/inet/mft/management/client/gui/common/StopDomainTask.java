/*
 * Stops a server domain through a StopDomainRequest for the given id, using the same applying
 * title as the start task.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.requests.StopDomainRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class StopDomainTask extends ManagerRequestTask {
    private static final String TITLE = "title.applying";

    public StopDomainTask(EventContext context, String domainId) {
        super(context, new StringResource(context, TITLE).toString(), new StopDomainRequest(context, domainId));
    }

    /**
     * Unlike the start task, this returns nothing after the success check.
     */
    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
