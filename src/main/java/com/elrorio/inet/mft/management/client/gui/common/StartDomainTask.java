/*
 * Starts a server domain by running a StartDomainRequest for the given id under the shared
 * applying title.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.requests.StartDomainRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class StartDomainTask extends ManagerRequestTask {
    private static final String TITLE = "title.applying";

    public StartDomainTask(EventContext context, String domainId) {
        super(context, new StringResource(context, TITLE).toString(), new StartDomainRequest(context, domainId));
    }

    /**
     * Checks for success only after start returns, and returns this so the call can be chained
     * after construction.
     */
    public StartDomainTask perform() throws Throwable {
        start();
        assertSuccess();
        return this;
    }
}
